package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

/** This algorithm divides the DoM by the square root of the path length plus one.
 */
public class MergerSqrtdDivision implements IResultMerger {
	@Override		
	public double merge(double dom, int pathLength) {
			// dom 0.9 with pathLength 8 gives 0.9 / 3 = 0.3. MAX_VALUE skips the division
			// entirely.
			if (pathLength == Integer.MAX_VALUE)
				return dom;
			else
				return (dom / Math.sqrt(Math.abs(1 + pathLength)));
	}
}
