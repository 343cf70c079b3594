package de.dfki.sawsdlmx.matcher;

import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

/**
 * A matching result with a logic-based degree of match besides the
 * similarity. Such results rank by degree first, then by similarity.
 */
public abstract class SemanticMatchingResult extends MatchingResult
{

	/**
	 * The degrees of match, from the worst to the best.
	 */
	public enum DegreeOfMatch { FAIL, SUBSUMEDBY, SUBSUMES, PLUGIN, EXACT };

	/** The degree of match. */
	protected DegreeOfMatch degreeOfMatch = null;

	/**
	 * @param service the matched offer (may be <tt>null</tt> for a bound).
	 * @param degreeOfMatch the degree of match.
	 * @param similarity the similarity, in [0,1].
	 * @throws MatchingException if the similarity lies outside [0,1].
	 */
	public SemanticMatchingResult(SAWSDLService service, DegreeOfMatch degreeOfMatch, double similarity)
			throws MatchingException
	{
		super(service, similarity);
		this.degreeOfMatch = degreeOfMatch;
	}

	/**
	 * @return the degree of match.
	 */
	public DegreeOfMatch getDegreeOfMatch()
	{
		return this.degreeOfMatch;
	}

	/**
	 * Orders better results first: the better degree of match, for equal degrees the higher
	 * similarity.
	 * 
	 * @param other the result to compare with.
	 * @return negative, zero or positive as this result ranks before, with or after the other.
	 */
	@Override
	public int compareTo(MatchingResult other)
	{
		if (other instanceof SemanticMatchingResult)
		{
			int degrees = ((SemanticMatchingResult) other).degreeOfMatch.compareTo(this.degreeOfMatch);
			if (degrees != 0)
				return degrees;
		}
		return super.compareTo(other);
	}

	/**
	 * @return the name of the offer, the degree of match and the similarity.
	 */
	@Override
	public String toString()
	{
		return (this.service == null ? "null" : this.service.getName().toString()) + " (" + this.degreeOfMatch
				+ ", " + this.similarity + ")";
	}
}
