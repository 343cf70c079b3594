package de.dfki.s2m2de.expression.svm;

/**
 * Thrown when the support vector machine can't be trained.
 */
public class SVMException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what failed.
	 */
	public SVMException(String message) {
		super(message);
	}
}
