/*
 * Stand-in for SimPack's simpack.measure.set.Resembalance (SimPack is served by no registry).
 * Plain Java.
 */
package simpack.measure.set;

import java.util.Set;

/**
 * Resemblance of two sets in Broder's sense: |common| / |union|, the probability that an
 * element drawn from the union lies in both sets. For sets it equals Jaccard.
 *
 * @param <T> the element type
 */
public class Resembalance<T> extends Jaccard<T> {

	/**
	 * @param set1 the first set
	 * @param set2 the second set
	 */
	public Resembalance(Set<T> set1, Set<T> set2) {
		super(set1, set2);
	}
}
