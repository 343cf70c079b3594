package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training;

import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.SubsumptionMatchingResult;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader.RelevanceReader;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.IResultMerger;

import java.net.URL;
import java.util.Vector;

/** This class wraps the results for the numerous DoM matchers in one single-line data record. The following
 *  matchers are wrapped:
 *  <ul>
 *    <li>The results for <b>exact</b> matching pairs. Stored in the variable m_smrIn[0].</li> 
 *    <li>The results for <b>plug-ins</b> matching pairs. Stored in the variable m_smrIn[1].</li>
 *    <li>The results for <b>subsumption</b> matching pairs. Stored in the variable m_smrIn[2].</li> 
 *    <li>The results for <b>fail</b> matching pairs. Stored in the variable m_smrIn[3].</li>
 *  </ul>
 *  The array m_smrOut shows the case of the corresponding output matches.
 *  <br><br>
 *  Note that only relative numbers of SMRs can be stored in such a record. This is done 
 *  internally by the addition of an extra constructor that processes the source Vector<SMR> 
 *  into a single SMR by extracting the needed values.
 *  
 */
public class SubsumptionWeightTrainingRecord
{
	/* The request WSDL document */
	public URL m_requestURL;
	
	/* The offer WSDL document */
	public URL m_offerURL;
	
	/* The similarity values of the input matches. */
	public double[] m_smrIn = new double[4];
	
	/* The similarity values of the output matches. */
	public double[] m_smrOut = new double[4];
	
	/**
	 * Only values above zero mark the offer as relevant in SubsumptionWeightGenerator.
	 */
	public double m_similarity;

	/** Creates a new input-output test record. Generally the constructor with the Vector<SMR> parameter
	 * should be used as it makes sure everthing is formated correctly. It should only be applied for 
	 * very special cases when the results of a SMR are already evaluated. 
	 * @param inExact
	 * @param inPlugIn
	 * @param inSubsume
	 * @param inFail
	 * @param outExact
	 * @param outPlugIn
	 * @param outSubsume
	 * @param outFail
	 * @see SubsumptionMatchingResult
	 */
	public SubsumptionWeightTrainingRecord(URL reqURL, URL offURL, double inExact, double inPlugIn, double inSubsume, double inFail, double outExact, double outPlugIn, double outSubsume, double outFail, double similarity)
	{
		m_requestURL = reqURL;
		m_offerURL = offURL;
		m_smrIn[0] = inExact;
		m_smrIn[1] = inPlugIn;
		m_smrIn[2] = inSubsume;
		m_smrIn[3] = inFail;
		m_smrOut[0] = outExact;
		m_smrOut[1] = outPlugIn;
		m_smrOut[2] = outSubsume;
		m_smrOut[3] = outFail;
		m_similarity = similarity;
	}
	
	/** Creates a new subsumption weight training data record from the results of the 
	 * subsumption matching on the input and output messages. The relevance details are filled
	 * via the RelevanceReader.
	 */
	public SubsumptionWeightTrainingRecord(URL reqURL, URL offURL, Vector<SubsumptionMatchingResult> smrInput, Vector<SubsumptionMatchingResult> smrOutput, IResultMerger iResMerger)
	{
		m_requestURL = reqURL;
		m_offerURL = offURL;
		// Null entries add nothing here but still count in smrInput.size() below, which lowers
		// every fraction.
		for(SubsumptionMatchingResult currSMR : smrInput)
			if(currSMR==null) continue;
			else if (currSMR.m_domLevel == SubsumptionMatchingResult.DoMLevel.EXACT) m_smrIn[0]++;
			else if (currSMR.m_domLevel == SubsumptionMatchingResult.DoMLevel.SUPER) m_smrIn[1]+=iResMerger.merge(1, currSMR.m_pathLength);
			else if (currSMR.m_domLevel == SubsumptionMatchingResult.DoMLevel.SUB) m_smrIn[2]+=iResMerger.merge(1, currSMR.m_pathLength);
			else m_smrIn[3]++;
		
		for(SubsumptionMatchingResult currSMR : smrOutput)
			if(currSMR==null) continue;
			else if (currSMR.m_domLevel == SubsumptionMatchingResult.DoMLevel.EXACT) m_smrOut[0]++;
			else if (currSMR.m_domLevel == SubsumptionMatchingResult.DoMLevel.SUPER) m_smrOut[1]+=iResMerger.merge(1, currSMR.m_pathLength);
			else if (currSMR.m_domLevel == SubsumptionMatchingResult.DoMLevel.SUB) m_smrOut[2]+=iResMerger.merge(1, currSMR.m_pathLength);
			else m_smrOut[3]++;
		
		// Turns the counts into fractions of the vector size. For example, 2 EXACT and 1 fail out
		// of 4 inputs give 0.5 and 0.25. An empty vector leaves all four at zero instead of NaN.
		if(smrInput.size()!=0) for(int idx=0;idx<m_smrIn.length;idx++) m_smrIn[idx] /= smrInput.size();
		if(smrOutput.size()!=0) for(int idx=0;idx<m_smrOut.length;idx++) m_smrOut[idx] /= smrOutput.size();
		// The reference similarity comes from RelevanceReader, looked up after the fractions are
		// computed.
		m_similarity = RelevanceReader.getRelevanceRating(reqURL, offURL).getNumericalRelevance();
	}
	
	
	/** Serializes this subsumption test record with the given separator. */
	public String serialize(String separator)
	{
		// Field order must match SubsumptionWeightGenerator.readFromCSVFile: request, offer, four
		// input fractions, four output fractions, then similarity.
		StringBuffer res = new StringBuffer();
		res.append(m_requestURL.toString()+separator);
		res.append(m_offerURL.toString()+separator);
		for(double f : m_smrIn) res.append(f+separator);
		for(double f : m_smrOut) res.append(f+separator);
		res.append(m_similarity);
		return res.toString();
	}
	
	/** Simply serializes the record with a TAB. */
	public String toString()
	{
		return serialize("\t");
	}
}
