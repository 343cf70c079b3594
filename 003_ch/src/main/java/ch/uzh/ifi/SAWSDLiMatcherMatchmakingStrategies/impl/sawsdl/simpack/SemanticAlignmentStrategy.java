/*
 * Builds an XQuery that scores each .wsdl service against the query document on both input and
 * output concepts. It combines the two similarities into one weighted value through a second Java
 * class bound to avg, then ranks services by it.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticAlignmentStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		StringBuilder sb = new StringBuilder();

		sb.append(prolog + NL);
		sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.SemanticAlignment\";"+NL);
		sb.append("declare namespace avg=\"java:ch.uzh.ifi.ixquery.apf.simpack.sum2\";"+NL);
		sb.append("import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL);
		sb.append("for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL);
		sb.append("$y in doc(\"<<<queryURL>>>\")"+NL);
		sb.append("let $s1:=sim:similarity(b:InputConcepts($x),b:InputConcepts($y)),"+NL);
		// Argument order here is query first, then service, the reverse of the input comparison
		// above.
		sb.append("$s2:=sim:similarity(b:OutputConcepts($y),b:OutputConcepts($x)),"+NL);
		// Equal 0.5 weights give the mean of the two scores; for example, 0.8 and 0.4 give 0.4 +
		// 0.2 = 0.6.
		sb.append("$s:=avg:weightedSum(0.5,$s1,0.5,$s2)"+NL);
		sb.append("order by $s descending"+NL);
		// Unlike most of these queries, results are wrapped in pair elements rather than node
		// elements.
		sb.append("return <pair>{document-uri($x),$s}</pair>");
		
		
		return sb.toString();
	}

	@Override
	public String getName() {
		return "SemanticAlignmentStrategy";
	}

}
