/*
 * Looks up the operation maps for a request and a service in the static requestSet and serviceSet
 * of DataSemanticsStrategy2, keyed by the last path segment of each URI. It then returns
 * ServiceMatching's score boxed as a Double. Those maps must be filled before this is called.
 */
package edu.drasaza.nlp.ixquery.apf.structure;

import edu.drasaza.nlp.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.structure.DataSemanticsStrategy2;
import edu.drasaza.nlp.StructureUtils.OperationInfo;
import edu.drasaza.nlp.StructureUtils.ServiceMatching;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.wsdl.WSDLException;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.trans.XPathException;

public class DataSemanticsMatching {
	
	public static Double similarity(XPathContext c, URI requestURI, URI serveURI) throws XPathException, WSDLException, URISyntaxException{
		
		double sim = 0.0;
		
		HashMap<String, OperationInfo> rOperSet = null;
		HashMap<String, OperationInfo> sOperSet = null;
		
		// Keeps the text after the last slash, so a URI ending in a/b/req1 gives the key req1. A
		// URI without a slash is used whole, since lastIndexOf returns -1.
		String requestName = requestURI.toString().substring(requestURI.toString().lastIndexOf("/")+1);
		String serviceName = serveURI.toString().substring(serveURI.toString().lastIndexOf("/")+1);
		
		if(DataSemanticsStrategy2.requestSet.containsKey(requestName))
			rOperSet = DataSemanticsStrategy2.requestSet.get(requestName);
		if(DataSemanticsStrategy2.serviceSet.containsKey(serviceName))
			sOperSet = DataSemanticsStrategy2.serviceSet.get(serviceName);  //here may result in a problem
		
		ServiceMatching serMatcher = new ServiceMatching();
		sim = serMatcher.getServiceMatching(rOperSet, sOperSet);
		 
		return new Double(sim);
	}

}
