/*
 * Builds an XQuery text that ranks each .wsdl service only by how its b:Name value compares to the
 * query's under the jaro namespace's similarity, returning pair elements of URI and score, highest
 * first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class JaroStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {

		return prolog + NL + "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.jaro\";" + NL +
		"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL +
		"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")," + NL +
		"$y in doc(\"<<<queryURL>>>\")" + NL +
		"let $s:=sim:similarity(b:Name($x),b:Name($y))" + NL +
		"order by $s descending" + NL +
		"return <pair>{document-uri($x),$s}</pair>";
	}

	@Override
	public String getName() {

		return "JaroStrategy";
	}


}
