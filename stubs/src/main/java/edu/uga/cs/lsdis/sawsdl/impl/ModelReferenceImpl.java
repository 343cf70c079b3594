/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl;

import java.net.URI;

import edu.uga.cs.lsdis.sawsdl.ModelReference;

/**
 * A model reference: equal to another of the same URI.
 */
public class ModelReferenceImpl implements ModelReference {

	private final URI uri;

	/**
	 * @param uri the concept's URI.
	 */
	public ModelReferenceImpl(URI uri) {
		this.uri = uri;
	}

	/** {@inheritDoc} */
	public URI getURI() {
		return uri;
	}

	/** @return the URI. */
	public String toString() {
		return uri.toString();
	}

	/** Same URI. */
	public boolean equals(Object o) {
		return o instanceof ModelReference && uri.equals(((ModelReference) o).getURI());
	}

	/** The URI's hash. */
	public int hashCode() {
		return uri.hashCode();
	}
}
