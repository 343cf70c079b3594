package it.welletor.elet.si.urbe.similarity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The optimal assignment of RunLPSolve: each row and each column used at most once.
 */
public class RunLPSolveTest {

	/** The greedy choice (0.9 first) loses: the optimum pairs 0.8 + 0.8 + 0.5. */
	@Test
	public void findsTheOptimalAssignment() throws Exception {
		assertEquals(2.1, RunLPSolve.run(3, 3, "0.9 0.8 0.0 0.8 0.0 0.0 0.0 0.0 0.5 "), 1e-9);
	}

	/** Two rows, three columns: 0.5 + 0.8 beats 0.9 + 0.1; one column stays free. */
	@Test
	public void assignsEachRowOnceWhenColumnsAreMore() throws Exception {
		assertEquals(1.3, RunLPSolve.run(2, 3, "0.5 0.9 0.0 0.0 0.8 0.1 "), 1e-9);
	}
}
