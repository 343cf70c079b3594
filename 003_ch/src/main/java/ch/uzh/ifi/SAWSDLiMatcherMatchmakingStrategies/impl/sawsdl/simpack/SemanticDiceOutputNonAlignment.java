/*
 * Builds an XQuery that scores each service only on output annotations. It follows output message
 * references to message parts and then to schema types, and compares their sawsdl:modelReference
 * values from service and query with the semanticDiceNonAlignment class. Services come back ranked
 * by that score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticDiceOutputNonAlignment extends AbstractStrategy {

	@Override
	public String getStrategy() {
		StringBuilder sb = new StringBuilder();

		sb.append(prolog + NL);
		sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticDiceNonAlignment\";" + NL);
		sb.append("for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions," + NL);
		sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions" + NL);
		// Position 5 onward drops the four-character prefix from each output message reference.
		sb.append("let $so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5))," + NL);
		sb.append("$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type," + NL);
		// Types beyond the third part of a message never enter $soc.
		sb.append("$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference," + NL);
		sb.append("$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5))," + NL);
		sb.append("$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type," + NL);
		sb.append("$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference," + NL);
		// The query's concept set is the first argument and the service's the second.
		sb.append("$resultoutput:=sim:similarity($roc,$soc)" + NL);
		sb.append("order by $resultoutput descending" + NL);
		sb.append("return <node>{document-uri(root($s)),$resultoutput}</node>");
		
		return sb.toString();
	}

	@Override
	public String getName() {
		return "SemanticDiceOutputNonAlignment";
	}

}
