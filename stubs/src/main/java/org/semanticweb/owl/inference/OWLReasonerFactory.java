/*
 * Stand-in for OWL API 2's org.semanticweb.owl.inference.OWLReasonerFactory.
 */
package org.semanticweb.owl.inference;

import org.semanticweb.owl.model.OWLOntologyManager;

/**
 * Creates reasoners.
 */
public interface OWLReasonerFactory {

	/**
	 * @param manager the manager that holds the ontologies the reasoner will be given.
	 * @return a new reasoner with no ontologies loaded.
	 */
	OWLReasoner createReasoner(OWLOntologyManager manager);
}
