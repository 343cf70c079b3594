package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;

import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/**
 * Concept-set similarity of two annotation lists, like the semantic*NonAlignment functions: for
 * each distinct concept of name1 the best score against the concepts of name2
 * (Reasoning.getSimilarity with the Jaccard measure, no alignment), averaged over name1. No
 * concepts in name1 gives 1.0.
 */
public class semantic {
	
	public static Double similarity(XPathContext context, SequenceIterator name1, SequenceIterator name2) throws XPathException {
		double sim=0.0;
		Set<String> request = new HashSet<String>();
		Set<String> service = new HashSet<String>();
		Item item;
		while ((item = name1.next()) != null)
			request.add(item.getStringValue());
		if (request.size() == 0)
			return 1.0;
		while ((item = name2.next()) != null)
			service.add(item.getStringValue());
		double sum = 0;
		for (String req : request) {
			double max = 0;
			for (String ser : service)
				max = Math.max(max, Reasoning.getSimilarity(req, ser, false, "Jaccard"));
			sum += max;
		}
		sim = sum / request.size();

		return new Double(sim);
	}
}
