package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sme2.IMatchmakerPlugin;

import java.net.URL;

/**
 * Abstract base matcher plug-in.<br>
 * <br>
 * Do initialization tasks. <br>
 */
public abstract class AbstractSAWSDLMXMatcherPlugin implements IMatchmakerPlugin
{
	/** Registry for SAWSDL-MX */
	protected ServiceRegistry serviceRegistry = null;
	
	/**
	 * Constructor sets up a basic ServiceRegistry
	 *
	 */
	public AbstractSAWSDLMXMatcherPlugin()
		throws OntologyException
	{
		// Subclass constructors run after this one and hand this registry to every matcher they
		// build, so it must exist with its OWL handler first.
		try
		{
			this.serviceRegistry = new ServiceRegistry();
			this.serviceRegistry.addOntologyHandler(new OWLHandler());
		}
		catch (OntologyException e)
		{
			e.printStackTrace();
			// Printed, then rethrown, so a registry without its handler never reaches a subclass.
			throw e;
		}
	}

	/**
	 * Registers the services of the passed document.
	 */
	public void input(URL documentURL)
	{
		// A document that fails to register is printed and skipped, and input still returns
		// normally.
		try
		{
			this.serviceRegistry.registerServices(documentURL.toURI());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
