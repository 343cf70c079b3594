package ch.uzh.ifi.ixquery.apf.simpack;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/**
 * Returns 0.0 for any input. Neither iterator is read.
 */
public class semantic {
	
	public static Double similarity(XPathContext context, SequenceIterator name1, SequenceIterator name2) throws XPathException {
		double sim=0.0;

		return new Double(sim);
	}
}
