package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

/** 
 * This interface defines the methods necessary for merging a DoM value with the path length 
 * of a subsumption match. For a number of default implementations, see the classes 
 * MergerXXXXXX, e.g. MergerIgnorePathLength for ignoring the path length.  
 * 
 *
 */
public interface IResultMerger
{
	/**
	 * The shown implementations return dom unchanged when pathLength is Integer.MAX_VALUE.
	 */
	public double merge(double dom, int pathLength);
}
