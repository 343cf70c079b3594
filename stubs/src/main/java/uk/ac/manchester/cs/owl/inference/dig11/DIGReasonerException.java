/*
 * Stand-in for OWL API 2's uk.ac.manchester.cs.owl.inference.dig11.DIGReasonerException.
 */
package uk.ac.manchester.cs.owl.inference.dig11;

import org.semanticweb.owl.inference.OWLReasonerException;

/**
 * The DIG reasoner (or the DIG translation) failed.
 */
public class DIGReasonerException extends OWLReasonerException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong.
	 * @param cause the underlying error, or null.
	 */
	public DIGReasonerException(String message, Throwable cause) {
		super(message, cause);
	}
}
