/*
 * Scores how alike two identifier names are by splitting each name into lowercase words and
 * comparing every pair of words. nameSim(String, String) runs termScomposition on both names.
 * nameSim(Vector, Vector) then calls termSim for each pair: a case-insensitive match scores 1.0,
 * and any other pair is scored by the WordNet SimilarityAssessor built in the constructor. Pair
 * scores are rounded to four places, and scores under tSimThreshold become 0. The resulting matrix
 * is passed as text to RunLPSolve.run, and its result is divided by the length of the longer word
 * list.
 */
package it.welletor.elet.si.urbe.similarity;

import it.welletor.elet.si.urbe.similarity.interfaces.INameSimilarity;
import it.welletor.elet.si.urbe.similarity.interfaces.IOntologySimilarity;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import wordnet.similarity.SimilarityAssessor;
import wordnet.similarity.WordNotFoundException;

public class TermSimilarity implements INameSimilarity {
	IOntologySimilarity ontSimilarity;
	SimilarityAssessor similarityAssessor;
	/**
	 * Pair scores that round below 0.3 are written as 0 in the matrix; a score that rounds to
	 * exactly 0.3000 is kept.
	 */
	private double tSimThreshold = 0.3;
	private static Log log = LogFactory.getLog(TermSimilarity.class);
	
	/**
	 * Only the assessor is created here; any failure while building it is logged and rethrown as
	 * SimilarityException, so no instance exists without one.
	 */
	public TermSimilarity() throws SimilarityException {
		
		log.debug("The following properties set has been defined for TermSimilarity");
		
		log.info("Accessing thesaurus");
		log.info("Thesaurus accessed");
		log.info("Creating ontologySimilarity");
		log.info("ontologySimilarity created");
		log.info("Creating similarityAssessor");
		try {
			similarityAssessor = new SimilarityAssessor();
		}catch(Exception e) {
			log.error("Error in creating similarityAssessor " + e.getMessage());
			throw new SimilarityException(e);
		}
		log.info("similarityAssessor created");
	}
	
	/**
	 * Reverses the characters, because termScomposition collects each word while scanning from the
	 * end of the name.
	 */
	private String revertString(String s) {
		StringBuffer result = new StringBuffer();
		for(int i=s.length()-1;i>=0;i--)
			result.append(s.charAt(i));
		return result.toString();

	}
	
