/*
 * Stand-in for SimPack's simpack.measure.sequence.EditDistanceTFIDF (SimPack is served by no
 * registry); the weighting and scoring are handed on to StringTFIDF (SecondString's SoftTFIDF).
 */
package simpack.measure.sequence;

import simpack.accessor.string.StringAccessor;
import simpack.measure.weightingscheme.StringTFIDF;
import simpack.util.corpus.StringUtils;

/**
 * TF-IDF weighted similarity of two strings whose tokens are matched by edit distance. Both
 * strings are cleaned (camel case split, lower case) the way the corpus is.
 */
public class EditDistanceTFIDF {

	private String s1;

	private String s2;

	private StringTFIDF tfidf;

	private double similarity = 0.0;

	/**
	 * @param sa1 the first string
	 * @param sa2 the second string
	 * @param tfidf the weights learnt from the corpus
	 */
	public EditDistanceTFIDF(StringAccessor sa1, StringAccessor sa2, StringTFIDF tfidf) {
		s1 = StringUtils.clean(sa1.getString());
		s2 = StringUtils.clean(sa2.getString());
		this.tfidf = tfidf;
	}

	/**
	 * Computes the similarity.
	 *
	 * @return false when there are no weights or a string has no token
	 */
	public boolean calculate() {
		if (tfidf == null || s1.length() == 0 || s2.length() == 0)
			return false;
		similarity = tfidf.score(s1, s2);
		if (Double.isNaN(similarity))
			return false;
		return true;
	}

	/**
	 * @return the similarity in [0,1] found by calculate()
	 */
	public double getSimilarity() {
		return similarity;
	}
}
