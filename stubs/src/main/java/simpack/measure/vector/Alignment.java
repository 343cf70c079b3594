/*
 * Stand-in for SimPack's simpack.measure.vector.Alignment (SimPack is served by no registry).
 * Plain Java; the measure is one of the vector measures of this replacement.
 */
package simpack.measure.vector;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Compares two lists of elements with a vector measure: both lists become count vectors over the
 * union of their elements (position i counts how often element i occurs in the list, so an
 * element listed twice counts 2), and the measure compares the two vectors.
 *
 * @param <E> the element type
 */
public class Alignment<E> {

	private double[] v1;

	private double[] v2;

	private AbstractVectorSimilarityMeasure measure;

	/**
	 * @param list1 the first list
	 * @param list2 the second list
	 * @param measure the vector measure to apply
	 */
	public Alignment(java.util.Vector<E> list1, java.util.Vector<E> list2,
			AbstractVectorSimilarityMeasure measure) {
		this.measure = measure;
		LinkedHashSet<E> union = new LinkedHashSet<E>(list1);
		union.addAll(list2);
		List<E> order = new ArrayList<E>(union);
		v1 = new double[order.size()];
		v2 = new double[order.size()];
		for (E e : list1)
			v1[order.indexOf(e)]++;
		for (E e : list2)
			v2[order.indexOf(e)]++;
	}

	/**
	 * @return the measure's similarity of the two count vectors
	 */
	public double getSimilarity() {
		return measure.similarity(v1, v2);
	}
}
