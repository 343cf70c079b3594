package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * see {@link IStrategy}
 */
public class NameElementSemanticIOSVR extends AbstractStrategy{

	/**
	 * Builds the ranking script; the two <<<...>>> placeholders stay in the text for the caller to
	 * replace.
	 */
	@Override
	public String getStrategy() {
		// Concepts are found by dropping the first four characters from message and part-type
		// QNames (substring from position 5), checking at most three parts. Name, element, input
		// and output scores go to the model named in the first argument; the result sorts highest
		// first and each returned node carries the document URI and score. Output similarity
		// compares query concepts against service concepts, the reverse of input.
		return prolog + NL
				+"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.libsvm.NameElementInOut\";" + NL
				+ "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";" + NL
				+"declare namespace simelement=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";" + NL
				+ "declare namespace simsemantic=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticJaccardNonAlignment\";" + NL
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions," + NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions" + NL
				+ "let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"+ NL
				+ "$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,"+ NL
				+ "$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"+ NL
				+ "$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,"+ NL
				+ "$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"+ NL
				+ "$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,"+ NL
				+ "$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"+ NL
				+ "$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,"+ NL
				+ "$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,"+ NL
				+ "$resultinput:=simsemantic:similarity($sic,$ric)," + NL
				+ "$resultoutput:=simsemantic:similarity($roc,$soc)," + NL
				+ "$xi:=$s/wsdl:types/*:schema//*:element/@name," + NL
				+ "$yi:=$r/wsdl:types/*:schema//*:element/@name," + NL
				+ "$resultElements:=simelement:similarity($xi,$yi)," + NL	
				+ "$resultname:=simname:similarity($s/wsdl:service/@name,$r/wsdl:service/@name)," + NL
				+ "$result:= sim:similarity(\"na-ele-in-out.model\",$resultname,$resultElements,$resultinput,$resultoutput)" + NL
				+ "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>";
	}

	@Override
	public String getName() {
		return "NameElementSemanticIOSVR";
	}
}
