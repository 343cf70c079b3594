/*
 * Builds an XQuery that scores each collection document against the request by the input and
 * output concepts that the imported function.xq module extracts. It returns pair elements ordered
 * by descending score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticStrategy extends AbstractStrategy {

	@Override
	public String getStrategy(){
		// Input and output similarities go to avg:weightedSum with equal weights of 0.5. For
		// outputs, the request's concepts are passed first.
		return prolog+NL+
			"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.semantic\";"+NL+
			"declare namespace avg=\"java:ch.uzh.ifi.ixquery.apf.simpack.sum2\";"+NL+
			"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL+		
			"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL+
			"$y in doc(\"<<<queryURL>>>\")"+NL+
				
			"let $s1:=sim:similarity(b:InputConcepts($x),b:InputConcepts($y)),"+NL+
			"$s2:=sim:similarity(b:OutputConcepts($y),b:OutputConcepts($x)),"+NL+
			"$s:=avg:weightedSum(0.5,$s1,0.5,$s2)"+NL+
		
			"order by $s descending"+NL+
			"return <pair>{document-uri($x),$s}</pair>";	
		
	}

	@Override
	public String getName() {
		return "SemanticStrategy";
	}	
}
