/*
 * Stand-in for the common part of SimPack's vector measures (simpack.measure.vector.*; SimPack is
 * served by no registry). Plain Java.
 */
package simpack.measure.vector;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

/**
 * A similarity of two vectors of equal length. A measure is made either for two vectors, whose
 * similarity getSimilarity() then gives, or without vectors, to be applied by an Alignment.
 */
public abstract class AbstractVectorSimilarityMeasure {

	private double[] v1;

	private double[] v2;

	/**
	 * A measure without vectors, for an Alignment.
	 */
	protected AbstractVectorSimilarityMeasure() {
	}

	/**
	 * A measure of two vectors.
	 *
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @throws InvalidVectorSizeException if their lengths differ
	 */
	protected AbstractVectorSimilarityMeasure(Vector<Double> v1, Vector<Double> v2)
			throws InvalidVectorSizeException {
		if (v1.size() != v2.size())
			throw new InvalidVectorSizeException("vector sizes differ: " + v1.size() + " and "
					+ v2.size());
		this.v1 = toArray(v1);
		this.v2 = toArray(v2);
	}

	private static double[] toArray(Vector<Double> v) {
		double[] a = new double[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = v.get(i).doubleValue();
		return a;
	}

	/**
	 * @return the similarity of the two vectors given to the constructor
	 */
	public double getSimilarity() {
		return similarity(v1, v2);
	}

	/**
	 * @param a the first vector
	 * @param b the second vector, of the same length
	 * @return their similarity
	 */
	public abstract double similarity(double[] a, double[] b);

	/** @return the dot product of a and b */
	protected static double dot(double[] a, double[] b) {
		double sum = 0;
		for (int i = 0; i < a.length; i++)
			sum += a[i] * b[i];
		return sum;
	}
}