	/**
	 * Scans right to left; state 1 means the last letter read was upper case. A word ends at '-'
	 * or '_', at an upper-case letter that follows lower case, or before a lower-case letter that
	 * follows an upper-case run, so acronyms stay whole. Digits are dropped, and one-letter words
	 * and "http" or "get" are skipped. Words come out lowercase in reverse order: "getURL" gives
	 * [url], and "_ShoppingMall_Camera" gives [camera, mall, shopping].
	 */
	public Vector termScomposition(String name) {
		Vector terms = new Vector();
		String sub = new String();
		String newString = null;
		int state = 0;
		if(name.length()>0) {
			if(name.charAt(name.length()-1)>='A' && name.charAt(name.length()-1)<='Z')
				state = 1;
			else
				state = 0;
		}
		for(int i=name.length()-1;i>=0;i--) {
			
			if(name.charAt(i)=='-' || name.charAt(i)=='_') {
				if(sub.length()>0) {
					newString = new String(revertString(sub));
					if(!newString.equalsIgnoreCase("Http") && !newString.equalsIgnoreCase("Get") && newString.length()>1)
						terms.add(newString.toLowerCase());
					sub = "";
					if(i!=0)
						if(name.charAt(i-1)>='A' && name.charAt(i-1)<='Z')
							state = 1;
						else
							state = 0;
				}

			}
			else {
				if (name.charAt(i)>='A' && name.charAt(i)<='Z' && state==0) {
					state = 1;
					sub = sub + name.charAt(i);
					if(sub.length()>0) {
						newString = new String(revertString(sub));
						if(!newString.equalsIgnoreCase("Http") && !newString.equalsIgnoreCase("Get") && newString.length()>1)
							terms.add(newString.toLowerCase());
						sub = "";
					}
				}
				else if((name.charAt(i)>='a' && name.charAt(i)<='z') && state==1) {
					// A lower-case letter after an upper-case run flushes that run as its own word
					// and starts a new word with this letter.
					state = 0;
	
					if(sub.length()>0) {
						newString = new String(revertString(sub));
						if(!newString.equalsIgnoreCase("Http") && !newString.equalsIgnoreCase("Get") && newString.length()>1)
							terms.add(newString.toLowerCase());
						sub = "";
					}
					sub = sub + name.charAt(i);
					
	
				}
				else if (name.charAt(i)>='0' && name.charAt(i)<='9') {
					
				}
				else
					sub = sub + name.charAt(i);
			}	
			if(i==0)
				if(sub.length()>1) {	
					newString = new String(revertString(sub));
					if(!newString.equalsIgnoreCase("Http") && !newString.equalsIgnoreCase("Get") && newString.length()>1)
						terms.add(newString.toLowerCase());
				}				
		}
		
		return terms;
	}
	/**
	 * If the assessor throws WordNotFoundException, the result is 0.0, because thesaurusSim never
	 * rises above its initial value.
	 */
	private double termSim(String termA, String termB) throws SimilarityException, SQLException  {
		//  similarity is equal to 1 if both terms are null
		if (termA == null && termB == null)
			return 1.0;
		// otherwise similarity is equal to 0 if only one of the terms is null
		if (termA == null || termB == null)
			return 0.0;
			
		// otherwise similarity is equal to 1 if termA equalTo termB 
		if (termA.equalsIgnoreCase(termB))
			return 1.0;
			
		// otherwise the ontology similarity is used when not zero (it is never computed),
		// else the similarity given by the similarity assessor
		double thesaurusSim = 0.0;
		try {

			double simOnt = 0.0;
				    
			if(simOnt != 0.0){
				return simOnt;
			}
			
			return similarityAssessor.getSimilarity(termA, termB);
		} catch (WordNotFoundException e) {
			if(thesaurusSim > 0.0){
				log.debug("THEASURUS: " + termA + " - " +  termB + "=" + thesaurusSim);
			}					
			return thesaurusSim;
		}

	}
	/**
	 * Both vectors must hold Strings. Scores are appended row by row, each query term against
	 * every published term, separated by spaces, and RunLPSolve.run receives the row and column
	 * counts with that text. For example, "_ShoppingMall_Camera_Price_PortType" against
	 * "_Camera_Price_Porttype" gives 6 and 3 terms, 18 scores, and a divisor of 6.
	 */
	public double nameSim(Vector query, Vector published) throws SimilarityException, SQLException {
		StringBuffer function = new StringBuffer("");
		
		double simOp = 0.0;
		Object[] queryArray = query.toArray();
		Object[] documentArray = published.toArray();
		int max;
		int min;
		if(queryArray.length > documentArray.length) {
			max = queryArray.length;
			min = documentArray.length;
		}
		else {
			max = documentArray.length;
			min = queryArray.length;
		}
		for(int i=0; i < queryArray.length; i++){
			for(int j=0; j < documentArray.length; j++){	
				try {					
					simOp = termSim((String)queryArray[i], (String)documentArray[j]);				
					// Rounding half-up to four decimals happens before the threshold test, so
					// 0.29996 becomes 0.3000 and is kept.
					BigDecimal bg = new BigDecimal(simOp);
					bg = bg.setScale(4, BigDecimal.ROUND_HALF_UP);
					
					if(bg.doubleValue() < tSimThreshold)
						simOp = 0.0;
					else
						simOp = bg.doubleValue();
					
					function.append(simOp + " ");
					
				} catch (SimilarityException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// Empty lists are checked only after the loop, which does nothing when either list is
		// empty. Two empty names score 1.0, one empty name scores 0.0, and RunLPSolve is never
		// reached with a zero size.
		if(max == 0 && min == 0)
			return 1.0;
		
		if(max == 0 || min == 0)
			return 0.0;
		
        return RunLPSolve.run(queryArray.length, documentArray.length,function.toString()) / max;
		
	}
	
	public double nameSim(String query, String published) throws SimilarityException, SQLException {
		Vector queryVector = termScomposition(query);
		Vector publishedVector = termScomposition(published);
		return nameSim(queryVector,publishedVector);
	}	
	
	public static void main(String[] args) throws Exception {
		
		Properties properties = new Properties();
		Config.properties.setProperty("urbe.wsdlsimilarity.wordnet.index",	"plugin/urbemm/res/wn_index");
		TermSimilarity termSimilarity = new TermSimilarity();
		double d = termSimilarity.nameSim("_ShoppingMall_Camera_Price_PortType", "_Camera_Price_Porttype");
		System.out.println("sim = " + d);
		System.out.print("SERVICE PROCEDURE EXECUTED..." + d);
		
	}
	
	
	/**
	 * Calls the assessor 10000 times for one fixed word pair and returns the summed scores; a
	 * WordNotFoundException from any call propagates.
	 */
	public double SimilarityAssessor_VS_database() throws WordNotFoundException, SQLException {
		//find similarity using similarityassessor library

		int MAX = 10000;
		double sim = 0.0;

		String term1 = "auto";
		String term2 = "machine";
		
		for(int i=0; i < MAX; i++){					
			sim += similarityAssessor.getSimilarity(term1, term2);
		
		}
		
		return sim;
	
	}
}
