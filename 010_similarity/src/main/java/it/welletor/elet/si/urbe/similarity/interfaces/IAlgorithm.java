package it.welletor.elet.si.urbe.similarity.interfaces;

import edu.uga.cs.lsdis.sawsdl.Definition;
import edu.uga.cs.lsdis.sawsdl.PortType;

import it.welletor.elet.si.urbe.similarity.SimilarityException;

import java.sql.SQLException;

/**
 * An algorithm that computes the similarity of two port types.
 */
public interface IAlgorithm {

	/**
	 * Calculates the similarity between two port types.
	 * @param query the port type of the query
	 * @param queryDefinition the WSDL definition of the query
	 * @param published the port type of the published service
	 * @param publishedDefinition the WSDL definition of the published service
	 * @return the similarity value
	 * @throws SimilarityException if a similarity can't be computed
	 * @throws SQLException if a term store fails
	 */
	public double fSim(PortType query, Definition queryDefinition, PortType published, Definition publishedDefinition) throws SimilarityException, SQLException;

	/**
	 * @return the name similarity the algorithm uses
	 */
	public INameSimilarity getNameSimilarity();
}
