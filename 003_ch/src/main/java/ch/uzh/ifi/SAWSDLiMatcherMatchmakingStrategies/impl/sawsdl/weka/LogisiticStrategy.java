/*
 * Builds an XQuery text that ranks every document in a services collection against one query
 * document. Name, input and output scores go into one extension call. The concept and name lookups
 * come from the b module imported from function.xq.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class LogisiticStrategy extends AbstractStrategy {

	/**
	 * There is no getName override here, so the name comes from AbstractStrategy. $x is a document
	 * node, so document-uri($x) needs no root() call.
	 */
	@Override
	public String getStrategy() {
		return prolog
				+ NL
				+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.euclidean\";" + NL
				+ "declare namespace sim2=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";" + NL
				+ "declare namespace logistic=\"java:ch.uzh.ifi.ixquery.apf.weka.logistic\";" + NL
				+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL

				+ "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")," + NL
				+ "$y in doc(\"<<<queryURL>>>\")" + NL
				
				+ "let $input:=sim:similarity(b:InputConcepts($x),b:InputConcepts($y))," + NL
				+ "$output:=sim:similarity(b:OutputConcepts($y),b:OutputConcepts($x))," + NL
				+ "$name:=sim2:similarity(b:Name($x),b:Name($y))," + NL
				+ "$s:=logistic:similarity($name,$input,$output)" + NL
				+ "order by $s descending" + NL
				+ "return <pair>{document-uri($x),$s}</pair>";
	}
}
