/*
 * Builds the same name-comparison XQuery as the average-string strategy, but binds sim to the
 * editdistancetfidf Java class, so only the scoring function differs.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class EditDistanceStrategy extends AbstractStrategy {
	
	/**
	 * The collection reads only files matching *.wsdl. Each returned <pair> holds a service
	 * document URI and its score, sorted descending.
	 */
	@Override
	public String getStrategy() {
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidf\";"
				+ NL
				+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"
				+ NL
				+	"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"
				+ NL
				+"$y in doc(\"<<<queryURL>>>\")"
				+ NL
				+ "let $s:=sim:similarity(b:Name($x),b:Name($y))"
				+ NL
				+ "order by $s descending"
				+ NL
				+ "return <pair>{document-uri($x),$s}</pair>";
	}

	@Override
	public String getName() {
		return "EditDistanceStrategy";
	}

}
