package de.dfki.sawsdlmx.matcher;

import de.dfki.owlsmx.Indexer.Index;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One minus the Jensen-Shannon divergence (base 2) of the term distributions
 * of two texts, each the TF-IDF weights of its terms normalised to sum 1.
 */
public class JensenShannonSimilarity extends AbstractSimilarityMeasure
{

	/**
	 * @param index the index of the offers' documents.
	 */
	public JensenShannonSimilarity(Index index)
	{
		super(index);
	}

	/**
	 * @return 1 - JS(P,Q): 1 for equal distributions, 0 for disjoint terms or a text without
	 *         terms.
	 */
	@Override
	public double computeSimilarity(String document1, String document2)
	{
		Map<String, Double> p = getWeights(document1);
		Map<String, Double> q = getWeights(document2);
		double pSum = sum(p);
		double qSum = sum(q);
		if (pSum == 0.0 || qSum == 0.0)
			return 0.0;
		Set<String> terms = new HashSet<String>(p.keySet());
		terms.addAll(q.keySet());
		double divergence = 0.0;
		for (String term : terms)
		{
			double pi = p.containsKey(term) ? p.get(term) / pSum : 0.0;
			double qi = q.containsKey(term) ? q.get(term) / qSum : 0.0;
			double mi = (pi + qi) / 2.0;
			if (pi > 0.0)
				divergence += pi * log2(pi / mi) / 2.0;
			if (qi > 0.0)
				divergence += qi * log2(qi / mi) / 2.0;
		}
		return limit(1.0 - divergence);
	}

	private static double sum(Map<String, Double> weights)
	{
		double sum = 0.0;
		for (double weight : weights.values())
			sum += weight;
		return sum;
	}

	private static double log2(double x)
	{
		return Math.log(x) / Math.log(2.0);
	}
}
