package de.dfki.sawsdlmx.matcher;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.net.URI;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Combines the {@link LogicBasedMatcher} with the
 * {@link StructuredTextSimilarityMatcher}: each offer gets its logic-based
 * degree of match and its text similarity; a similarity below the threshold
 * counts as 0. The compensative variant keeps every logic-based degree and lets
 * the similarity rank the offers of one degree, so that similar offers the
 * logic-based matcher fails rank before dissimilar ones. The integrative
 * variant also demands the threshold of a logic-based match: a match whose
 * similarity lies below it is demoted to FAIL.
 */
public class HybridMatcher extends AbstractMatchingEngine
{

	private Logger logger = Logger.getLogger(this.getClass());

	private ISimilarityMeasure inputSimilarityMeasure = null;

	private ISimilarityMeasure outputSimilarityMeasure = null;

	private double threshold = 0.0;

	private boolean integrative = false;

	/**
	 * Creates a compensative hybrid matcher.
	 * 
	 * @param serviceRegistry the offers to match against.
	 * @param inputMeasure the similarity measure of the inputs.
	 * @param outputMeasure the similarity measure of the outputs.
	 * @param threshold the similarity below which a similarity counts as 0.
	 */
	public HybridMatcher(ServiceRegistry serviceRegistry, ISimilarityMeasure inputMeasure,
			ISimilarityMeasure outputMeasure, double threshold)
	{
		this(serviceRegistry, inputMeasure, outputMeasure, threshold, false);
	}

	/**
	 * @param serviceRegistry the offers to match against.
	 * @param inputMeasure the similarity measure of the inputs.
	 * @param outputMeasure the similarity measure of the outputs.
	 * @param threshold the similarity below which a similarity counts as 0.
	 * @param integrative whether a logic-based match also needs the threshold (else it is
	 *            compensative).
	 */
	public HybridMatcher(ServiceRegistry serviceRegistry, ISimilarityMeasure inputMeasure,
			ISimilarityMeasure outputMeasure, double threshold, boolean integrative)
	{
		super(serviceRegistry);
		this.inputSimilarityMeasure = inputMeasure;
		this.outputSimilarityMeasure = outputMeasure;
		this.threshold = threshold;
		this.integrative = integrative;
	}

	/**
	 * @return a ranking of {@link HybridMatchingResult}s, best first.
	 */
	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri) throws MatchingException
	{
		Vector<MatchingResult> logicRanking = new LogicBasedMatcher(this.serviceRegistry).matchRequest(requestUri);
		Vector<MatchingResult> textRanking = new StructuredTextSimilarityMatcher(this.serviceRegistry,
				this.inputSimilarityMeasure, this.outputSimilarityMeasure).matchRequest(requestUri);
		Map<SAWSDLService, Double> similarities = new IdentityHashMap<SAWSDLService, Double>();
		for (MatchingResult result : textRanking)
			similarities.put(result.getMatchedService(), result.getSimilarity());

		Vector<MatchingResult> ranking = new Vector<MatchingResult>();
		for (MatchingResult result : logicRanking)
		{
			SAWSDLService offer = result.getMatchedService();
			Double similarity = similarities.get(offer);
			boolean belowThreshold = similarity == null || similarity < this.threshold;
			double sim = belowThreshold ? 0.0 : similarity;
			HybridMatchingResult.DegreeOfMatch degree = HybridMatchingResult.DegreeOfMatch
					.valueOf(((LogicBasedMatchingResult) result).getDegreeOfMatch().name());
			if (this.integrative && degree != HybridMatchingResult.DegreeOfMatch.FAIL && belowThreshold)
			{
				this.logger.info(offer.getName() + ": " + degree + " demoted to FAIL, similarity " + similarity
						+ " below " + this.threshold + ".");
				degree = HybridMatchingResult.DegreeOfMatch.FAIL;
			}
			ranking.add(new HybridMatchingResult(offer, degree, sim));
		}
		Collections.sort(ranking);
		return ranking;
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.AbstractMatchingEngine#clone()
	 */
	@Override
	public IMatchingEngine clone()
	{
		return new HybridMatcher(this.serviceRegistry, this.inputSimilarityMeasure, this.outputSimilarityMeasure,
				this.threshold, this.integrative);
	}
}
