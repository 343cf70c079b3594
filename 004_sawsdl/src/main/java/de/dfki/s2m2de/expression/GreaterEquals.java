package de.dfki.s2m2de.expression;

/**
 * Whether the first operand's value is at least the second's.
 * 
 * @param <T>
 *            the type of the compared values.
 */
public class GreaterEquals<T extends Comparable<T>> extends
		Expression<Object, Boolean> {

	/**
	 * @param left
	 *            the first operand.
	 * @param right
	 *            the second operand.
	 */
	public GreaterEquals(Expression<?, T> left, Expression<?, T> right) {
		super(left, right);
	}

	@Override
	public Boolean evaluate(Object request, Object offer)
			throws ExpressionEvaluationException {
		return this.<T> evaluateOperand(0, request, offer).compareTo(
				this.<T> evaluateOperand(1, request, offer)) >= 0;
	}
}
