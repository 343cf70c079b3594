/*
 * Stand-in for SimPack's simpack.measure.it.Lin (SimPack is served by no registry). Plain Java.
 */
package simpack.measure.it;

/**
 * Lin's similarity of two concepts: twice the information they share over the information of
 * each, 2 I(common) / (I(c1) + I(c2)). The information of a concept is estimated from the
 * ontology's structure as I = log(1 + k) / log(1 + n), with k the number of classes that describe
 * it (the common ancestors for the shared part; ancestors, descendants and the concept itself for
 * each concept) and n the number of classes of the ontology. The result is at most 1.
 */
public class Lin {

	private int allClasses;

	private int common;

	private int n1;

	private int n2;

	private double similarity = 0.0;

	/**
	 * @param allClasses the number of classes of the ontology
	 * @param common the number of common ancestors
	 * @param n1 the number of classes related to the first concept
	 * @param n2 the number of classes related to the second concept
	 */
	public Lin(int allClasses, int common, int n1, int n2) {
		this.allClasses = allClasses;
		this.common = common;
		this.n1 = n1;
		this.n2 = n2;
	}

	/**
	 * Computes the similarity.
	 *
	 * @return false when the ontology has no classes or a concept has no related class
	 */
	public boolean calculate() {
		if (allClasses <= 0 || n1 <= 0 || n2 <= 0)
			return false;
		double each = information(n1) + information(n2);
		similarity = Math.min(1.0, 2 * information(Math.max(common, 0)) / each);
		return true;
	}

	private double information(int k) {
		return Math.log(1 + k) / Math.log(1 + allClasses);
	}

	/**
	 * @return the similarity found by calculate()
	 */
	public double getSimilarity() {
		return similarity;
	}
}
