package de.dfki.s2m2de.expression;

/**
 * The opposite of its operand's truth value.
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class Negation<S> extends Expression<S, Boolean> {

	/**
	 * @param inner
	 *            the truth value to negate.
	 */
	public Negation(Expression<S, Boolean> inner) {
		super(inner);
	}

	@Override
	public Boolean evaluate(S request, S offer)
			throws ExpressionEvaluationException {
		return !this.<Boolean> evaluateOperand(0, request, offer);
	}
}
