package it.welletor.elet.si.urbe.similarity.interfaces;

import it.welletor.elet.si.urbe.similarity.SimilarityException;

/**
 * Similarity of semantic annotations (concepts of ontologies).
 */
public interface IOntologySimilarity {

	/**
	 * Similarity of two annotations.
	 * @param query the URI of the query's concept
	 * @param document the URI of the published concept
	 * @return the similarity value
	 * @throws SimilarityException if an annotation is no URI
	 */
	public double annotationSim(String query, String document) throws SimilarityException;
}
