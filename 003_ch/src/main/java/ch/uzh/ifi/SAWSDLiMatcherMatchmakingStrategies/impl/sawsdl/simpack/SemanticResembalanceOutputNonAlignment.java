/*
 * Builds an XQuery that ranks every WSDL file in a collection against one request WSDL by outputs
 * alone. The sawsdl:modelReference values on the schema types of each side's output message parts
 * are compared with sim:similarity. Results come back highest first as node elements holding the
 * document URI and the score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticResembalanceOutputNonAlignment extends AbstractStrategy {

	@Override
	public String getStrategy(){
		// No weighting is applied, so the raw output similarity is the ranking key. The request's
		// concepts are passed as the first argument.
		return prolog+NL+
				"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semanticResembalanceNonAlignment\";"+NL+
				"for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions,"+NL+
				"$r in doc(\"<<<queryURL>>>\")/wsdl:definitions"+NL+

				//outputs:of the source service:
				"let $so:=(for $m in $s/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"+NL+
				"$som:= $s/wsdl:message[@name=$so]/wsdl:part/@type,"+NL+
				"$soc:=$s/wsdl:types/xsd:schema/*[@name=substring($som[1],5) or @name=substring($som[2],5) or @name=substring($som[3],5)]/@sawsdl:modelReference,"+NL+
				//outputs:of the request:
				"$ro:=(for $m in $r/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5)),"+NL+
				"$rom:= $r/wsdl:message[@name=$ro]/wsdl:part/@type,"+NL+
				"$roc:=$r/wsdl:types/xsd:schema/*[@name=substring($rom[1],5) or @name=substring($rom[2],5) or @name=substring($rom[3],5)]/@sawsdl:modelReference,"+NL+
				
				"$resultoutput:=sim:similarity($roc,$soc)"+NL+
				"order by $resultoutput descending"+NL+
				"return <node>{document-uri(root($s)),$resultoutput}</node>";
	}

	@Override
	public String getName(){
		return "SemanticResembalanceOutputNonAlignment";
	}

}
