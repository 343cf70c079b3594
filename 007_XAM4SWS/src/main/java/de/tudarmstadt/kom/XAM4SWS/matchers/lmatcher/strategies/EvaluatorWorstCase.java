/*
 * Scores a match by its weakest assigned pair: the minimum cost value over all assignment rows.
 * The minimum starts at the DoM maximum, so any entry can lower it.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWSConfig;

public class EvaluatorWorstCase implements IResultEvaluator
{
	@Override
	public double evaluate(double[][] costMatrix, int[][] assignment)
	{
		double res = XAM4SWSConfig.CORE_DOM_MAXIMUM;
		boolean newMinAssigned = false;
		for(int i=0; i<assignment.length;i++)
		{
			res = Math.min(res, costMatrix[assignment[i][0]][assignment[i][1]]);
			newMinAssigned = true;
		}
		// The flag tells an empty assignment apart from one whose minimum equals the maximum, and
		// the empty case yields the DoM minimum.
		if(newMinAssigned) return res;
		else {
			// no assignment at all
			return XAM4SWSConfig.CORE_DOM_MINIMUM;
		}
	}
}
