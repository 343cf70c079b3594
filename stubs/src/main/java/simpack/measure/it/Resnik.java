/*
 * Stand-in for SimPack's simpack.measure.it.Resnik (SimPack is served by no registry). Plain Java.
 */
package simpack.measure.it;

/**
 * Resnik's information-theoretic similarity of two concepts, the information content of what they
 * share, estimated from the ontology's structure: the shared part is the set of their common
 * ancestors, and a concept with c common ancestors in an ontology of n classes lies in a share
 * p = (n - c + 1) / (n + 1) of it. The information -log p is normalised by its largest value
 * log(n + 1), so the similarity is in [0,1]: 0 without common ancestors, growing with each one.
 */
public class Resnik {

	private int commonAncestors;

	private int numberOfAllClasses;

	private double similarity = 0.0;

	/**
	 * @param commonAncestors the number of ancestors both concepts have
	 * @param numberOfAllClasses the number of classes of the ontology
	 */
	public Resnik(int commonAncestors, int numberOfAllClasses) {
		this.commonAncestors = commonAncestors;
		this.numberOfAllClasses = numberOfAllClasses;
	}

	/**
	 * Computes the similarity.
	 *
	 * @return false when the ontology has no classes
	 */
	public boolean calculate() {
		if (numberOfAllClasses <= 0)
			return false;
		int c = Math.min(Math.max(commonAncestors, 0), numberOfAllClasses);
		double p = (double) (numberOfAllClasses - c + 1) / (numberOfAllClasses + 1);
		similarity = -Math.log(p) / Math.log(numberOfAllClasses + 1);
		return true;
	}

	/**
	 * @return the similarity found by calculate()
	 */
	public double getSimilarity() {
		return similarity;
	}
}
