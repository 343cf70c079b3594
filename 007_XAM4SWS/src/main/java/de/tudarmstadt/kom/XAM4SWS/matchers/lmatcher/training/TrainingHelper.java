/*
 * Rescales double arrays into weights and formats int or double arrays and matrices as
 * separator-joined text. normalizeArray divides each value by the array sum. mapArray min-max
 * scales values into the range 0 to 1. main prints both of them, and their combination, for a
 * sample array.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TrainingHelper {

	/**
	 * Returns a new array whose entries sum to 1. With assureNonNeg true, {1, 2, -1} clamps to {1,
	 * 2, 0}, sum 3, giving {0.33333, 0.66667, 0}.
	 */
	public static double[] normalizeArray(double[] values, boolean assureNonNeg) {
		double[] res = new double[values.length];
		double sum = 0;
		for (int idx = 0; idx < values.length; idx ++) {
			if (assureNonNeg && values[idx] < 0) {
				res[idx] = 0;
			} else {
				res[idx] = values[idx];
			}
			sum += res[idx];
		}
		// A zero sum returns the copied (possibly clamped) values unscaled, avoiding division by
		// zero.
		if (sum != 0) {
			for (int idx = 0; idx < values.length; idx ++) {
				res[idx] /= sum;
			}
		}
		return res;
	} // normalizeArray()

	/**
	 * Maps min to 0 and max to 1. For {1, 2, -1}: min -1, dist 3, giving {0.66667, 1, 0}. An empty
	 * array throws on values[0].
	 */
	public static double[] mapArray(double[] values) {
		double[] res = new double[values.length];
		double min = values[0];
		double max = values[0];
		for (int idx = 0; idx < values.length; idx ++) {
			min = Math.min(min, values[idx]);
			max = Math.max(max, values[idx]);
		}
		double dist = max - min;
		// A zero range leaves every mapped value at 0 instead of dividing by zero.
		if (dist != 0) {
			for (int idx = 0; idx < values.length; idx ++) {
				res[idx] = (values[idx] - min) / dist;
			}
		}
		return res;
	} // mapArray()

	/**
	 * Produces one line per row, each ending in a newline after the row's trailing separator.
	 */
	public static String serializeMatrix(int[][] matrix, String separator) {
		String res = "";
		for (int[] row : matrix) {
			res += serializeArray(row, separator) + "\n";
		}
		return res;
	} // serializeMatrix()

	public static String serializeArray(int[] values) {
		return serializeArray(values,  "\t");
	} // serializeArray()

	/**
	 * Every value, including the last, is followed by the separator, so the output always ends
	 * with it when non-empty.
	 */
	public static String serializeArray(int[] values, String separator) {
		StringBuffer res = new StringBuffer();
		for (int idx = 0; idx < values.length; idx ++) {
			res.append(values[idx] + separator);
		}	
		return res.toString();
	} // serializeArray()

	public static String serializeMatrix(double[][] matrix, String separator) {
		String res = "";
		for (double[] row : matrix) {
			res += serializeArray(row, separator) + "\n";
		}
		return res;
	} // serializeMatrix()

	public static String serializeArray(double[] values) {
		return serializeArray(values,  "\t");
	} // serializeArray

	public static String serializeArray(double[] values, String separator) {
		// A null array yields the literal text NULL rather than an exception.
		if (values == null) {
			return "NULL";
		}
		// Always prints five decimals, so 1.0/3 becomes "0.33333".
		NumberFormat numFormat = new DecimalFormat("#0.00000");
		StringBuffer res = new StringBuffer();
		for (int idx = 0; idx < values.length; idx ++) {
			res.append(numFormat.format(values[idx]) + separator);
		}	
		return res.toString();
	} // serializeArray()

	public static void main(String[] args) {
		double[] values = {1, 2, -1};
		System.out.println(serializeArray(normalizeArray(values, true)));
		System.out.println(serializeArray(mapArray(values)));
		System.out.println(serializeArray(normalizeArray(mapArray(values), false)));
	} // main
} // class TrainingHelper
