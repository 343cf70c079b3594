/*
 * Stand-in for the OWL-S API's org.mindswap.owl.OWLClass: a Jena resource naming a class.
 */
package org.mindswap.owl;

import java.net.URI;

import com.hp.hpl.jena.rdf.model.Resource;

/**
 * A named class.
 */
public class OWLClass {

	private final Resource resource;

	/**
	 * @param resource the Jena resource of the class.
	 */
	public OWLClass(Resource resource) {
		this.resource = resource;
	}

	/**
	 * @return the Jena resource of the class.
	 */
	public Resource getResource() {
		return this.resource;
	}

	/**
	 * @return the class URI.
	 */
	public URI getURI() {
		return URI.create(this.resource.getURI());
	}

	@Override
	public String toString() {
		return this.resource.getURI();
	}
}
