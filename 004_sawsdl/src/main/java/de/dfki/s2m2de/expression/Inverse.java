package de.dfki.s2m2de.expression;

/**
 * Evaluates its operand with request and offer swapped: on the input side the
 * offer plays the request's part.
 * 
 * @param <T>
 *            the type of the value.
 */
public class Inverse<T> extends Expression<Object, T> {

	/**
	 * @param inner
	 *            the expression to evaluate on the swapped pair.
	 */
	public Inverse(Expression<?, T> inner) {
		super(inner);
	}

	@Override
	public T evaluate(Object request, Object offer)
			throws ExpressionEvaluationException {
		return evaluateOperand(0, offer, request);
	}
}
