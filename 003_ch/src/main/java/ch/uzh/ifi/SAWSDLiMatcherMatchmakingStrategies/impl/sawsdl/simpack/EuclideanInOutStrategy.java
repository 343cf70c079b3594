/*
 * Builds an XQuery that ranks service WSDLs by euclidean-class similarity of the concepts
 * annotating their input and output types. For every operation on every portType, it turns input
 * and output message references into part types. It then finds the top-level schema components
 * with those names and reads their sawsdl:modelReference.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * Averages input and output concept similarity equally, e.g. 0.9 and 0.3 give 0.6. Results use
 * <node> with the document URI and the score.
 */
public class EuclideanInOutStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// Unlike the element-semantic variant, @sawsdl:modelReference is read on the matched
		// schema components themselves, not on their descendants or on the message parts, and only
		// @type parts are followed. fn:substring($m,5) drops four leading characters, and at most
		// three part types per side are looked up.
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.euclidean\";"
				+ NL
				+ "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
				+ NL
				+ "$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
				+ NL
				+ "let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
				+ NL
				+ "$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,"
				+ NL
				+ "$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,"
				+ NL
				+ "$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
				+ NL
				+ "$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,"
				+ NL
				+ "$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,"
				+ NL
				+ "$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
				+ NL
				+ "$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,"
				+ NL
				+ "$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,"
				+ NL
				+ "$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
				+ NL
				+ "$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,"
				+ NL
				+ "$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,"
				+ NL + "$resultinput:=sim:similarity($sic,$ric),"
				+ NL + "$resultoutput:=sim:similarity($roc,$soc),"
				+ NL + "$result:=0.5*$resultinput+0.5*$resultoutput"
				+ NL + "order by $result descending" + NL
				+ "return <node>{document-uri(root($s)),$result}</node>";

	}

	@Override
	public String getName() {
		return "EuclideanInOutStrategy";
	}

}
