/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLOntologyChangeException: raised when
 * OWL API 3 refuses a list of ontology changes.
 */
package org.semanticweb.owl.model;

/**
 * A list of ontology changes could not be applied.
 */
public class OWLOntologyChangeException extends OWLException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong.
	 * @param cause the OWL API 3 error.
	 */
	public OWLOntologyChangeException(String message, Throwable cause) {
		super(message, cause);
	}
}
