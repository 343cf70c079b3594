/*
 * Checks and times assignment computation on random weight matrices. The tests compare
 * HungarianAlgorithm against BipartiteGraphAlgo, or against its own result after the rows and
 * columns are permuted, and also time both algorithms over many runs. Each check fills the matrix
 * with generateRandomArray, computes assignments, scores them with an evaluator and prints a
 * warning when the two scores differ by more than 1e-15. main runs only the permutation test.
 */
package de.tudarmstadt.kom.XAM4SWS.testing;

import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos.BipartiteGraphAlgo;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos.HungarianAlgorithm;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.EvaluatorAverage;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.EvaluatorSum;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.TrainingHelper;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.util.Random;

public class HungAlgoTester {

	private static Logger logger = Logger.getLogger(HungAlgoTester.class);

	public static void main(String[] args) {
		integrityTest2();
	}

	/**
	 * IntegrityTest checks, whether EXISTING Matches are determined correctly.
	 */
	public static void integrityTest() {
		HungarianAlgorithm hg = new HungarianAlgorithm();
		BipartiteGraphAlgo bga = new BipartiteGraphAlgo();
		EvaluatorAverage es = new EvaluatorAverage();

		// A single 1x2 matrix is reused and refilled on every run, so each run tests a fresh
		// random instance of the same shape.
		double[][] edgeWeights = new double[1][2];
		int[][] assignmentA = new int[1][1];
		int[][] assignmentB = new int[1][1];
		int testRuns = 10 * 1000;
		double resA, resB, delta;

		for (int idx = 0; idx < testRuns; idx++) {
			HungarianAlgorithm.generateRandomArray(edgeWeights, "random");

			assignmentA = hg.computeAssignments(edgeWeights);
			assignmentB = bga.computeAssignments(edgeWeights);

			resA = es.evaluate(edgeWeights, assignmentA);
			resB = es.evaluate(edgeWeights, assignmentB);

			delta = Math.abs(resA - resB);

			// Scores are compared rather than assignment arrays, so two different assignments with
			// equal total quality still pass.
			if (delta > 0.000000000000001) {
				System.out.println("Warning: Delta != 0 : " + delta);
			}
		}
	}

	/**
	 * IntegrityTest2 checks, whether a swap of rows and colums influences the result
	 */
	public static void integrityTest2() {
		HungarianAlgorithm hg = new HungarianAlgorithm();
		EvaluatorAverage es = new EvaluatorAverage();

		int numRows = 5;
		int numCols = 1;
		Random rng = new Random();
		double[][] edgeWeights = new double[numRows][numCols];
		int[][] assignmentA = new int[1][1];
		int[][] assignmentB = new int[1][1];
		int testRuns = 100;
		double resA, resB, delta;
		int swapsPerRun = 3;
		int swapRowA, swapRowB, swapColA, swapColB;
		double y;

		for (int idx = 0; idx < testRuns; idx++) {
			HungarianAlgorithm.generateRandomArray(edgeWeights, "random");

			// The score is taken before the matrix is permuted below, because the permutation
			// changes edgeWeights in place.
			assignmentA = hg.computeAssignments(edgeWeights);
			resA = es.evaluate(edgeWeights, assignmentA);

			// swap Rows and Cols
			for (int sw = 0; sw < swapsPerRun; sw++) {
				// swap Rows
				swapRowA = rng.nextInt(numRows);
				// Both indices may be equal, in which case the swap leaves the matrix unchanged.
				swapRowB = rng.nextInt(numRows);

				// Swapping the row references is enough, because each row is its own array.
				double[] x = edgeWeights[swapRowA];
				edgeWeights[swapRowA] = edgeWeights[swapRowB];
				edgeWeights[swapRowB] = x;

				// swap Cols
				swapColA = rng.nextInt(numCols);
				// With numCols = 1, both indices are always 0, so the column swap in this setup
				// does nothing.
				swapColB = rng.nextInt(numCols);

				// A column swap has to touch every row, because columns are not stored as separate
				// arrays.
				for (int row = 0; row < numRows; row++) {
					y = edgeWeights[row][swapColA];
					edgeWeights[row][swapColA] = edgeWeights[row][swapColB];
					edgeWeights[row][swapColB] = y;
				}
			}

			// The evaluation uses the permuted matrix, so an optimal assignment should reach the
			// same score as before the swaps.
			assignmentB = hg.computeAssignments(edgeWeights);

			resB = es.evaluate(edgeWeights, assignmentB);

			delta = Math.abs(resA - resB);

			if (delta > 0.000000000000001) {
				System.out.println("Warning: Delta != 0 : " + delta);
			}
		}
	}

	/**
	 * PerfTest evaluates, which algorithm is faster
	 */
	public static void perfTest() {

		HungarianAlgorithm hg = new HungarianAlgorithm();
		BipartiteGraphAlgo bga = new BipartiteGraphAlgo();
		EvaluatorSum es = new EvaluatorSum();

		// One fixed 8x3 matrix is used for every run, so the timings measure only
		// computeAssignments and not matrix generation.
		double[][] edgeWeights = new double[8][3];
		HungarianAlgorithm.generateRandomArray(edgeWeights, "random");

		int[][] assignmentA = new int[1][1];
		int[][] assignmentB = new int[1][1];
		int testRuns = 500 * 1000;
		logger.info("number of runs: " + testRuns);

		// Elapsed time is the difference between the logged start and finish milliseconds of each
		// loop.
		logger.info("new Hungarian started at " + (System.currentTimeMillis()));
		for (int idx = 0; idx < testRuns; idx++) {
			assignmentA = hg.computeAssignments(edgeWeights);
		}
		logger.info("new Hungarian finished at " + (System.currentTimeMillis()));

		logger.info("current BGA started at " + (System.currentTimeMillis()));
		for (int idx = 0; idx < testRuns; idx++) {
			assignmentB = bga.computeAssignments(edgeWeights);
		}
		logger.info("current BGA finished at " + (System.currentTimeMillis()));

		// Only the last assignments from each loop are printed, together with the matrix and their
		// EvaluatorSum scores, so they can be compared by eye.
		System.out.println(TrainingHelper.serializeMatrix(assignmentA, "\t"));
		System.out.println(TrainingHelper.serializeMatrix(assignmentB, "\t"));
		System.out.println(TrainingHelper.serializeMatrix(edgeWeights, "\t"));
		System.out.println(es.evaluate(edgeWeights, assignmentA));
		System.out.println(es.evaluate(edgeWeights, assignmentB));
	}
}
