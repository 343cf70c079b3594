package de.dfki.sawsdlmx.matcher;

/**
 * A text similarity measure over an index of the offers' documents: the
 * matchers index the offers' documents, then compare request and offer
 * documents.
 */
public interface ISimilarityMeasure
{

	/**
	 * Removes every document from the index.
	 */
	public void clearIndex();

	/**
	 * Adds a document to the index, replacing one of the same id.
	 * 
	 * @param id the document's id.
	 * @param document the document's text.
	 */
	public void indexDocument(String id, String document);

	/**
	 * @param document1 a text.
	 * @param document2 another text.
	 * @return the similarity of the two texts, in [0,1].
	 */
	public double computeSimilarity(String document1, String document2);
}
