/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLObjectProperty: wraps an OWL API 3
 * object property.
 */
package org.semanticweb.owl.model;

import java.net.URI;

/**
 * A named object property.
 */
public class OWLObjectProperty {

	private final org.semanticweb.owlapi.model.OWLObjectProperty property;

	/**
	 * @param property the OWL API 3 property to wrap.
	 */
	public OWLObjectProperty(org.semanticweb.owlapi.model.OWLObjectProperty property) {
		this.property = property;
	}

	/**
	 * @return the wrapped OWL API 3 property.
	 */
	public org.semanticweb.owlapi.model.OWLObjectProperty getOWLAPI3Property() {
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
		return other instanceof OWLObjectProperty && ((OWLObjectProperty) other).property.equals(this.property);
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
