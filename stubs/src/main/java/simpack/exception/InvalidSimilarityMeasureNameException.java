/*
 * Stand-in for SimPack's simpack.exception.InvalidSimilarityMeasureNameException (SimPack is
 * served by no registry). Plain Java.
 */
package simpack.exception;

/**
 * Thrown when a measure is asked for by a name that names no measure.
 */
public class InvalidSimilarityMeasureNameException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name the unknown name
	 */
	public InvalidSimilarityMeasureNameException(String name) {
		super("No similarity measure named " + name);
	}
}
