package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

/**
 * Simply ignores the path length value.
 */
public class MergerIgnorePathLength implements IResultMerger {
	@Override
	public double merge(double dom, int pathLength) {
		// The path length never affects the result, including Integer.MAX_VALUE.
		return dom;
	}
}
