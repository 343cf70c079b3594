/*
 * Stand-in for SimPack's simpack.measure.vector.Pearson (SimPack is served by no registry).
 * The correlation is handed on to commons-math3 (PearsonsCorrelation).
 */
package simpack.measure.vector;

import java.util.Arrays;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import simpack.exception.InvalidVectorSizeException;
import simpack.util.Vector;

/**
 * Pearson's correlation of two vectors, in [-1,1]; 1 for equal vectors, 0 when it is otherwise
 * undefined (fewer than two values, or a vector whose values are all equal).
 */
public class Pearson extends AbstractVectorSimilarityMeasure {

	/**
	 * A measure for an Alignment.
	 */
	public Pearson() {
	}

	/**
	 * The measure of two vectors.
	 *
	 * @param v1 the first vector
	 * @param v2 the second vector
	 * @throws InvalidVectorSizeException if their lengths differ
	 */
	public Pearson(Vector<Double> v1, Vector<Double> v2) throws InvalidVectorSizeException {
		super(v1, v2);
	}

	@Override
	public double similarity(double[] a, double[] b) {
		if (a.length > 0 && Arrays.equals(a, b))
			return 1.0;
		if (a.length < 2)
			return 0.0;
		double r = new PearsonsCorrelation().correlation(a, b);
		return Double.isNaN(r) ? 0.0 : r;
	}
}
