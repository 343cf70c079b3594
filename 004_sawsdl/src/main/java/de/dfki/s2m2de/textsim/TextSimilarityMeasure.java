package de.dfki.s2m2de.textsim;

/**
 * A similarity of two texts.
 */
public interface TextSimilarityMeasure {

	/**
	 * @param text1
	 *            the first text.
	 * @param text2
	 *            the second text.
	 * @return their similarity, in [0,1].
	 * @throws IndexException
	 *             if the document index the measure reads fails.
	 */
	public double computeSimilarity(String text1, String text2)
			throws IndexException;
}
