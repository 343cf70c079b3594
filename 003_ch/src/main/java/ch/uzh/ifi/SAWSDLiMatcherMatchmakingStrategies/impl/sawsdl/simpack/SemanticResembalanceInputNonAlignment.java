/*
 * Builds an XQuery text that ranks the WSDL documents of a collection by input concepts only.
 * Every operation's input message leads to typed parts, and the part types name schema components.
 * Those components' sawsdl:modelReference values are compared with the request WSDL's values by
 * the Java class bound to sim:, and results come highest score first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticResembalanceInputNonAlignment extends AbstractStrategy {

	public String getStrategy() {
		// Unlike the averaged strategies, the score here is the raw input similarity, so its range
		// is the similarity function's range. Example: "tns:OrderIn" becomes "OrderIn" via
		// substring(...,5). root($s) turns the definitions element back into the document node for
		// document-uri.
		return prolog
		+ NL
		+"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticResembalanceNonAlignment\";"
		+ NL
		+"for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"
		+ NL               
		+"$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"
		+ NL
		+"let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
		+ NL
		+"$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type,"
		+ NL
		+"$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference,"
		+ NL
		+"$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5)),"
		+ NL
		+"$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type,"
		+ NL
		+"$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference,"
		+ NL
		+"$resultinput:=sim:similarity($sic,$ric)"
		+ NL
		+"order by $resultinput descending"
		+ NL
		+"return <node>{document-uri(root($s)),$resultinput}</node>";
	}

	public String getName() {
		return "SemanticResembalanceInputNonAlignment";
	}

}
