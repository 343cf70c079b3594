/*
 * Builds an XQuery text that ranks the WSDL documents of a collection against one request WSDL by
 * their output concepts alone. Each output message name leads to the message's typed parts, and
 * the part types name schema components whose sawsdl:modelReference values are compared by the
 * bound Java similarity function. The ranked rows come highest score first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticOutputStrategy extends AbstractStrategy {

	public String getStrategy() {
		// substring(...,5) is one-based, so it drops the first four characters:
		// "tns:GetPriceResponse" becomes "GetPriceResponse". Only $som[1] to $som[3] are looked up
		// in the schema, so the type of a fourth part is ignored.
		return prolog
		+ NL
		+"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semantic\";"
		+ NL
		+"for $ser in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"
		+ NL               
		+"$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
		+ NL
		+"let $s:= $ser/wsdl:definitions,"
		+ NL
		+"$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
		+ NL
		+"$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,"
		+ NL
		+"$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,"
		+ NL
		+"$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"
		+ NL
		+"$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,"
		+ NL
		+"$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,"
		+ NL
		+"$resultoutput:=sim:similarity($roc,$soc)"
		+ NL
		+"order by $resultoutput descending"
		+ NL
		+"return <node>{document-uri($ser),$resultoutput}</node>";
	}

	public String getName() {
		return "SemanticOutputStrategy";
	}

}
