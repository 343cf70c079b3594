package de.dfki.sawsdlmx;

import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.util.Vector;

/**
 * The result of matching one service offer against a request: the offer and a
 * similarity in [0,1]. Results order best first, so that
 * {@link java.util.Collections#sort(java.util.List)} gives a ranking.
 */
public class MatchingResult implements Comparable<MatchingResult>
{

	/** The matched offer; <tt>null</tt> for a result that only serves as a bound. */
	protected SAWSDLService service = null;

	/** The similarity of the offer to the request, in [0,1]. */
	protected double similarity = 0.0;

	/**
	 * @param service the matched offer (may be <tt>null</tt> for a bound).
	 * @param similarity the similarity, in [0,1].
	 * @throws MatchingException if the similarity lies outside [0,1] (or is NaN).
	 */
	public MatchingResult(SAWSDLService service, double similarity) throws MatchingException
	{
		if (!(similarity >= 0.0 && similarity <= 1.0))
			throw new MatchingException("Similarity " + similarity + " of "
					+ (service == null ? null : service.getName()) + " is not in [0,1].");
		this.service = service;
		this.similarity = similarity;
	}

	/**
	 * @return the matched offer.
	 */
	public SAWSDLService getMatchedService()
	{
		return this.service;
	}

	/**
	 * @return the similarity of the offer to the request, in [0,1].
	 */
	public double getSimilarity()
	{
		return this.similarity;
	}

	/**
	 * The values that describe this result to a learner.
	 * 
	 * @return the similarity as the only feature.
	 */
	public Vector<Double> getFeatures()
	{
		Vector<Double> features = new Vector<Double>();
		features.add(this.similarity);
		return features;
	}

	/**
	 * Orders better results first: negative if this result has the higher similarity.
	 * 
	 * @param other the result to compare with.
	 * @return negative, zero or positive as this result ranks before, with or after the other.
	 */
	@Override
	public int compareTo(MatchingResult other)
	{
		return Double.compare(other.similarity, this.similarity);
	}

	/**
	 * @return the name of the offer and the similarity.
	 */
	@Override
	public String toString()
	{
		return (this.service == null ? "null" : this.service.getName().toString()) + " (" + this.similarity + ")";
	}
}
