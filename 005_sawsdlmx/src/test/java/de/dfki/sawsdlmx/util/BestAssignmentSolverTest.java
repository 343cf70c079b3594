package de.dfki.sawsdlmx.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Tests of the optimal assignment.
 */
public class BestAssignmentSolverTest {

	@Test
	public void findsTheCheapestAssignmentOfARectangularMatrix() {
		// greedy (row 0 to its cheapest column 0) costs 1 + 4; the optimum 2 + 1
		double[][] costs = { { 1, 2, 3 }, { 1, 4, 6 } };
		byte[][] assignment = new BestAssignmentSolver(costs).munkres();
		assertArrayEquals(new byte[] { 0, 1, 0 }, assignment[0]);
		assertArrayEquals(new byte[] { 1, 0, 0 }, assignment[1]);

		// more rows than columns: each column gets the row that is cheapest overall
		double[][] transposed = { { 1, 1 }, { 2, 4 }, { 3, 6 } };
		assignment = new BestAssignmentSolver(transposed).munkres();
		assertArrayEquals(new byte[] { 0, 1 }, assignment[0]);
		assertArrayEquals(new byte[] { 1, 0 }, assignment[1]);
		assertArrayEquals(new byte[] { 0, 0 }, assignment[2]);
	}
}
