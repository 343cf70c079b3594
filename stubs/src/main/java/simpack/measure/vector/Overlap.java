/*
 * Stand-in for SimPack's simpack.measure.vector.Overlap (SimPack is served by no registry).
 * Plain Java.
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

/**
 * Overlap similarity of two vectors: a.b / min(a.a, b.b); 0 when one is the zero vector.
 */
public class Overlap extends AbstractVectorSimilarityMeasure {

	/**
	 * A measure for an Alignment.
	 */
	public Overlap() {
	}

	/**
	 * The measure of two vectors.
	 *
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @throws InvalidVectorSizeException if their lengths differ
	 */
	public Overlap(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	@Override
	public double similarity(double[] a, double[] b) {
		double smaller = Math.min(dot(a, a), dot(b, b));
		return smaller == 0 ? 0.0 : dot(a, b) / smaller;
	}
}
