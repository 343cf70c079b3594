/*
 * Stand-in for the owlsmx library's owlsmx.similaritymeasures.JensenShannonMeasure (served by no
 * registry): the members the callers use, turning token counts into aligned, weighted term
 * distributions. Plain Java.
 */
package owlsmx.similaritymeasures;

import java.util.Map;
import java.util.TreeSet;

import owlsmx.exceptions.MatchingException;
import owlsmx.utils.CosineResultTriple;

/**
 * The term distributions that the Jensen-Shannon measure compares.
 */
public class JensenShannonMeasure extends SimilarityMeasure {

	/**
	 * Term weight w: a term counted tf times weighs log(1 + w tf), so repeated terms count less
	 * than linearly.
	 */
	private int weight = 1;

	@Override
	public String getName() {
		return "Jensen-Shannon";
	}

	/**
	 * @param weight the term weight w (at least 1)
	 */
	public void setWeigth(int weight) {
		this.weight = Math.max(1, weight);
	}

	/**
	 * Aligns two token-count maps over the union of their tokens, in alphabetical order.
	 *
	 * @param tokens1 token (String) to count (Integer) of the first text
	 * @param tokens2 the same for the second text
	 * @return the aligned counts
	 * @throws MatchingException if a map is missing
	 */
	public CosineResultTriple getTFArrays(Map tokens1, Map tokens2) throws MatchingException {
		if (tokens1 == null || tokens2 == null)
			throw new MatchingException("no token counts to compare");
		TreeSet<String> terms = new TreeSet<String>();
		for (Object t : tokens1.keySet())
			terms.add((String) t);
		for (Object t : tokens2.keySet())
			terms.add((String) t);
		int[] tf1 = new int[terms.size()];
		int[] tf2 = new int[terms.size()];
		int i = 0;
		for (String term : terms) {
			tf1[i] = tokens1.containsKey(term) ? ((Integer) tokens1.get(term)).intValue() : 0;
			tf2[i] = tokens2.containsKey(term) ? ((Integer) tokens2.get(term)).intValue() : 0;
			i++;
		}
		return new CosineResultTriple(tf1, tf2, terms.toArray(new String[terms.size()]));
	}

	/**
	 * Weighs the counts, log(1 + w tf), and normalises the weights to a distribution.
	 *
	 * @param termFrequencies the counts
	 * @return the probabilities, summing to 1; all 0 when no term occurs
	 */
	public double[] weigthAndNormalizeTerms(int[] termFrequencies) {
		double[] result = new double[termFrequencies.length];
		double sum = 0;
		for (int i = 0; i < result.length; i++) {
			result[i] = Math.log(1.0 + (double) weight * termFrequencies[i]);
			sum += result[i];
		}
		if (sum > 0)
			for (int i = 0; i < result.length; i++)
				result[i] /= sum;
		return result;
	}
}
