/*
 * Compares two sequences of concepts through their ancestors, for Saxon to call as an XQuery
 * extension function. Each item's ancestors from Reasoning.getAncestorConcepts are appended to one
 * list per side. SimPack's Alignment then scores the two lists with the Overlap measure.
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
import simpack.measure.vector.Overlap;

public class overlap {
	/**
	 * Overlap similarity of the ancestor concepts of both sequences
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
			// Duplicates stay in the Vector, so ancestors shared by several items are counted once
			// per item.
			requestVec.addAll(Reasoning.getAncestorConcepts(item.getStringValue()));
		}
		while (true) {
			Item item = name2.next();
			if (item == null) break;
			service.add(item.getStringValue());
			serviceVec.addAll(Reasoning.getAncestorConcepts(item.getStringValue()));
		}
				
		// The Overlap measure compares the two ancestor lists, and its score is returned
		// unchanged.
		Alignment<String> al = new Alignment<String>(requestVec, serviceVec, new Overlap()); 
		sim = al.getSimilarity();
		return new Double(sim);
    }

}
