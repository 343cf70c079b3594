package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class InterfaceExtractorStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {		
		// Services are ranked by the sum of input and output similarity, highest first. The
		// interfaces of the services and of the query are recorded (the matchers that read them
		// look up both). The <<<servicesURL>>> and <<<queryURL>>> markers are returned literally
		// in the query text.
		return 
		this.prolog
		+ NL
		+ "declare namespace sim=\"java:ch.uzh.ifi.ixquery.apf.simpack.interfaceextract\";" + NL
		+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + NL
		+ "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")," + NL
		+ "$y in doc(\"<<<queryURL>>>\")" + NL
		+ "let $s1:=sim:similarity(document-uri($x),b:InputConcepts($x)),"+ NL
		+ "$s2:=sim:similarity2(document-uri($x),b:OutputConcepts($x))," + NL 
		+ "$s3:=sim:similarity(document-uri($y),b:InputConcepts($y)),"+ NL
		+ "$s4:=sim:similarity2(document-uri($y),b:OutputConcepts($y)),"+ NL
		+ "$s:= $s1+$s2+$s3+$s4" + NL
		+ "order by $s descending" + NL
		+ "return <pair>{document-uri($x),$s}</pair>"
		;
		
	}

	@Override
	public String getName() {		
		return "InterfaceExtractorStrategy";
	}
}
