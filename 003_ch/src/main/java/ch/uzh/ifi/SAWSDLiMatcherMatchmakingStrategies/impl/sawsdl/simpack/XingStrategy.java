/*
 * Builds an XQuery that ranks collection WSDL documents by comparing the names that b:Name
 * extracts from each with the request's names, using the xingstroulia similarity class, highest
 * score first.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class XingStrategy extends AbstractStrategy {
	
	@Override
	public String getStrategy(){
		// Each result is a pair element holding the document URI and its score.
		return prolog+NL+	
		"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"+NL+		
		"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL+	
		"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL+
		"$y in doc(\"<<<queryURL>>>\")"+NL+			
		"let $s:=sim:similarity(b:Name($x),b:Name($y))"+NL+	
	
		"order by $s descending"+NL+
		"return <pair>{document-uri($x),$s}</pair>";		
	}

	@Override
	public String getName() {
		return "XingStrategy";
	}	
}
