/*
 * Builds an XQuery text that scores every .wsdl document of the services collection against the
 * query document on output concepts only, using the similarity function of the euclidean Java
 * namespace, and returns node elements of URI and score, highest first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class EuclideanOutStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {

		return prolog + NL + "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.euclidean\";" + NL +
		"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL +
		"for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\")," + NL +
		"$r in doc(\"<<<queryURL>>>\")" + NL +
		"let $resultoutput:=sim:similarity(b:OutputConcepts($s),b:OutputConcepts($r))" + NL +
		"order by $resultoutput descending" + NL +
		"return <node>{document-uri($s),$resultoutput}</node>";
	}

	@Override
	public String getName() {

		return "EuclideanOutStrategy";
	}

}
