/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLClass: wraps an OWL API 3 OWLClass.
 */
package org.semanticweb.owl.model;

import java.net.URI;

/**
 * A named class. Its string form is the plain class URI.
 */
public class OWLClass extends OWLDescription {

	/**
	 * @param owlClass the OWL API 3 class to wrap.
	 */
	public OWLClass(org.semanticweb.owlapi.model.OWLClass owlClass) {
		super(owlClass);
	}

	/**
	 * @return the wrapped OWL API 3 class.
	 */
	public org.semanticweb.owlapi.model.OWLClass getOWLAPI3Class() {
		return this.expression.asOWLClass();
	}

	/**
	 * @return the URI of the class.
	 */
	public URI getURI() {
		return getOWLAPI3Class().getIRI().toURI();
	}

	/**
	 * @return whether this is owl:Thing.
	 */
	public boolean isOWLThing() {
		return this.expression.isOWLThing();
	}

	/**
	 * @return whether this is owl:Nothing.
	 */
	public boolean isOWLNothing() {
		return this.expression.isOWLNothing();
	}

	@Override
	public OWLClass asOWLClass() {
		return this;
	}

	@Override
	public String toString() {
		return getURI().toString();
	}
}
