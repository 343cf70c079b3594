package de.dfki.s2m2de.textsim;

import de.dfki.sawsdlmx.matcher.LossOfInformationSimilarity;

/**
 * The loss-of-information similarity of two texts: 1 - (|A\B| + |B\A|) /
 * (|A| + |B|) over their sets of terms. Hands on to the SAWSDL-MX measure
 * {@link LossOfInformationSimilarity}, which needs no index; two texts without
 * terms have similarity 0.
 */
public class LossOfInformation implements TextSimilarityMeasure {

	private final LossOfInformationSimilarity measure = new LossOfInformationSimilarity(
			null);

	public double computeSimilarity(String text1, String text2) {
		double similarity = this.measure.computeSimilarity(text1, text2);
		return Double.isNaN(similarity) ? 0 : similarity;
	}
}
