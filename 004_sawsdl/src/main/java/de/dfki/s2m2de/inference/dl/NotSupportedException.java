package de.dfki.s2m2de.inference.dl;

/**
 * Thrown when a reasoner does not offer an inference a matcher needs.
 */
public class NotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            the inference that is not offered.
	 */
	public NotSupportedException(String message) {
		super(message);
	}
}
