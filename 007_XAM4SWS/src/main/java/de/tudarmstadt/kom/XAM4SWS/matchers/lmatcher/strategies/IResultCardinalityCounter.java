/*
 * Strategy that turns a cost matrix into a result count; EvaluatorAverage divides its sum by this
 * count.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

public interface IResultCardinalityCounter
{
	public int count(double[][] costMatrix);
}
