package de.dfki.sawsdlmx.matcher;

import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

/**
 * The result of the {@link HybridMatcher}: the logic-based degree of match of
 * an offer and its text similarity.
 */
public class HybridMatchingResult extends SemanticMatchingResult
{

	/**
	 * @param service the matched offer (may be <tt>null</tt> for a bound).
	 * @param degreeOfMatch the degree of match.
	 * @param similarity the text similarity, in [0,1].
	 * @throws MatchingException if the similarity lies outside [0,1].
	 */
	public HybridMatchingResult(SAWSDLService service, DegreeOfMatch degreeOfMatch, double similarity)
			throws MatchingException
	{
		super(service, degreeOfMatch, similarity);
	}
}
