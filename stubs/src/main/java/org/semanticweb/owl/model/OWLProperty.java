/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLProperty, the common type of its data and
 * object properties: wraps an OWL API 3 property, to which equality and the name are handed on.
 */
package org.semanticweb.owl.model;

import org.semanticweb.owlapi.model.OWLEntity;

/**
 * A named property; equal to another wrapper of the same OWL API 3 property.
 *
 * @param <P> the OWL API 3 property type
 */
public abstract class OWLProperty<P extends OWLEntity> {

	private final P property;

	/**
	 * @param property the OWL API 3 property to wrap.
	 */
	protected OWLProperty(P property) {
		this.property = property;
	}

	/**
	 * @return the wrapped OWL API 3 property.
	 */
	public P getOWLAPI3Property() {
		return this.property;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OWLProperty && ((OWLProperty<?>) other).property.equals(this.property);
	}

	@Override
	public int hashCode() {
		return this.property.hashCode();
	}

	@Override
	public String toString() {
		return this.property.getIRI().toString();
	}
}
