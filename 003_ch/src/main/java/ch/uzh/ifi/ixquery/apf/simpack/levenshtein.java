package ch.uzh.ifi.ixquery.apf.simpack;

import net.sf.saxon.expr.XPathContext;

import simpack.accessor.string.StringAccessor;
import simpack.measure.sequence.Levenshtein;
import simpack.util.conversion.WorstCaseDistanceConversion;

/**
 * Edit-distance similarity of two names taken as plain strings, with no ancestor lookup.
 */
public class levenshtein {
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
		// The conversion object turns the raw edit distance into the similarity value returned
		// here.
		Levenshtein<String> levensteinMeasure =
			new Levenshtein<String>(sa1, sa2, new WorstCaseDistanceConversion());
		sim = levensteinMeasure.getSimilarity();
		return new Double(sim);
    }


}
