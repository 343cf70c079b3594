package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos;

import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.EvaluatorSum;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.IResultEvaluator;

/**
 * Greedy algorithm for computing matchings of the largest edge between sets 
 * belonging to a complete bipartite graph.
 *
 */
public class GreedyAlgo implements IMatchingAlgorithm
{
	
	/**
	 * Implementation of {@link IMatchingAlgorithm#computeAssignments(double[][])}.
	 */
	public int[][] computeAssignments(double[][] valuesCosts)
	{
		// Extract number of required/offered nodes
		int reqNodes = valuesCosts.length;
		// An empty matrix yields no pairs. The column count is taken from row 0, so all rows must
		// be the same length.
		if (reqNodes <= 0)
		{
			return (new int[0][0]);
		}
		
		int offNodes = valuesCosts[0].length;
		
		// Prepare results
		int[][] res = new int[reqNodes][2];
		
		// Iterate through all required (left-hand node set)
		for(int reqIdx = 0; reqIdx < reqNodes; reqIdx++)
		{
			// Find max offer (right-hand node set)
			res[reqIdx][0] = reqIdx;
			// The search starts at column 0 and replaces the candidate only on a strictly greater
			// value, so ties keep the lowest column. Columns can be picked by several rows, so the
			// result is one pair per row, not a one-to-one matching.
			res[reqIdx][1] = 0;
			
			for (int offIdx = 1; offIdx < offNodes; offIdx++)
			{
				if (
						valuesCosts[reqIdx][offIdx] > 
						valuesCosts[reqIdx][res[reqIdx][1]]
				   )
				{
					res[reqIdx][1] = offIdx;
				}					
			}
		}
		
		return res;
	}
	
	
	public static void main(String[] args) 
	{
		// For this matrix, rows pick columns 1, 0 and 0, with values 5, 3 and 9.
		double[][] matrix = {{3, 5}, {3, 1},{9,3}};
		
		IMatchingAlgorithm matcher = new GreedyAlgo();
		int[][] assign = matcher.computeAssignments(matrix);
		
		System.out.println("Maximum-weight matching:");
		
		for (int i = 0; i<assign.length; i++)
		{
			System.out.println(i+": "+assign[i][0]+"-"+assign[i][1]);
		}
		
		IResultEvaluator resEval = new EvaluatorSum();
		System.out.println(resEval.evaluate(matrix, assign));
	}

}
