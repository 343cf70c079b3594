/*
 * Builds an XQuery that binds sim to the euclidean class, imports b from function.xq, and pairs
 * each services-collection WSDL document with the query document.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

/**
 * Ranks by the similarity of b:InputConcepts for service and query only, highest first.
 */
public class EuclideanInStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		// Output concepts play no part here. document-uri($s) works directly because $s is a
		// document node.
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.euclidean\";"
				+ NL
				+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"
				+ NL + "for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"
				+ NL + "$r in doc(\"<<<queryURL>>>\")"
				+ NL + "let $resultinput:=sim:similarity(b:InputConcepts($s),b:InputConcepts($r))"
				+ NL + "order by $resultinput descending" + NL
				+ "return <node>{document-uri($s),$resultinput}</node>";

	}

	@Override
	public String getName() {
		return "EuclideanInStrategy";
	}

}
