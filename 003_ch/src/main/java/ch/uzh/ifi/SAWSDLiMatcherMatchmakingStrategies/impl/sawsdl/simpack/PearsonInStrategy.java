/*
 * Builds an XQuery that compares the input concepts of each .wsdl service with those of the query
 * document through the pearson Java class bound to the sim prefix. It emits one node per service,
 * ranked by score.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class PearsonInStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		StringBuilder sb = new StringBuilder();

		sb.append(prolog + NL);
		sb.append("declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.pearson\";"+NL);
		sb.append("import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL);
		// The <<<servicesURL>>> and <<<queryURL>>> markers stay literal in the returned text; this
		// method does not fill them in.
		sb.append("for $s in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL);
		sb.append("$r in doc(\"<<<queryURL>>>\")"+NL);
		sb.append("let $resultinput:=sim:similarity(b:InputConcepts($s),b:InputConcepts($r))"+NL);
		sb.append("order by $resultinput descending"+NL);
		sb.append("return <node>{document-uri($s),$resultinput}</node>");
		
		
		return sb.toString();
	}

	@Override
	public String getName() {
		return "PearsonInStrategy";
	}

}
