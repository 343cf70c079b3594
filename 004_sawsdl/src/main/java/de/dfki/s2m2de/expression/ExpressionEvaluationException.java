package de.dfki.s2m2de.expression;

/**
 * Thrown when an expression can't be evaluated on a pair.
 */
public class ExpressionEvaluationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what failed.
	 * @param cause
	 *            the underlying error, or null.
	 */
	public ExpressionEvaluationException(String message, Throwable cause) {
		super(message, cause);
	}
}
