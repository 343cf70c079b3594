package ch.uzh.ifi.ixquery.apf.simpack;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/**
 * Concept-set similarity of two annotation lists, as semanticJaccardNonAlignment computes it: for
 * each distinct concept of name1 the best score against the concepts of name2
 * (Reasoning.getSimilarity with the Jaccard measure, no alignment), averaged over name1. No
 * concepts in name1 gives 1.0.
 */
public class semantic {
	
	public static Double similarity(XPathContext context, SequenceIterator name1, SequenceIterator name2) throws XPathException {
		double sim=0.0;
		sim = semanticJaccardNonAlignment.similarity(context, name1, name2);

		return new Double(sim);
	}
}
