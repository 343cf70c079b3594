package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

/** This method punishes differences between the resources heavily (with pathLength==0 the DoM is kept unchanged).
 */
public class MergerSimpleDivision implements IResultMerger {
	@Override
	public double merge(double dom, int pathLength) {
			// MAX_VALUE is checked first because 1 + MAX_VALUE overflows. dom 0.8 with pathLength
			// 3 gives 0.2.
			if (pathLength == Integer.MAX_VALUE)
				return dom;
			else
				return (dom / Math.abs(1 + pathLength));
	}
}
