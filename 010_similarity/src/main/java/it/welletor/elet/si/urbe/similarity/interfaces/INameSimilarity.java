package it.welletor.elet.si.urbe.similarity.interfaces;

import it.welletor.elet.si.urbe.similarity.SimilarityException;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Similarity of names, made of terms.
 */
public interface INameSimilarity {

	/**
	 * Splits a name into its terms.
	 * @param name the name
	 * @return its terms, lower case
	 */
	public Vector termScomposition(String name);

	/**
	 * Similarity of two lists of terms.
	 * @param query the terms of the query name
	 * @param published the terms of the published name
	 * @return the similarity value
	 * @throws SimilarityException if a similarity can't be computed
	 * @throws SQLException if a term store fails
	 */
	public double nameSim(Vector query, Vector published) throws SimilarityException, SQLException;

	/**
	 * Similarity of two names.
	 * @param query the query name
	 * @param published the published name
	 * @return the similarity value
	 * @throws SimilarityException if a similarity can't be computed
	 * @throws SQLException if a term store fails
	 */
	public double nameSim(String query, String published) throws SimilarityException, SQLException;
}
