/*
 * Stand-in for SimPack's simpack.measure.vector.Manhattan (SimPack is served by no registry).
 * The distance is handed on to commons-math3 (MathArrays.distance1).
 */
package simpack.measure.vector;

import org.apache.commons.math3.util.MathArrays;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

/**
 * Similarity from the Manhattan (city block) distance d of two vectors: 1 / (1 + d), 1 for
 * equal vectors.
 */
public class Manhattan extends AbstractVectorSimilarityMeasure {

	/**
	 * A measure for an Alignment.
	 */
	public Manhattan() {
	}

	/**
	 * The measure of two vectors.
	 *
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @throws InvalidVectorSizeException if their lengths differ
	 */
	public Manhattan(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	@Override
	public double similarity(double[] a, double[] b) {
		return 1.0 / (1.0 + MathArrays.distance1(a, b));
	}
}
