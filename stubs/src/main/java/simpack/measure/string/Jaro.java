/*
 * Stand-in for SimPack's simpack.measure.string.Jaro (SimPack is served by no registry); hands the
 * measure on to SecondString's com.wcohen.ss.Jaro.
 */
package simpack.measure.string;

/**
 * The Jaro similarity of two strings (common characters within half the longer length, and their
 * transpositions), in [0,1].
 */
public class Jaro {

	private String s1;

	private String s2;

	/**
	 * @param s1 the first string; null is read as ""
	 * @param s2 the second string; null is read as ""
	 */
	public Jaro(String s1, String s2) {
		this.s1 = s1 == null ? "" : s1;
		this.s2 = s2 == null ? "" : s2;
	}

	/**
	 * @return the similarity: 1 for equal strings, 0 when one is empty and the other is not
	 */
	public double getSimilarity() {
		if (s1.equals(s2))
			return 1.0;
		if (s1.length() == 0 || s2.length() == 0)
			return 0.0;
		return new com.wcohen.ss.Jaro().score(s1, s2);
	}
}
