package de.dfki.sawsdlmx.sawsdl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Set;
import java.util.Vector;

/**
 * A service description with SAWSDL annotations, read from its location: the
 * services it describes. {@link SAWSDL1_1Document} and
 * {@link SAWSDL2_0Document} read the two WSDL versions.
 */
public abstract class SAWSDLDocument
{

	/** The location of the description. */
	protected URI source = null;

	/** The services of the description. */
	protected Vector<SAWSDLService> services = new Vector<SAWSDLService>();

	/**
	 * @param source location of the description.
	 */
	protected SAWSDLDocument(URI source)
	{
		this.source = source;
	}

	/**
	 * @return the services of the description.
	 */
	public Collection<SAWSDLService> getServices()
	{
		return this.services;
	}

	/**
	 * Adds the URIs of a sawsdl:modelReference value, a list separated by white space.
	 * 
	 * @throws URISyntaxException for the first item that is no URI.
	 */
	protected static void parseModelReferences(Set<URI> modelReferences, String references) throws URISyntaxException
	{
		for (String reference : references.trim().split("\\s+"))
			if (reference.length() > 0)
				modelReferences.add(new URI(reference));
	}

	/**
	 * @return the message telling that the item of the exception is no URI.
	 */
	protected String noURI(URISyntaxException e)
	{
		return "The model reference " + e.getInput() + " in " + this.source + " is no URI.";
	}
}
