/*
 * Stand-in for SimPack's simpack.measure.set.LOI (SimPack is served by no registry). Plain Java.
 */
package simpack.measure.set;

import java.util.Set;

/**
 * Similarity from the loss of information of two sets: 1 - (|union| - |common|) / (|set1| +
 * |set2|), where the loss is the share of the elements that only one set has.
 *
 * @param <T> the element type
 */
public class LOI<T> extends AbstractSetSimilarityMeasure<T> {

	/**
	 * @param set1 the first set
	 * @param set2 the second set
	 */
	public LOI(Set<T> set1, Set<T> set2) {
		super(set1, set2);
	}

	@Override
	protected double similarity(double common, double union, double n1, double n2) {
		return 1.0 - (union - common) / (n1 + n2);
	}
}
