/*
 * Stand-in for SimPack's simpack.measure.set.Jaccard (SimPack is served by no registry). Plain
 * Java.
 */
package simpack.measure.set;

import java.util.HashSet;
import java.util.Set;

/**
 * Jaccard similarity of two sets: |common| / |union|.
 *
 * @param <T> the element type
 */
public class Jaccard<T> {

	private Set<T> set1;

	private Set<T> set2;

	private double similarity = 0.0;

	/**
	 * @param set1 the first set
	 * @param set2 the second set
	 */
	public Jaccard(Set<T> set1, Set<T> set2) {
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
		similarity = c / u;
		return true;
	}

	/**
	 * @return the similarity in [0,1] found by calculate()
	 */
	public double getSimilarity() {
		return similarity;
	}
}
