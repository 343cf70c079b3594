package de.dfki.sawsdlmx.util;

import java.util.Arrays;

/**
 * Solves the assignment problem: given a matrix of costs, assigns each row to a
 * different column (each column to a different row, if there are more rows
 * than columns) so that the sum of the costs of the assigned cells is minimal.
 * It uses the Hungarian method (Kuhn and Munkres) with row and column
 * potentials, in O(n&sup2;m) for n rows and m &ge; n columns. The matrix may be
 * rectangular and the costs negative. This is the one implementation of the
 * optimal assignment in the project; other matchers hand on to it.
 */
public class BestAssignmentSolver
{

	/** The costs, rows by columns. */
	private double[][] costs = null;

	/**
	 * @param costs the costs, rows by columns (every row of the same length).
	 */
	public BestAssignmentSolver(double[][] costs)
	{
		this.costs = costs;
	}

	/**
	 * Computes a minimum-cost assignment.
	 * 
	 * @return a matrix of the shape of the costs with 1 in each assigned cell and 0 elsewhere:
	 *         min(rows, columns) cells are assigned, at most one per row and column.
	 */
	public byte[][] munkres()
	{
		int rows = this.costs.length;
		int columns = rows == 0 ? 0 : this.costs[0].length;
		byte[][] assignment = new byte[rows][columns];
		if (rows <= columns)
		{
			int[] columnOfRow = solve(this.costs, rows, columns, false);
			for (int i = 0; i < rows; i++)
				assignment[i][columnOfRow[i]] = 1;
		}
		else
		{
			int[] rowOfColumn = solve(this.costs, columns, rows, true);
			for (int j = 0; j < columns; j++)
				assignment[rowOfColumn[j]][j] = 1;
		}
		return assignment;
	}

	/**
	 * The Hungarian method for n &le; m: returns, for each of the n rows, its column.
	 * 
	 * @param transposed whether the n rows are the columns of the cost matrix.
	 */
	private static int[] solve(double[][] costs, int n, int m, boolean transposed)
	{
		// 1-based potentials u (rows) and v (columns); p[j] is the row assigned to column j
		double[] u = new double[n + 1];
		double[] v = new double[m + 1];
		int[] p = new int[m + 1];
		int[] way = new int[m + 1];
		for (int i = 1; i <= n; i++)
		{
			p[0] = i;
			int j0 = 0;
			double[] minimum = new double[m + 1];
			boolean[] used = new boolean[m + 1];
			Arrays.fill(minimum, Double.POSITIVE_INFINITY);
			do
			{
				used[j0] = true;
				int i0 = p[j0];
				double delta = Double.POSITIVE_INFINITY;
				int j1 = 0;
				for (int j = 1; j <= m; j++)
				{
					if (used[j])
						continue;
					double cost = transposed ? costs[j - 1][i0 - 1] : costs[i0 - 1][j - 1];
					double reduced = cost - u[i0] - v[j];
					if (reduced < minimum[j])
					{
						minimum[j] = reduced;
						way[j] = j0;
					}
					if (minimum[j] < delta || j1 == 0)
					{
						delta = minimum[j];
						j1 = j;
					}
				}
				for (int j = 0; j <= m; j++)
				{
					if (used[j])
					{
						u[p[j]] += delta;
						v[j] -= delta;
					}
					else
						minimum[j] -= delta;
				}
				j0 = j1;
			}
			while (p[j0] != 0);
			// augment along the path to the free column j0
			do
			{
				int j1 = way[j0];
				p[j0] = p[j1];
				j0 = j1;
			}
			while (j0 != 0);
		}
		int[] columnOfRow = new int[n];
		for (int j = 1; j <= m; j++)
			if (p[j] != 0)
				columnOfRow[p[j] - 1] = j - 1;
		return columnOfRow;
	}
}
