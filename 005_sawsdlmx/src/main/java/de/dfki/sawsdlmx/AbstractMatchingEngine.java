package de.dfki.sawsdlmx;

import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.net.URI;
import java.util.Collection;
import java.util.Vector;

/**
 * Base of the matching engines: holds the registry of service offers and reads
 * requests.
 */
public abstract class AbstractMatchingEngine implements IMatchingEngine
{

	/** The offers to match against and the ontology handlers to reason with. */
	protected ServiceRegistry serviceRegistry = null;

	/**
	 * Creates an engine whose registry a subclass sets itself.
	 */
	protected AbstractMatchingEngine()
	{
	}

	/**
	 * @param serviceRegistry the offers to match against.
	 */
	public AbstractMatchingEngine(ServiceRegistry serviceRegistry)
	{
		this.serviceRegistry = serviceRegistry;
	}

	/**
	 * Reads the request described at the given URI without registering it.
	 * 
	 * @param requestUri location of a WSDL 1.1 or 2.0 description with SAWSDL annotations.
	 * @return the first service of the description.
	 * @throws MatchingException if the description cannot be read or holds no service.
	 */
	protected SAWSDLService getRequestService(URI requestUri) throws MatchingException
	{
		Collection<SAWSDLService> services = ServiceRegistry.parse(requestUri);
		if (services.isEmpty())
			throw new MatchingException("The request " + requestUri + " describes no service.");
		return services.iterator().next();
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.IMatchingEngine#matchRequest(java.net.URI)
	 */
	public abstract Vector<MatchingResult> matchRequest(URI requestUri) throws MatchingException;

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.IMatchingEngine#clone()
	 */
	@Override
	public abstract IMatchingEngine clone();
}
