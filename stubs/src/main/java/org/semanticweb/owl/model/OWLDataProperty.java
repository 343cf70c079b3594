/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLDataProperty: wraps an OWL API 3 data
 * property.
 */
package org.semanticweb.owl.model;

import java.net.URI;

/**
 * A named data property.
 */
public class OWLDataProperty {

	private final org.semanticweb.owlapi.model.OWLDataProperty property;

	/**
	 * @param property the OWL API 3 property to wrap.
	 */
	public OWLDataProperty(org.semanticweb.owlapi.model.OWLDataProperty property) {
		this.property = property;
	}

	/**
	 * @return the wrapped OWL API 3 property.
	 */
	public org.semanticweb.owlapi.model.OWLDataProperty getOWLAPI3Property() {
		return this.property;
	}

	/**
	 * @return the URI of the property.
	 */
	public URI getURI() {
		return this.property.getIRI().toURI();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OWLDataProperty && ((OWLDataProperty) other).property.equals(this.property);
	}

	@Override
	public int hashCode() {
		return this.property.hashCode();
	}

	@Override
	public String toString() {
		return getURI().toString();
	}
}
