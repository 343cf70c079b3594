/*
 * Stand-in for OWL API 2's org.semanticweb.owl.inference.OWLReasonerException: the checked error of
 * the reasoner stand-ins (which hand the reasoning on to HermiT over OWL API 3).
 */
package org.semanticweb.owl.inference;

import org.semanticweb.owl.model.OWLException;

/**
 * A reasoner could not do what it was asked.
 */
public class OWLReasonerException extends OWLException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong.
	 * @param cause the underlying error.
	 */
	public OWLReasonerException(String message, Throwable cause) {
		super(message, cause);
	}
}
