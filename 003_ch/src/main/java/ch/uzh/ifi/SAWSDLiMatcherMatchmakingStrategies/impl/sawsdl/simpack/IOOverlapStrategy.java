/*
 * Builds an XQuery text that ranks each .wsdl service against the query document and emits a pair
 * of URI and score per service.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class IOOverlapStrategy extends AbstractStrategy {

	/**
	 * The overlap-namespace similarity compares input concepts and output concepts separately,
	 * service first, before avg:weightedSum merges them with equal 0.5 weights.
	 */
	@Override
	public String getStrategy() {

		return prolog + NL + "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.overlap\";" + NL +
		"declare namespace avg=\"java:ch.uzh.ifi.ixquery.apf.simpack.sum2\";" + NL +
		"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL +
		"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")," + NL +
		"$y in doc(\"<<<queryURL>>>\")" + NL +
		"let $s1:=sim:similarity(b:InputConcepts($x),b:InputConcepts($y))," + NL +
		"$s2:=sim:similarity(b:OutputConcepts($x),b:OutputConcepts($y))," + NL +
		"$s:= avg:weightedSum(0.5,$s1,0.5,$s2)" + NL +
		"order by $s descending" + NL +
		"return <pair>{document-uri($x),$s}</pair>";
	}

	@Override
	public String getName() {

		return "IOOverlapStrategy";
	}

}
