package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

/**
 * This evaluator returns the sum of the DoM values (edge weights) of the assigned
 * pairs.
 */
public class EvaluatorSum implements IResultEvaluator
{
	@Override
	public double evaluate(double[][] costMatrix, int[][] assignment)
	{
		double sum = 0;
		for (int[] pair : assignment)
			sum += costMatrix[pair[0]][pair[1]];
		return sum;
	}
}
