/*
 * Stand-in for SimPack's simpack.measure.string.AveragedStringMatching (SimPack is served by no
 * registry): the mean of the string measures of this replacement (Jaro over SecondString,
 * Levenshtein, LOL, XingStroulia).
 */
package simpack.measure.string;

import simpack.accessor.string.StringAccessor;
import simpack.exception.InvalidSimilarityMeasureNameException;
import simpack.measure.sequence.LOL;
import simpack.measure.sequence.Levenshtein;
import simpack.util.conversion.WorstCaseDistanceConversion;

/**
 * The mean of several string similarities of the same two strings, each named by its measure.
 */
public class AveragedStringMatching {

	/**
	 * The measures averaged when none are named.
	 */
	public static final String[] DEFAULT_MEASURES = { "Jaro", "Levenshtein", "LOL", "XingStroulia" };

	private double similarity;

	/**
	 * Averages the default measures.
	 *
	 * @param sa1 the first string
	 * @param sa2 the second string
	 * @throws InvalidSimilarityMeasureNameException if a measure name is unknown
	 */
	public AveragedStringMatching(StringAccessor sa1, StringAccessor sa2)
			throws InvalidSimilarityMeasureNameException {
		double sum = 0;
		for (String name : DEFAULT_MEASURES)
			sum += measure(name, sa1, sa2);
		similarity = sum / DEFAULT_MEASURES.length;
	}

	private static double measure(String name, StringAccessor sa1, StringAccessor sa2)
			throws InvalidSimilarityMeasureNameException {
		if (name.equals("Jaro"))
			return new Jaro(sa1.getString(), sa2.getString()).getSimilarity();
		if (name.equals("Levenshtein"))
			return new Levenshtein<String>(sa1, sa2, new WorstCaseDistanceConversion())
					.getSimilarity();
		if (name.equals("LOL"))
			return new LOL(sa1, sa2).getSimilarity();
		if (name.equals("XingStroulia"))
			return new XingStroulia(sa1, sa2).getSimilarity();
		throw new InvalidSimilarityMeasureNameException(name);
	}

	/**
	 * @return the mean similarity in [0,1]
	 */
	public double getSimilarity() {
		return similarity;
	}
}
