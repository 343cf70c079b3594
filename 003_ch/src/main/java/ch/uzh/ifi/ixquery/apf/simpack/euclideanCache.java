/*
 * Compares the interfaces of two services by the ancestors of their concepts, for Saxon to call as
 * an XQuery extension function. Each service is named by the last path segment of its URI, and
 * ReasoningTools.getServiceInterface gives the concept list for that name and the given type.
 * Every concept is expanded through Reasoning.getAncestorConcepts2. The two ancestor lists are
 * scored by SimPack's Alignment with the Euclidean measure.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.ReasoningTools;

import java.net.URI;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.trans.XPathException;

import simpack.measure.vector.Alignment;
import simpack.measure.vector.Euclidean;

public class euclideanCache {
	public static int num = 0;
	/**
	 * Core method for extension function for name-based matching
	 * @param context
	 * @param name1
	 * @param name2
	 * @return
	 * @throws XPathException
	 */
	public static Double similarity(XPathContext context, URI name1, URI name2, String type) throws XPathException {

		double sim = 0.0d;

		Vector<String> request = new Vector<String>();
		Vector<String> service = new Vector<String>();
		Vector<String> requestVec = new Vector<String>();
		Vector<String> serviceVec = new Vector<String>();

		// The text after the last "/" is the service key, so "a/b/book.wsdl" gives "book.wsdl"; a
		// URI without "/" gives lastIndexOf -1, and the whole string is kept.
		request = ReasoningTools.getServiceInterface(name1.toString().substring(name1.toString().lastIndexOf("/")+1), type);
		for (String req: request){
			// Concepts with no ancestor set add nothing and are only logged; ancestors shared by
			// several concepts are appended once per concept.
			Set<String> set = Reasoning.getAncestorConcepts2(req);
			if (set !=null)
				requestVec.addAll(set);
			else
				System.out.println("the ancestors is null: "+ req);
		}
		
		service = ReasoningTools.getServiceInterface(name2.toString().substring(name2.toString().lastIndexOf("/")+1), type);
		for (String ser: service){
			Set<String> set = Reasoning.getAncestorConcepts2(ser);
			if (set !=null)
				serviceVec.addAll(set);
			else
				System.out.println("the ancestors is null: "+ ser);
		}

		//compare the ancestor concept vectors through an alignment
		Alignment<String> al = new Alignment<String>(requestVec, serviceVec, new Euclidean()); 
		// Scores the two ancestor lists with the Euclidean measure.
		sim = al.getSimilarity();
		return new Double(sim);
    }

}
