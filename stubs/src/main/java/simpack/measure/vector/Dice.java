/*
 * Stand-in for SimPack's simpack.measure.vector.Dice (SimPack is served by no registry). Plain
 * Java.
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

/**
 * Dice similarity of two vectors: 2 a.b / (a.a + b.b); 0 for two zero vectors.
 */
public class Dice extends AbstractVectorSimilarityMeasure {

	/**
	 * A measure for an Alignment.
	 */
	public Dice() {
	}

	/**
	 * The measure of two vectors.
	 *
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @throws InvalidVectorSizeException if their lengths differ
	 */
	public Dice(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	@Override
	public double similarity(double[] a, double[] b) {
		double squares = dot(a, a) + dot(b, b);
		return squares == 0 ? 0.0 : 2 * dot(a, b) / squares;
	}
}
