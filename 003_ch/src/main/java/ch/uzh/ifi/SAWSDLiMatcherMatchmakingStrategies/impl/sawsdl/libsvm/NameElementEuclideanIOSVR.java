/*
 * Builds an XQuery that scores every WSDL file in the services collection against the single query
 * WSDL and returns them best first. For each pair it derives four scores: service-name similarity,
 * similarity of all schema element names, and euclidean similarity of the input and output
 * concepts read from sawsdl:modelReference attributes. These four go, with a model file name, to
 * one combining function, and its number orders the results. Each returned node holds the service
 * document URI followed by that score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * see {@link IStrategy}
 */
public class NameElementEuclideanIOSVR extends AbstractStrategy{

	/**
	 * The placeholders must be replaced by real locations before the text is run. The four extra
	 * prefixes are bound to java: URIs, so the query processor has to load those classes as
	 * extension functions.
	 */
	@Override
	public String getStrategy() {
		// substring(x,5) drops the first four characters of a message or type QName, e.g.
		// "tns:PriceRequest" becomes "PriceRequest"; only the first three part types are looked
		// up. Input similarity takes service concepts first, output takes query concepts first.
		return prolog + NL
				+"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.libsvm.NameElementInOut\";" + NL
				+ "declare namespace simname=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";" + NL
				+"declare namespace simelement=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidfschema\";" + NL
				+ "declare namespace simsemantic=\"java:ch.uzh.ifi.ixquery.apf.simpack.euclidean\";" + NL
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
				+ "$result:= sim:similarity(\"na-element-euclidean-io.scale.model\",$resultname,$resultElements,$resultinput,$resultoutput)" + NL
				+ "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>";
	}

	/**
	 * Replaces the inherited fully qualified class name with a literal equal to the simple name,
	 * so getName and getShortName return the same text.
	 */
	@Override
	public String getName() {
		return "NameElementEuclideanIOSVR";
	}
}
