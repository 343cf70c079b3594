package de.dfki.s2m2de.textsim;

/**
 * Thrown when a document index can't be created, changed or read.
 */
public class IndexException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what failed.
	 * @param cause
	 *            the underlying error.
	 */
	public IndexException(String message, Throwable cause) {
		super(message, cause);
	}
}
