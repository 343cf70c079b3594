package ch.uzh.ifi.tokenizer;

/**
 * Two term-frequency vectors over one shared term order, with the idf value of each term: position
 * i of term1, term2 and idf belongs to the same term.
 */
public class Alignment {

	/**
	 * Frequencies of the terms in the first text.
	 */
	public int[] term1;

	/**
	 * Frequencies of the terms in the second text.
	 */
	public int[] term2;

	/**
	 * idf value of each term.
	 */
	public double[] idf;

	/**
	 * @param r1 frequencies in the first text
	 * @param r2 frequencies in the second text
	 * @param idfs idf of each term
	 */
	public Alignment(int[] r1, int[] r2, double[] idfs) {
		term1 = r1;
		term2 = r2;
		idf = idfs;
	}
}
