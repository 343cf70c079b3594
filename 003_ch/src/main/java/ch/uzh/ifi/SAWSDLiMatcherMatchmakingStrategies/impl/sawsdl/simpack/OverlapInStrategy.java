/*
 * Builds the text of an XQuery that pairs every .wsdl file in the services collection with the
 * query document, scores each pair by comparing their input concepts, and ranks the services by
 * that score. getStrategy prepends the inherited prolog and binds the sim prefix to the overlap
 * Java class.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class OverlapInStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		StringBuilder sb = new StringBuilder();

		sb.append(prolog + NL);
		sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.overlap\";"+NL);
		sb.append("import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL);
		// The comma joins two for clauses, so each service document is paired with the single
		// query document.
		sb.append("for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL);
		sb.append("$r in doc(\"<<<queryURL>>>\")" + NL);
		sb.append("let $resultinput:=sim:similarity(b:InputConcepts($s),b:InputConcepts($r))"+NL);
		sb.append("order by $resultinput descending"+NL);
		sb.append("return <node>{document-uri($s),$resultinput}</node>");
		
		return sb.toString();
	}

	@Override
	public String getName() {
		return "OverlapInStrategy";
	}
	

}
