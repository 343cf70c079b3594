/*
 * Builds an XQuery text that ranks each .wsdl service against the query document, returning pair
 * elements of service URI and combined score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class IOEuclideanCacheStrategy extends AbstractStrategy {

	/**
	 * The euclideanCache function gets document URIs and a side string, "input" or "output", not
	 * concept sequences; the output call puts the query URI first, and avg:weightedSum joins both
	 * results at 0.5 each.
	 */
	@Override
	public String getStrategy() {

		return prolog + NL + "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.euclideanCache\";" + NL +
		"declare namespace avg=\"java:ch.uzh.ifi.ixquery.apf.simpack.sum2\";" + NL +
		"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL +
		"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")," + NL +
		"$y in doc(\"<<<queryURL>>>\")" + NL +
		"let $s1:=sim:similarity(document-uri($x),document-uri($y),\"input\")," + NL +
		"$s2:=sim:similarity(document-uri($y),document-uri($x),\"output\")," + NL +
		"$s:= avg:weightedSum(0.5,$s1,0.5,$s2)" + NL +
		"order by $s descending" + NL +
		"return <pair>{document-uri($x),$s}</pair>";
	}

	@Override
	public String getName() {

		return "IOEuclideanCacheStrategy";
	}

}
