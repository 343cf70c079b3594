package de.dfki.s2m2de.expression;

/**
 * A truth value as a number: 1.0 for true, 0.0 for false.
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class BooleanAsDouble<S> extends Expression<S, Double> {

	/**
	 * @param inner
	 *            the truth value.
	 */
	public BooleanAsDouble(Expression<S, Boolean> inner) {
		super(inner);
	}

	@Override
	public Double evaluate(S request, S offer)
			throws ExpressionEvaluationException {
		return this.<Boolean> evaluateOperand(0, request, offer) ? 1.0 : 0.0;
	}
}
