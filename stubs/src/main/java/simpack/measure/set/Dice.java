/*
 * Stand-in for SimPack's simpack.measure.set.Dice (SimPack is served by no registry). Plain Java.
 */
package simpack.measure.set;

import java.util.Set;

/**
 * Dice similarity of two sets: 2 |common| / (|set1| + |set2|).
 *
 * @param <T> the element type
 */
public class Dice<T> extends AbstractSetSimilarityMeasure<T> {

	/**
	 * @param set1 the first set
	 * @param set2 the second set
	 */
	public Dice(Set<T> set1, Set<T> set2) {
		super(set1, set2);
	}

	@Override
	protected double similarity(double common, double union, double n1, double n2) {
		return 2 * common / (n1 + n2);
	}
}
