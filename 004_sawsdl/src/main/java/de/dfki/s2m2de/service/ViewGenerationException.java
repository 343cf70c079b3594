package de.dfki.s2m2de.service;

/**
 * Thrown when no view can be made of a service.
 */
public class ViewGenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what failed.
	 */
	public ViewGenerationException(String message) {
		super(message);
	}
}
