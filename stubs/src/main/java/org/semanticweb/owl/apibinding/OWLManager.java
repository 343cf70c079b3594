/*
 * Stand-in for OWL API 2's org.semanticweb.owl.apibinding.OWLManager: hands on to OWL API 3's
 * OWLManager.
 */
package org.semanticweb.owl.apibinding;

import org.semanticweb.owl.model.OWLOntologyManager;

/**
 * Creates ontology managers.
 */
public class OWLManager {

	/**
	 * @return a new ontology manager over a new OWL API 3 manager.
	 */
	public static OWLOntologyManager createOWLOntologyManager() {
		return new OWLOntologyManager(org.semanticweb.owlapi.apibinding.OWLManager.createOWLOntologyManager());
	}
}
