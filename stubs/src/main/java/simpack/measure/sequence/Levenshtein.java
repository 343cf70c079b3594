/*
 * Stand-in for SimPack's simpack.measure.sequence.Levenshtein (SimPack is served by no registry);
 * hands the edit distance on to SecondString's com.wcohen.ss.Levenstein.
 */
package simpack.measure.sequence;

import com.wcohen.ss.Levenstein;

import simpack.accessor.string.StringAccessor;
import simpack.util.conversion.WorstCaseDistanceConversion;

/**
 * The Levenshtein edit distance of two strings (insertions, deletions and substitutions, each
 * costing 1), turned into a similarity by the given conversion with the longer length as the
 * worst case.
 *
 * @param <T> the element type of the sequences (the characters of a string)
 */
public class Levenshtein<T> {

	private String s1;

	private String s2;

	private WorstCaseDistanceConversion conversion;

	/**
	 * @param sa1 the first string
	 * @param sa2 the second string
	 * @param conversion turns the distance into a similarity
	 */
	public Levenshtein(StringAccessor sa1, StringAccessor sa2,
			WorstCaseDistanceConversion conversion) {
		s1 = sa1.getString();
		s2 = sa2.getString();
		this.conversion = conversion;
	}

	/**
	 * @return the number of edits that turn the first string into the second
	 */
	public double getDistance() {
		if (s1.length() == 0 || s2.length() == 0)
			return Math.max(s1.length(), s2.length());
		// SecondString scores the distance as its negative
		return -new Levenstein().score(s1, s2);
	}

	/**
	 * @return the similarity in [0,1]
	 */
	public double getSimilarity() {
		return conversion.convert(getDistance(), Math.max(s1.length(), s2.length()));
	}
}
