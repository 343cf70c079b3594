/*
 * Stand-in for SimPack's simpack.measure.set.LOI (SimPack is served by no registry). Plain Java.
 */
package simpack.measure.set;

import java.util.HashSet;
import java.util.Set;

/**
 * Similarity from the loss of information of two sets: 1 - (|union| - |common|) / (|set1| +
 * |set2|), where the loss is the share of the elements that only one set has.
 *
 * @param <T> the element type
 */
public class LOI<T> {

	private Set<T> set1;

	private Set<T> set2;

	private double similarity = 0.0;

	/**
	 * @param set1 the first set
	 * @param set2 the second set
	 */
	public LOI(Set<T> set1, Set<T> set2) {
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
		double c = common.size(), u = union.size(), n1 = set1.size(), n2 = set2.size();
		similarity = 1.0 - (u - c) / (n1 + n2);
		return true;
	}

	/**
	 * @return the similarity in [0,1] found by calculate()
	 */
	public double getSimilarity() {
		return similarity;
	}
}
