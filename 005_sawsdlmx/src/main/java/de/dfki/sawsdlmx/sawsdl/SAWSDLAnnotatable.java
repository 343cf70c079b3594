package de.dfki.sawsdlmx.sawsdl;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * A named part of a service description that SAWSDL model references annotate.
 */
public abstract class SAWSDLAnnotatable
{

	/** The name of the annotated part. */
	protected QName name = null;

	/**
	 * The sawsdl:modelReference URIs, in document order (the matchers use the first one).
	 */
	protected Set<URI> modelReferences = new LinkedHashSet<URI>();

	/**
	 * @param name the name of the annotated part.
	 */
	public SAWSDLAnnotatable(QName name)
	{
		this.name = name;
	}

	/**
	 * @return the name of the annotated part.
	 */
	public QName getName()
	{
		return this.name;
	}

	/**
	 * @return the model references, in document order.
	 */
	public Set<URI> getModelReferences()
	{
		return this.modelReferences;
	}
}
