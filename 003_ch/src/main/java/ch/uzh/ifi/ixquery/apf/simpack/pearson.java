/*
 * Compares two sequences of concept names by their ancestor concepts. For each item,
 * Reasoning.getAncestorConcepts supplies a set whose members go into one list per side. simpack
 * Alignment with the Pearson measure then scores the two lists, and its getSimilarity value is
 * returned without clamping.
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
import simpack.measure.vector.Pearson;

public class pearson {

	public static Double similarity(XPathContext context,
			SequenceIterator name1, SequenceIterator name2)
										throws XPathException {

		double sim = 0;
		Set<String> request = new HashSet<String>();
		Set<String> service = new HashSet<String>();
		Vector<String> requestVec = new Vector<String>();
		Vector<String> serviceVec = new Vector<String>();

		Item item;
		while ((item = name1.next()) != null) {
			request.add(item.getStringValue());
			// Vector.addAll keeps repeats, so an ancestor shared by two request items appears
			// twice in requestVec.
			requestVec.addAll(Reasoning.getAncestorConcepts(item
					.getStringValue()));
			
		}

		while ((item = name2.next()) != null) {
			service.add(item.getStringValue());
			serviceVec.addAll(Reasoning.getAncestorConcepts(item
					.getStringValue()));
		}


		Alignment<String> al = new Alignment<String>(requestVec, serviceVec,
				new Pearson());

		sim = al.getSimilarity();

		return new Double(sim);
	}
}
