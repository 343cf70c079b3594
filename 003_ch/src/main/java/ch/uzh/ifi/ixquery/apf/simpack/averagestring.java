/*
 * Wraps both strings in SimPack StringAccessors and returns their AveragedStringMatching
 * similarity, boxed for use as a Saxon extension function.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import net.sf.saxon.expr.XPathContext;

import simpack.accessor.string.StringAccessor;
import simpack.exception.InvalidSimilarityMeasureNameException;
import simpack.measure.string.AveragedStringMatching;

/**
 * Provides averaged string matching similarity on top of SimPack
 */
public class averagestring {
	public static Double similarity(XPathContext c, String name1, 
			String name2){
		double sim = 0;
		StringAccessor sa1 = new StringAccessor(name1);
		StringAccessor sa2 = new StringAccessor(name2);
		try {
			AveragedStringMatching editdistanceMeasure = new 
			AveragedStringMatching(sa1,sa2);
			sim=editdistanceMeasure.getSimilarity(); 
		} catch (InvalidSimilarityMeasureNameException e) {
			// If the measure name is rejected, the score stays 0.
			e.printStackTrace();
		}		
		return new Double(sim); 
	}
}
