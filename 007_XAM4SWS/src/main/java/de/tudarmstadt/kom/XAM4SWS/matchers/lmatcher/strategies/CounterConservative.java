/*
 * Takes the cost matrix's row count as the cardinality, whatever its column count.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

public class CounterConservative implements IResultCardinalityCounter
{
	@Override
	public int count(double[][] costMatrix) { return costMatrix.length; }
}
