package ch.uzh.ifi.ixquery.apf.simpack;

import net.sf.saxon.expr.XPathContext;

import simpack.measure.string.Jaro;

/**
 * Compares the two names directly as strings with the Jaro measure; no ancestor lookup is
 * involved.
 */
public class jaro {
	/**
	 * Core method for extension function for name-based matching
	 * @param context
	 * @param name1
	 * @param name2
	 * @return
	 */
	public static Double similarity(XPathContext context, String name1, String name2) {
	    double sim = 0.0d;
	    Jaro jaroMeasure = new Jaro(name1, name2);
	    sim = jaroMeasure.getSimilarity();
	    return new Double(sim);
    }

}
