/*
 * Stand-in for the common part of SimPack's set measures (simpack.measure.set.*; SimPack is served
 * by no registry). Plain Java.
 */
package simpack.measure.set;

import java.util.HashSet;
import java.util.Set;

/**
 * A similarity of two sets, computed from the sizes of their intersection, their union and each
 * set.
 *
 * @param <T> the element type
 */
public abstract class AbstractSetSimilarityMeasure<T> {

	private Set<T> set1;

	private Set<T> set2;

	private double similarity = 0.0;

	/**
	 * @param set1 the first set
	 * @param set2 the second set
	 */
	protected AbstractSetSimilarityMeasure(Set<T> set1, Set<T> set2) {
		this.set1 = set1;
		this.set2 = set2;
	}

	/**
	 * Computes the similarity.
	 *
	 * @return false when a set is missing or both are empty
	 */
	public boolean calculate() {
		if (set1 == null || set2 == null || (set1.isEmpty() && set2.isEmpty()))
			return false;
		Set<T> common = new HashSet<T>(set1);
		common.retainAll(set2);
		Set<T> union = new HashSet<T>(set1);
		union.addAll(set2);
		similarity = similarity(common.size(), union.size(), set1.size(), set2.size());
		return true;
	}

	/**
	 * @param common the size of the intersection
	 * @param union the size of the union (not 0)
	 * @param n1 the size of the first set
	 * @param n2 the size of the second set
	 * @return the similarity in [0,1]
	 */
	protected abstract double similarity(double common, double union, double n1, double n2);

	/**
	 * @return the similarity in [0,1] found by calculate()
	 */
	public double getSimilarity() {
		return similarity;
	}
}
