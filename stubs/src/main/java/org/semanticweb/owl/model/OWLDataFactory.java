/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLDataFactory: hands on to OWL API 3's data
 * factory.
 */
package org.semanticweb.owl.model;

import java.net.URI;

import org.semanticweb.owlapi.model.IRI;

/**
 * Makes the named classes the callers ask for.
 */
public class OWLDataFactory {

	private final org.semanticweb.owlapi.model.OWLDataFactory factory;

	/**
	 * @param factory the OWL API 3 data factory to hand on to.
	 */
	OWLDataFactory(org.semanticweb.owlapi.model.OWLDataFactory factory) {
		this.factory = factory;
	}

	/**
	 * @param uri the class URI.
	 * @return the class with that URI.
	 */
	public OWLClass getOWLClass(URI uri) {
		return new OWLClass(this.factory.getOWLClass(IRI.create(uri)));
	}

	/**
	 * @return owl:Thing.
	 */
	public OWLClass getOWLThing() {
		return new OWLClass(this.factory.getOWLThing());
	}
}
