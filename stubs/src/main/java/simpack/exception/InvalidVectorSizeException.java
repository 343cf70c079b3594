/*
 * Stand-in for SimPack's simpack.exception.InvalidVectorSizeException (SimPack is served by no
 * registry). Plain Java.
 */
package simpack.exception;

/**
 * Thrown when two vectors to compare differ in length.
 */
public class InvalidVectorSizeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what differs
	 */
	public InvalidVectorSizeException(String message) {
		super(message);
	}
}
