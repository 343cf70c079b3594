/*
 * Reads pairwise term scores from a database table named similarity, with columns termA, termB and
 * value. It uses one Connection taken from ConnectionManager in the constructor and kept for the
 * object's life. A pair may be stored in either column order, so both lookups match the term in
 * either column. Each query uses a new PreparedStatement, which is closed in a finally block
 * whether the query succeeds or fails.
 */
package it.welletor.elet.si.urbe.similarity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Thesaurus {

	private Connection connection;
	private static Log log = LogFactory.getLog(Thesaurus.class);
	
	/**
	 * The properties are only logged; if no connection can be obtained, the failure is rethrown
	 * carrying only its message.
	 */
	public Thesaurus(Properties props) throws SimilarityException {
	
		log.debug("The following properties set has been defined for Thesaurus");
		log.debug(props);

		try {
			connection = ConnectionManager.aquireConnection();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SimilarityException(e.getMessage());
		} 
	}
	
	public List findSimilarTerms(String term) throws SimilarityException {
		PreparedStatement statement = null;
		
		try {			
			List similarTerms = new LinkedList();		
			statement = connection.prepareStatement(
					"SELECT * FROM similarity where (termA = ? OR termB = ?)");
			statement.setString(1, term);
			statement.setString(2, term);
			
			ResultSet rs = statement.executeQuery();			

			while(rs.next()) {
				// The term's own column is found with a case-insensitive test, and the value from
				// the other column is returned. A row with the term in both columns therefore
				// yields the term itself.
				if(rs.getString("termA").equalsIgnoreCase(term)) {
					SimilarTerm similarTerm = new SimilarTerm(
						rs.getString("termB"),
						rs.getDouble("value")
					);
					similarTerms.add(similarTerm);
				} else {
					SimilarTerm similarTerm = new SimilarTerm(
							rs.getString("termA"),
							rs.getDouble("value")
						);					
						similarTerms.add(similarTerm);
				}
			}
			
			return similarTerms;
		} catch (Exception e) {
			throw new SimilarityException(e.getMessage());
		} finally {
			closeStatement(statement);
		}
	}
	
	public double findSimilarity(String termA, String termB) throws SimilarityException {
		PreparedStatement statement = null;
		
	    double maxSimilarity = 0.0;
		try {
			statement = connection.prepareStatement(
					"SELECT * FROM similarity where ((termA = ? AND termB = ?) OR " +
					"(termA = ? AND termB = ?))"
					);
			statement.setString(1, termA);
			statement.setString(2, termB);
			statement.setString(3, termB);
			statement.setString(4, termA);
			
			ResultSet rs = statement.executeQuery();
			
			// The highest value among matching rows wins; with no rows, or only values at or below
			// 0.0, the result is 0.0.
			while(rs.next()) {
				if(rs.getDouble("value")>maxSimilarity) {
					maxSimilarity = rs.getDouble("value");
				}
			}
			return maxSimilarity;
		} catch (Exception e) {
			throw new SimilarityException(e);
		} finally {
			closeStatement(statement);
		}
	}

	// Closing the statement also closes its result set.
	private static void closeStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (Exception e) {
				log.debug(e);
			}
		}
	}
}
