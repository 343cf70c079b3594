package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training;

import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader.RelevanceReader;

import java.net.URL;

/** This class wraps the results of the numerous DoM matchers in one single-line data record.
 *  
 */
public class LevelWeightTrainingRecord
{
	/** The request WSDL document */
	public URL m_requestURL;
	
	/** The offer WSDL document */
	public URL m_offerURL;
	
	/** The similarity values of the level 0 .. level 3 matchers. Should be arranged 
	 * in the following order: Interface, Operations, Input Set, Output Set. */
	public double[] m_sims = new double[4];
	
	/** The reference numerical similarity between the request and the offer. This value
	 * is either given explicitly or retrieved via the RelevanceReader. */
	public double m_similarity;
	
	/** 
	 * Creates a new training data instance with weights for all matchers. The reference similarity 
	 * is retrieved via the RelevanceReader.  
	 */
	public LevelWeightTrainingRecord(URL reqURL, URL offURL, double simIface, double simOp, double simIn, double simOut)
	{
		m_requestURL = reqURL;
		m_offerURL = offURL;
		// Index order here fixes the column order of the regression and of the resulting weights.
		m_sims[0] = simIface;
		m_sims[1] = simOp;
		m_sims[2] = simIn;
		m_sims[3] = simOut;
		// Unlike the other constructor, the reference similarity is fetched from RelevanceReader
		// at construction.
		m_similarity = RelevanceReader.getRelevanceRating(reqURL, offURL).getNumericalRelevance();
	}
	
	/** 
	 * Creates a new training data instance with weights for all matchers, including the given 
	 * reference similarity. 
	 */
	public LevelWeightTrainingRecord(URL reqURL, URL offURL, double simIface, double simOp, double simIn, double simOut, double similarity)
	{
		m_requestURL = reqURL;
		m_offerURL = offURL;
		m_sims[0] = simIface;
		m_sims[1] = simOp;
		m_sims[2] = simIn;
		m_sims[3] = simOut;
		m_similarity = similarity;
	}
	
	/** 
	 * Serialize this record. Should ensure that the serialized version can be read via a StringTokenizer
	 * with the same separator that is given to this method.
	 */
	public String serialize(String separator)
	{
		// Field order must match LevelWeightGenerator.readFromCSVFile: request, offer, four level
		// similarities, then similarity. A separator occurring inside a URL would split it into
		// extra tokens.
		StringBuffer res = new StringBuffer();
		res.append(m_requestURL.toString()+separator);
		res.append(m_offerURL.toString()+separator);
		for(double f : m_sims) res.append(f+separator);
		res.append(m_similarity);
		return res.toString();
	}
	
	/** Simply serializes the record with a TAB. */
	public String toString()
	{
		return serialize("\t");
	}
}
