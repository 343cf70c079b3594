package de.dfki.s2m2de.expression;

/**
 * The larger of two numbers (e.g. 0.7 and 0.5 give 0.7).
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class Maximum<S> extends Expression<S, Double> {

	/**
	 * @param first
	 *            the first operand.
	 * @param second
	 *            the second operand.
	 */
	public Maximum(Expression<S, Double> first, Expression<S, Double> second) {
		super(first, second);
	}

	@Override
	public Double evaluate(S request, S offer)
			throws ExpressionEvaluationException {
		return Math.max(this.<Double> evaluateOperand(0, request, offer),
				this.<Double> evaluateOperand(1, request, offer));
	}
}
