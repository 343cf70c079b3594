/*
 * Stand-in for the owlsmx library's owlsmx.utils.CosineResultTriple (served by no registry).
 * Plain Java.
 */
package owlsmx.utils;

/**
 * The term counts of two texts over one shared term order: position i of term1 and term2 counts
 * the same term.
 */
public class CosineResultTriple {

	/**
	 * Counts in the first text.
	 */
	public int[] term1;

	/**
	 * Counts in the second text.
	 */
	public int[] term2;

	/**
	 * The terms, in the order of the counts.
	 */
	public String[] terms;

	/**
	 * @param term1 counts in the first text
	 * @param term2 counts in the second text
	 * @param terms the terms
	 */
	public CosineResultTriple(int[] term1, int[] term2, String[] terms) {
		this.term1 = term1;
		this.term2 = term2;
		this.terms = terms;
	}
}
