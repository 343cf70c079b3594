package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class XingStrategy1 extends AbstractStrategy {

	@Override
	public String getName() {
		return "XingStrategy1";
	}
	
	@Override
	public String getStrategy(){
		// This iterates wsdl:service elements, not documents, so a file with several services
		// yields several rows. Each row is keyed by the document URI.
		return prolog+NL+	
			"declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"+NL+		
			"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions/wsdl:service,"+NL+
			"$y in doc(\"<<<queryURL>>>\")/wsdl:definitions/wsdl:service"+NL+			
			"let $s:=sim:similarity($x/@name,$y/@name)"+NL+			
			"order by $s descending"+NL+
			"return <pair>{document-uri(root($x)),$s}</pair>";		
	}
}
