package de.dfki.sawsdlmx.matcher;

import de.dfki.owlsmx.Indexer.Index;

import java.util.Map;

/**
 * The cosine of the angle between the TF-IDF vectors of two texts.
 */
public class CosineSimilarity extends AbstractSimilarityMeasure
{

	/**
	 * @param index the index of the offers' documents.
	 */
	public CosineSimilarity(Index index)
	{
		super(index);
	}

	/**
	 * @return x&middot;y / (|x| |y|), 0 if a text has no terms.
	 */
	@Override
	public double computeSimilarity(String document1, String document2)
	{
		Map<String, Double> x = getWeights(document1);
		Map<String, Double> y = getWeights(document2);
		double norms = Math.sqrt(dot(x, x) * dot(y, y));
		return norms == 0.0 ? 0.0 : limit(dot(x, y) / norms);
	}
}
