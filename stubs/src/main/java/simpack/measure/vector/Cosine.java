/*
 * Stand-in for SimPack's simpack.measure.vector.Cosine (SimPack is served by no registry).
 * Plain Java.
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

/**
 * Cosine of the angle between two vectors: a.b / (|a| |b|); 0 when one is the zero vector.
 */
public class Cosine extends AbstractVectorSimilarityMeasure {

	/**
	 * A measure for an Alignment.
	 */
	public Cosine() {
	}

	/**
	 * The measure of two vectors.
	 *
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @throws InvalidVectorSizeException if their lengths differ
	 */
	public Cosine(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	@Override
	public double similarity(double[] a, double[] b) {
		double norms = Math.sqrt(dot(a, a) * dot(b, b));
		return norms == 0 ? 0.0 : dot(a, b) / norms;
	}
}
