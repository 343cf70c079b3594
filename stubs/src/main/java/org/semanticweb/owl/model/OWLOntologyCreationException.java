/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLOntologyCreationException: raised when
 * OWL API 3 cannot load an ontology document.
 */
package org.semanticweb.owl.model;

/**
 * An ontology could not be loaded or created.
 */
public class OWLOntologyCreationException extends OWLException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong.
	 * @param cause the OWL API 3 error.
	 */
	public OWLOntologyCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
