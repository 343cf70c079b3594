package de.dfki.sawsdlmx;

import java.net.URI;
import java.util.Vector;

/**
 * A matchmaker: ranks the service offers it knows against a service request.
 */
public interface IMatchingEngine
{

	/**
	 * Matches the request described at the given URI against all known offers.
	 * 
	 * @param requestUri location of the request's SAWSDL description.
	 * @return the results for every offer, best first.
	 * @throws MatchingException if the request cannot be read or matched.
	 */
	public Vector<MatchingResult> matchRequest(URI requestUri) throws MatchingException;

	/**
	 * @return a new matching engine of the same kind and configuration.
	 */
	public IMatchingEngine clone();
}
