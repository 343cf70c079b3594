/*
 * Stand-in for SimPack's simpack.measure.set.Jaccard (SimPack is served by no registry). Plain
 * Java.
 */
package simpack.measure.set;

import java.util.Set;

/**
 * Jaccard similarity of two sets: |common| / |union|.
 *
 * @param <T> the element type
 */
public class Jaccard<T> extends AbstractSetSimilarityMeasure<T> {

	/**
	 * @param set1 the first set
	 * @param set2 the second set
	 */
	public Jaccard(Set<T> set1, Set<T> set2) {
		super(set1, set2);
	}

	@Override
	protected double similarity(double common, double union, double n1, double n2) {
		return common / union;
	}
}
