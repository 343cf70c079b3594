/*
 * Builds an XQuery that scores each .wsdl service against the query document by the concepts
 * b:OutputConcepts yields for each, using the overlap class's similarity. It returns the services
 * ordered by that score, highest first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class OverlapOutStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		StringBuilder sb = new StringBuilder();

		sb.append(prolog+NL);
		sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.overlap\";"+NL);
		sb.append("import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL);
		sb.append("for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL);
		sb.append("$r in doc(\"<<<queryURL>>>\")"+NL);
		// The service's concepts are passed first and the query's second.
		sb.append("let $resultoutput:=sim:similarity(b:OutputConcepts($s),b:OutputConcepts($r))"+NL);
		sb.append("order by $resultoutput descending"+NL);
		// Each result node holds the service URI followed by its score; $s is a document node
		// here, so document-uri applies to it directly.
		sb.append("return <node>{document-uri($s),$resultoutput}</node>");
		
		return sb.toString();
	}

	@Override
	public String getName() {
		return "OverlapOutStrategy";
	}

}
