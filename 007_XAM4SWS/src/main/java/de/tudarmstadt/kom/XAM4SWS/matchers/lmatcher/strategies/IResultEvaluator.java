package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

/**
 * Implementations of this interface assess the degree of match result of a subsumption DoM matcher. 
 * The results of a subsumption matcher are stored as a cost matrix.
 * 
 *
 */
public interface IResultEvaluator
{
	/** 
	 * @param costMatrix
	 * @param assignment 
	 * @return A double between 0 and 1 representing the degree of match of two concepts / annotation 
	 * sets (attributes / interfaces)
	 */
	public double evaluate(double[][] costMatrix, int[][] assignment);
}
