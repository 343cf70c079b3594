/*
 * Stand-in for SimPack's simpack.measure.vector.Jaccard (SimPack is served by no registry).
 * Plain Java.
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

/**
 * Jaccard (Tanimoto) similarity of two vectors: a.b / (a.a + b.b - a.b); 0 for two zero vectors.
 */
public class Jaccard extends AbstractVectorSimilarityMeasure {

	/**
	 * A measure for an Alignment.
	 */
	public Jaccard() {
	}

	/**
	 * The measure of two vectors.
	 *
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @throws InvalidVectorSizeException if their lengths differ
	 */
	public Jaccard(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	@Override
	public double similarity(double[] a, double[] b) {
		double ab = dot(a, b);
		double denominator = dot(a, a) + dot(b, b) - ab;
		return denominator == 0 ? 0.0 : ab / denominator;
	}
}
