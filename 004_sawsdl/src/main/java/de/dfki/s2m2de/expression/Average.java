package de.dfki.s2m2de.expression;

/**
 * The mean of two numbers (e.g. 0.8 and 0.4 give 0.6).
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class Average<S> extends Expression<S, Double> {

	/**
	 * @param first
	 *            the first operand.
	 * @param second
	 *            the second operand.
	 */
	public Average(Expression<S, Double> first, Expression<S, Double> second) {
		super(first, second);
	}

	@Override
	public Double evaluate(S request, S offer)
			throws ExpressionEvaluationException {
		return (this.<Double> evaluateOperand(0, request, offer) + this
				.<Double> evaluateOperand(1, request, offer)) / 2;
	}
}
