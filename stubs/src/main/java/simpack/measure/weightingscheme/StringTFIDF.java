/*
 * Stand-in for SimPack's simpack.measure.weightingscheme.StringTFIDF (SimPack is served by no
 * registry); hands the TF-IDF weighting on to SecondString's com.wcohen.ss.SoftTFIDF, trained on
 * the corpus, with a normalised edit distance to match tokens.
 */
package simpack.measure.weightingscheme;

import java.util.ArrayList;

import com.wcohen.ss.AbstractStringDistance;
import com.wcohen.ss.BasicStringWrapperIterator;
import com.wcohen.ss.Levenstein;
import com.wcohen.ss.SoftTFIDF;
import com.wcohen.ss.api.StringWrapper;

/**
 * TF-IDF token weights learnt from a corpus of strings. Two strings are compared by the cosine of
 * their weighted token vectors, where tokens that are close in edit distance (similarity at least
 * {@link #TOKEN_THRESHOLD}) count as the same.
 */
public class StringTFIDF {

	/**
	 * The least edit similarity at which two tokens count as one.
	 */
	public static final double TOKEN_THRESHOLD = 0.8;

	private SoftTFIDF distance;

	/**
	 * Learns the document frequencies of the corpus.
	 *
	 * @param corpus one string per document
	 */
	public StringTFIDF(ArrayList<StringWrapper> corpus) {
		distance = new SoftTFIDF(new NormalisedLevenshtein(), TOKEN_THRESHOLD);
		ArrayList<StringWrapper> prepared = new ArrayList<StringWrapper>();
		for (StringWrapper document : corpus)
			prepared.add(distance.prepare(document.unwrap()));
		distance.train(new BasicStringWrapperIterator(prepared.iterator()));
	}

	/**
	 * @param s1 the first string
	 * @param s2 the second string
	 * @return the soft TF-IDF cosine of the two strings in [0,1]
	 */
	public double score(String s1, String s2) {
		return distance.score(distance.prepare(s1), distance.prepare(s2));
	}

	/**
	 * Edit similarity of two tokens: 1 - edit distance / length of the longer token.
	 */
	private static class NormalisedLevenshtein extends AbstractStringDistance {
		public double score(StringWrapper s, StringWrapper t) {
			int longer = Math.max(s.length(), t.length());
			if (longer == 0)
				return 1.0;
			return 1.0 + new Levenstein().score(s, t) / longer;
		}

		public String explainScore(StringWrapper s, StringWrapper t) {
			return "edit similarity " + score(s, t);
		}
	}
}
