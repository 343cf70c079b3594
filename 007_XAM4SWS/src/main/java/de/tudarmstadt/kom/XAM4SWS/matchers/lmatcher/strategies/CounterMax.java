/*
 * Cardinality is the larger dimension of the cost matrix, so a 3x5 matrix gives 5.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

public class CounterMax implements IResultCardinalityCounter
{
	@Override
	public int count(double[][] costMatrix) {
		// Columns are read from row 0, which an empty matrix lacks, so empty counts as 0.
		if(costMatrix.length>0) return Math.max(costMatrix.length, costMatrix[0].length);
		return 0;
	}
}
