package de.dfki.sawsdlmx;

import de.dfki.sawsdlmx.ontology.IOntologyHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.sawsdl.SAWSDL1_1Document;
import de.dfki.sawsdlmx.sawsdl.SAWSDL2_0Document;
import de.dfki.sawsdlmx.sawsdl.SAWSDLInterface;
import de.dfki.sawsdlmx.sawsdl.SAWSDLOperation;
import de.dfki.sawsdlmx.sawsdl.SAWSDLParameter;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Registry of the service offers known to the matchers, and of the ontology
 * handlers that reason about the concepts the offers' annotations refer to.
 * Registering a description loads each ontology it refers to into every
 * applicable handler.
 */
public class ServiceRegistry
{

	private Logger logger = Logger.getLogger(this.getClass());

	/** The registered services, by the source of their description, in registration order. */
	private LinkedHashMap<URI, Collection<SAWSDLService>> services = new LinkedHashMap<URI, Collection<SAWSDLService>>();

	/** The ontology handlers, in the order they were added. */
	private Vector<IOntologyHandler> ontologyHandlers = new Vector<IOntologyHandler>();

	/**
	 * Creates an empty registry without ontology handlers.
	 */
	public ServiceRegistry()
	{
	}

	/**
	 * Adds a handler that the ontologies of services registered from now on are loaded into.
	 * 
	 * @param ontologyHandler the handler.
	 */
	public void addOntologyHandler(IOntologyHandler ontologyHandler)
	{
		this.ontologyHandlers.add(ontologyHandler);
	}

	/**
	 * Registers the services described at the given URI and loads the ontologies their
	 * annotations refer to into the ontology handlers. A description registered before is not
	 * read again.
	 * 
	 * @param source location of a WSDL 1.1 or 2.0 description with SAWSDL annotations.
	 * @return the services of the description.
	 * @throws MatchingException if the description cannot be read.
	 */
	public Collection<SAWSDLService> registerServices(URI source) throws MatchingException
	{
		if (this.services.containsKey(source))
			return this.services.get(source);
		Collection<SAWSDLService> described = parse(source);
		Set<URI> ontologies = new LinkedHashSet<URI>();
		for (SAWSDLService service : described)
			for (SAWSDLInterface sawsdlInterface : service.getInterfaces())
				for (SAWSDLOperation operation : sawsdlInterface.getOperations())
				{
					addOntologies(operation.getInputs(), ontologies);
					addOntologies(operation.getOutputs(), ontologies);
				}
		for (URI ontology : ontologies)
			for (IOntologyHandler handler : this.ontologyHandlers)
			{
				try
				{
					if (handler.isApplicable(ontology))
						handler.addToKnowledgeBase(ontology);
				}
				catch (OntologyException e)
				{
					this.logger.error("Unable to load " + ontology + " into " + handler.getLabel() + ".", e);
				}
			}
		this.services.put(source, described);
		this.logger.info("Registered " + described.size() + " service(s) from " + source + ".");
		return described;
	}

	/**
	 * @return every registered service, in registration order.
	 */
	public Collection<SAWSDLService> getAllRegisteredServices()
	{
		Vector<SAWSDLService> all = new Vector<SAWSDLService>();
		for (Collection<SAWSDLService> described : this.services.values())
			all.addAll(described);
		return all;
	}

	/**
	 * @return the ontology handlers, in the order they were added.
	 */
	public Collection<IOntologyHandler> getAllOntologyHandlers()
	{
		return this.ontologyHandlers;
	}

	/**
	 * Reads the services of a description: as WSDL 1.1 first, then as WSDL 2.0.
	 * 
	 * @param source location of the description.
	 * @return the services it describes.
	 * @throws MatchingException if it is neither a readable WSDL 1.1 nor 2.0 description.
	 */
	static Collection<SAWSDLService> parse(URI source) throws MatchingException
	{
		try
		{
			return new SAWSDL1_1Document(source).getServices();
		}
		catch (Exception wsdl11Exception)
		{
			try
			{
				return new SAWSDL2_0Document(source).getServices();
			}
			catch (Exception wsdl20Exception)
			{
				MatchingException e = new MatchingException("Unable to read " + source + " as WSDL 1.1 ("
						+ wsdl11Exception.getMessage() + ") or WSDL 2.0 (" + wsdl20Exception.getMessage() + ").",
						wsdl11Exception);
				e.addSuppressed(wsdl20Exception);
				throw e;
			}
		}
	}

	/**
	 * Collects the ontologies (the model references without fragment) of the given parameters.
	 */
	private void addOntologies(Collection<SAWSDLParameter> parameters, Set<URI> ontologies)
	{
		for (SAWSDLParameter parameter : parameters)
			for (URI modelReference : parameter.getModelReferences())
			{
				try
				{
					ontologies.add(new URI(modelReference.getScheme(), modelReference.getSchemeSpecificPart(), null));
				}
				catch (URISyntaxException e)
				{
					this.logger.error("No ontology for " + modelReference + ".", e);
				}
			}
	}

	/**
	 * @return the registered services and the ontology handlers.
	 */
	@Override
	public String toString()
	{
		String result = "Service registry: " + getAllRegisteredServices().size() + " service(s)\n";
		for (SAWSDLService service : getAllRegisteredServices())
			result += service.toString() + "\n";
		for (IOntologyHandler handler : this.ontologyHandlers)
			result += handler.toString() + "\n";
		return result;
	}
}
