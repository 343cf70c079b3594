/*
 * Builds an XQuery text that ranks each .wsdl service against the query document by a
 * logistic-namespace function, returning pair elements of service URI and that function's score,
 * highest first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class IOEuclideanSemanticStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {

		// The ranking score $s takes three inputs: the xingstroulia similarity of the two b:Name
		// values, the euclidean input similarity $s1 with the service first, and the euclidean
		// output similarity $s2 with the query first; swapping either argument order changes what
		// those functions receive.
		return prolog + NL +
				"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.euclidean\";" + NL +
				"declare namespace sim2=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";" + NL +
				"declare namespace logistic=\"java:ch.uzh.ifi.ixquery.apf.weka.logistic\";" + NL +
				"declare namespace avg=\"java:ch.uzh.ifi.ixquery.apf.simpack.sum2\";" + NL +
				"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL +
				"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")," + NL +
				"$y in doc(\"<<<queryURL>>>\")" + NL +
				"let $xi:= b:InputConcepts($x)," + NL +
				"$yi:=b:InputConcepts($y)," + NL +
				"$xo:=b:OutputConcepts($x)," + NL +
				"$yo:=b:OutputConcepts($y)," + NL +
				"$s1:=sim:similarity($xi,$yi)," + NL +
				"$s2:=sim:similarity($yo,$xo)," + NL +
				"$sEu:= avg:weightedSum(0.5,$s1,0.5,$s2)," + NL +
				"$s3:=sim2:similarity($xi,$yi)," + NL +
				"$s4:=sim2:similarity($yo,$xo)," + NL +
				"$sSe:= avg:weightedSum(0.5,$s3,0.5,$s4)," + NL +
				"$s:=logistic:similarity(sim2:similarity(b:Name($x),b:Name($y)),$s1,$s2)" + NL +
				"order by $s descending" + NL +
				"return <pair>{document-uri($x),$s}</pair>";
	}

	@Override
	public String getName() {

		return "IOEuclideanSemanticStrategy";
	}

}
