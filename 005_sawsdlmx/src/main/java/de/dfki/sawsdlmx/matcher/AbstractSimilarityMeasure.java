package de.dfki.sawsdlmx.matcher;

import de.dfki.owlsmx.Indexer.Index;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the similarity measures: keeps the index and weights the terms of a
 * document by TF-IDF.
 */
public abstract class AbstractSimilarityMeasure implements ISimilarityMeasure
{

	/** The index of the offers' documents. */
	protected Index index = null;

	/**
	 * @param index the index of the offers' documents.
	 */
	public AbstractSimilarityMeasure(Index index)
	{
		this.index = index;
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.ISimilarityMeasure#clearIndex()
	 */
	public void clearIndex()
	{
		this.index.clear();
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.ISimilarityMeasure#indexDocument(java.lang.String, java.lang.String)
	 */
	public void indexDocument(String id, String document)
	{
		this.index.addDocument(id, document);
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.ISimilarityMeasure#computeSimilarity(java.lang.String, java.lang.String)
	 */
	public abstract double computeSimilarity(String document1, String document2);

	/**
	 * Weights each term of a document by its frequency in the document times its inverse
	 * document frequency in the index, log((1 + N) / (1 + df)) + 1 for N indexed documents (so
	 * that a term of no or of every indexed document keeps a positive weight).
	 * 
	 * @param document a text.
	 * @return the weight of each of its terms.
	 */
	protected Map<String, Double> getWeights(String document)
	{
		Map<String, Double> weights = new LinkedHashMap<String, Double>();
		double documents = this.index.getNumberOfDocuments();
		for (Map.Entry<String, Integer> term : this.index.getTermFrequencies(document).entrySet())
		{
			double idf = Math.log((1.0 + documents) / (1.0 + this.index.getDocumentFrequency(term.getKey()))) + 1.0;
			weights.put(term.getKey(), term.getValue() * idf);
		}
		return weights;
	}

	/**
	 * @return the scalar product of two weight vectors.
	 */
	protected static double dot(Map<String, Double> x, Map<String, Double> y)
	{
		double product = 0.0;
		for (Map.Entry<String, Double> term : x.entrySet())
		{
			Double weight = y.get(term.getKey());
			if (weight != null)
				product += term.getValue() * weight;
		}
		return product;
	}

	/**
	 * @return the value limited to [0,1] (against rounding).
	 */
	protected static double limit(double similarity)
	{
		return Math.max(0.0, Math.min(1.0, similarity));
	}
}
