/*
 * Stand-in for the owlsmx library's owlsmx.exceptions.MatchingException (served by no registry).
 * Plain Java.
 */
package owlsmx.exceptions;

/**
 * Thrown when two texts can't be compared.
 */
public class MatchingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message why
	 */
	public MatchingException(String message) {
		super(message);
	}
}
