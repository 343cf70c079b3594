/*
 * Builds an XQuery that ranks collection WSDL files by the JaccardVSM similarity between their
 * operation description text and the request's, largest value first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class TextJaccardVSMStrategy extends AbstractStrategy {

	@Override
	public String getStrategy(){
		// Each collection document is paired with the single request document, so the query
		// returns one pair per WSDL file.
		return prolog+NL+
			"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.JaccardVSM\";"+NL+
			"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL+
			"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL+
			"$y in doc(\"<<<queryURL>>>\")"+NL+
				
			"let $s:=sim:similarity(b:OperationDescriptionText($x),b:OperationDescriptionText($y))"+NL+
			
			"order by $s descending"+NL+
			"return <pair>{document-uri($x),$s}</pair>";	
	}

	@Override
	public String getName() {
		return "TextJaccardVSMStrategy";
	}
}
