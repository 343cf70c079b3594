/*
 * Stand-in for SimPack's simpack.measure.sequence.LOL (SimPack is served by no registry). Plain
 * Java.
 */
package simpack.measure.sequence;

import simpack.accessor.string.StringAccessor;

/**
 * Similarity by the longest ordered list of characters the two strings share (their longest
 * common subsequence), relative to the longer string. Case is ignored.
 */
public class LOL {

	private String s1;

	private String s2;

	/**
	 * @param sa1 the first string
	 * @param sa2 the second string
	 */
	public LOL(StringAccessor sa1, StringAccessor sa2) {
		s1 = sa1.getString().toLowerCase();
		s2 = sa2.getString().toLowerCase();
	}

	/**
	 * @return length of the longest common subsequence / length of the longer string; 1 for two
	 *         empty strings
	 */
	public double getSimilarity() {
		int longer = Math.max(s1.length(), s2.length());
		if (longer == 0)
			return 1.0;
		int[][] lcs = new int[s1.length() + 1][s2.length() + 1];
		for (int i = 1; i <= s1.length(); i++)
			for (int j = 1; j <= s2.length(); j++)
				lcs[i][j] = s1.charAt(i - 1) == s2.charAt(j - 1) ? lcs[i - 1][j - 1] + 1
						: Math.max(lcs[i - 1][j], lcs[i][j - 1]);
		return (double) lcs[s1.length()][s2.length()] / longer;
	}
}
