/*
 * Builds an XQuery that scores each service against the query on both input and output
 * annotations. It resolves both sides for service and query through the same
 * message-to-part-to-schema-type lookup, then averages the two semanticDiceLilyAlignment
 * similarities. Services are ranked by that average.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticDiceLilyAlignment extends AbstractStrategy {

	@Override
	public String getStrategy() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(prolog + NL);
		sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticDiceLilyAlignment\";" + NL);
		sb.append("for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions," + NL);
		sb.append("$r in doc(\"<<<queryURL>>>\")/wsdl:definitions" + NL);
		sb.append("let $si:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5))," + NL);
		// Message names gathered in $si pick the messages whose parts name the schema types to
		// inspect.
		sb.append("$sim:= $s/wsdl:message[@name=$si]/wsdl:part/@type," + NL);
		// Only the first three part types take part; extra parts of a message are not looked up.
		sb.append("$sic:=$s/wsdl:types/xsd:schema/*[@name=substring($sim[1],5) or @name=substring($sim[2],5) or @name=substring($sim[3],5)]/@sawsdl:modelReference," + NL);
		sb.append("$ri:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:input/@message return fn:substring($m,5))," + NL);
		sb.append("$rim:= $r/wsdl:message[@name=$ri]/wsdl:part/@type," + NL);
		sb.append("$ric:=$r/wsdl:types/xsd:schema/*[@name=substring($rim[1],5) or @name=substring($rim[2],5) or @name=substring($rim[3],5)]/@sawsdl:modelReference," + NL);
		// The output side repeats the input lookup, starting from wsdl:output messages instead of
		// wsdl:input.
		sb.append("$so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5))," + NL);
		sb.append("$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type," + NL);
		sb.append("$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference," + NL);
		sb.append("$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5))," + NL);
		sb.append("$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type," + NL);
		sb.append("$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference," + NL);
		sb.append("$resultinput:=sim:similarity($sic,$ric)," + NL);
		// For outputs the query annotations are passed first and the service annotations second,
		// the reverse of the input comparison.
		sb.append("$resultoutput:=sim:similarity($roc,$soc)," + NL);
		// Input and output weigh equally; for example, an input score of 1.0 and an output score
		// of 0.5 give 0.75.
		sb.append("$result:=0.5*$resultinput+0.5*$resultoutput" + NL);
		sb.append("order by $result descending" + NL);
		// Results carry the document URI and the score.
		sb.append("return <node>{document-uri(root($s)),$result}</node>");
		
		return sb.toString();
	}

	@Override
	public String getName() {
		return "SemanticDiceLilyAlignment";
	}

	

}
