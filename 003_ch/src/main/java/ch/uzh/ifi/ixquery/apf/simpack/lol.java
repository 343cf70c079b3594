package ch.uzh.ifi.ixquery.apf.simpack;

import net.sf.saxon.expr.XPathContext;

import simpack.accessor.string.StringAccessor;
import simpack.measure.sequence.LOL;

/**
 * Compares the two names as character sequences with the LOL measure from simpack; no reasoning is
 * involved.
 */
public class lol {
/**
 * Core method for extension function for name-based matching
 * @param context
 * @param name1
 * @param name2
 * @return
 */
	public static Double similarity(XPathContext context, String name1, String name2) {
		double sim = 0.0d;
		StringAccessor sa1 = new StringAccessor(name1);
		StringAccessor sa2 = new StringAccessor(name2);	
		LOL lolMeasure = new LOL(sa1, sa2);
		sim = lolMeasure.getSimilarity();
		return new Double(sim);
    }

}
