package it.welletor.elet.si.urbe.similarity.interfaces;

import edu.uga.cs.lsdis.sawsdl.Definition;

import it.welletor.elet.si.urbe.similarity.SimilarityException;

import java.sql.SQLException;

import javax.xml.namespace.QName;

/**
 * The similarity engine of WSDL descriptions and names.
 */
public interface ISimilarityEngine {

	/**
	 * Similarity of every pair of port types.
	 * @param query the query's definition
	 * @param published the published definition
	 * @return one value per pair, query port types outer
	 * @throws SimilarityException if a similarity can't be computed
	 * @throws SQLException if a term store fails
	 */
	public double[] fSim(Definition query, Definition published) throws SimilarityException, SQLException;

	/**
	 * Similarity of two port types.
	 * @param query the query's definition
	 * @param ptQuery the name of the query's port type
	 * @param published the published definition
	 * @param ptPublished the name of the published port type
	 * @return the similarity value
	 * @throws SimilarityException if a similarity can't be computed
	 * @throws SQLException if a term store fails
	 */
	public double fSim(Definition query, QName ptQuery, Definition published, QName ptPublished) throws SimilarityException, SQLException;

	/**
	 * Similarity of two names.
	 * @param query the query name
	 * @param published the published name
	 * @return the similarity value
	 * @throws SimilarityException if a similarity can't be computed
	 * @throws SQLException if a term store fails
	 */
	public double nameSim(String query, String published) throws SimilarityException, SQLException;

	/**
	 * @return the algorithm in use
	 */
	public IAlgorithm getAlgorithm();

	/**
	 * @param algorithm the algorithm to use
	 */
	public void setAlgorithm(IAlgorithm algorithm);
}
