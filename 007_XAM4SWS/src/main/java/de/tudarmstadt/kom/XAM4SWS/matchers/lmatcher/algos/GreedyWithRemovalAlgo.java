package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos;

import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.CounterMin;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.EvaluatorAverage;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.IResultEvaluator;

/**
 * Greedy algorithm with matching removal for computing matchings of the largest edge between sets 
 * belonging to a complete bipartite graph.
 *
 */
public class GreedyWithRemovalAlgo implements IMatchingAlgorithm
{
	/**
	 * Implementation of {@link IMatchingAlgorithm#computeAssignments(double[][])}.
	 */
	public int[][] computeAssignments(double[][] valuesCosts)
	{
		// Extract number of required/offered nodes
		int reqNodes = valuesCosts.length;
		if (reqNodes <= 0)
		{
			return (new int[0][0]);
		}
		
		// Only min(rows, columns) pairs are produced; rows beyond the number of columns stay
		// unmatched.
		int offNodes = valuesCosts[0].length;
		
		// Prepare results
		int[][] res = new int[Math.min(reqNodes, offNodes)][2];
			
		// Keep track of assigned options
		boolean[] assigned = new boolean[offNodes];
		
		// Iterate through all required (left-hand node set)
		for(int reqIdx = 0; reqIdx < Math.min(reqNodes, offNodes); reqIdx++)
		{
			// Find max offer (right-hand node set)
			res[reqIdx][0] = reqIdx;
			// At iteration k exactly k columns are taken and k is smaller than the column count,
			// so a free column always exists here.
			res[reqIdx][1] = findFirstUnassigned(assigned);
						
			// Only an unassigned column with a strictly greater value replaces the candidate, so
			// ties keep the left-most free column. Rows are served in index order, so earlier rows
			// get first choice.
			for (int offIdx = res[reqIdx][1]+1; offIdx < offNodes; offIdx++)
			{
				// Must not be already assigned
				if (
						(!assigned[offIdx]) &&
						valuesCosts[reqIdx][offIdx] > 
						valuesCosts[reqIdx][res[reqIdx][1]]
				   )
				{
					res[reqIdx][1] = offIdx;
				}					
			}
			
			// Mark option as assigned
			assigned[res[reqIdx][1]] = true;
		}
		
		return res;
	}
	
	
	/**
	 * Convenience location method for the left-most unassigned node.
	 * 
	 * @param assigned Boolean array, where <code>true</code> elements indicate already assigned nodes. 
	 * @return Left-most unassigned index; convention value <code>length</code> (num nodes) in case no node was unassigned.
	 */
	private int findFirstUnassigned(boolean[] assigned)
	{
		for(int idx = 0; idx < assigned.length; idx++)
		{
			if (!assigned[idx]) return idx; 
		}
		
		// The returned length is not a valid column index.
		return assigned.length;
	}
	
	
	public static void main(String[] args) 
	{
		// Row 0 takes column 1 (value 5) and row 1 takes column 0 (value 3). Row 2 stays unmatched
		// because both columns are already used.
		double[][] matrix = {{3, 5}, {3, 1},{9,3}};
		
		IMatchingAlgorithm matcher = new GreedyWithRemovalAlgo();
		int[][] assign = matcher.computeAssignments(matrix);
		
		System.out.println("Maximum-weight matching:");
		
		for (int i = 0; i<assign.length; i++)
		{
			System.out.println(i+": "+assign[i][0]+"-"+assign[i][1]);
		}
		
		IResultEvaluator resEval = new EvaluatorAverage(new CounterMin());
		System.out.println(resEval.evaluate(matrix, assign));
	}
}
