/*
 * Compares two sequences of concepts by their ancestors, for Saxon to call as an XQuery extension
 * function. Each concept is expanded through Reasoning.getAncestorConcepts2, and the ancestors of
 * all items are appended to one list per side. The two lists are then scored by SimPack's
 * Alignment with the Euclidean measure.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import simpack.measure.vector.Alignment;
import simpack.measure.vector.Euclidean;

public class euclidean {
	/**
	 * Core method for extension function for name-based matching
	 * @param context
	 * @param name1
	 * @param name2
	 * @return
	 * @throws XPathException
	 */
	public static Double similarity(XPathContext context, SequenceIterator name1, SequenceIterator name2) throws XPathException {
		double sim = 0.0d;
		Set<String> request = new HashSet<String>();
		Set<String> service = new HashSet<String>();
		Vector<String> requestVec = new Vector<String>();
		Vector<String> serviceVec = new Vector<String>();

		while (true) {
			Item item = name1.next();
			if (item == null) break;
			request.add(item.getStringValue());
			// Ancestors are appended in a Vector, so an ancestor shared by two items of one side
			// is counted twice; an item with no ancestor set adds nothing and is only logged.
			Set<String> set = Reasoning.getAncestorConcepts2(item.getStringValue());
			if (set !=null)
				requestVec.addAll(set);
			else
				System.out.println("the ancestors is null: "+ item.getStringValue());
		}
		
		while (true) {
			Item item = name2.next();
			if (item == null) break;
			service.add(item.getStringValue());
			Set<String> set = Reasoning.getAncestorConcepts2(item.getStringValue());
			if (set !=null)
				serviceVec.addAll(set);
			else
				System.out.println("the ancestors is null: "+ item.getStringValue());
		}

		//compare the ancestor concept vectors through an alignment
		Alignment<String> al = new Alignment<String>(requestVec, serviceVec, new Euclidean()); 
		// Alignment with the Euclidean measure scores the two lists of ancestors.
		sim = al.getSimilarity();
		return new Double(sim);
    }

}
