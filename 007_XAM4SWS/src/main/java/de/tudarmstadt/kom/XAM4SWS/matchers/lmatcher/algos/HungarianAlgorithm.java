package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos;

import de.dfki.sawsdlmx.util.BestAssignmentSolver;

import java.util.Random;

/**
 * Optimal algorithm (Hungarian method) for computing the matching of the largest
 * overall edge weight between the two node sets of a complete bipartite graph. The
 * matrix may be rectangular; min(m, n) pairs are matched. The assignment itself is
 * computed by the project's one implementation of the Hungarian method,
 * {@link BestAssignmentSolver}, on the negated weights.
 */
public class HungarianAlgorithm implements IMatchingAlgorithm
{
	private static final Random RNG = new Random();

	/**
	 * Implementation of {@link IMatchingAlgorithm#computeAssignments(double[][])}.
	 * 
	 * @return the matched pairs [row, column] in the orientation of the given matrix,
	 *         ordered by row.
	 */
	public int[][] computeAssignments(double[][] valuesCosts)
	{
		int rows = valuesCosts.length;
		int cols = rows == 0 ? 0 : valuesCosts[0].length;
		// maximum weight = minimum cost of the negated weights
		double[][] costs = new double[rows][cols];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				costs[i][j] = -valuesCosts[i][j];
		byte[][] assigned = new BestAssignmentSolver(costs).munkres();

		int[][] res = new int[Math.min(rows, cols)][];
		int idx = 0;
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				if (assigned[i][j] == 1)
					res[idx++] = new int[] { i, j };
		return res;
	}

	/**
	 * Fills a matrix with generated edge weights.
	 * 
	 * @param a the matrix to fill, in place.
	 * @param method "random": weights drawn uniformly from [0, 1).
	 */
	public static void generateRandomArray(double[][] a, String method)
	{
		if ("random".equals(method))
			for (double[] row : a)
				for (int j = 0; j < row.length; j++)
					row[j] = RNG.nextDouble();
	}
}
