/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLException (not served by any registry):
 * the checked base exception of the OWL API 2 replacement, which hands the work on to OWL API 3.
 */
package org.semanticweb.owl.model;

/**
 * Checked base of every exception the OWL API 2 stand-in throws.
 */
public class OWLException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong.
	 * @param cause the underlying error, or null.
	 */
	public OWLException(String message, Throwable cause) {
		super(message, cause);
	}
}
