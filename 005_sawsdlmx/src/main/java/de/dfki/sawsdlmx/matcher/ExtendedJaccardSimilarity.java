package de.dfki.sawsdlmx.matcher;

import de.dfki.owlsmx.Indexer.Index;

import java.util.Map;

/**
 * The extended Jaccard (Tanimoto) coefficient of the TF-IDF vectors of two
 * texts.
 */
public class ExtendedJaccardSimilarity extends AbstractSimilarityMeasure
{

	/**
	 * @param index the index of the offers' documents.
	 */
	public ExtendedJaccardSimilarity(Index index)
	{
		super(index);
	}

	/**
	 * @return x&middot;y / (|x|&sup2; + |y|&sup2; - x&middot;y), 0 if both texts have no terms.
	 */
	@Override
	public double computeSimilarity(String document1, String document2)
	{
		Map<String, Double> x = getWeights(document1);
		Map<String, Double> y = getWeights(document2);
		double product = dot(x, y);
		double denominator = dot(x, x) + dot(y, y) - product;
		return denominator == 0.0 ? 0.0 : limit(product / denominator);
	}
}
