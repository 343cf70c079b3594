package de.dfki.s2m2de.expression;

/**
 * True when both operands are true (the second is evaluated only when the
 * first holds).
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class Conjunction<S> extends Expression<S, Boolean> {

	/**
	 * @param first
	 *            the first operand.
	 * @param second
	 *            the second operand.
	 */
	public Conjunction(Expression<S, Boolean> first,
			Expression<S, Boolean> second) {
		super(first, second);
	}

	@Override
	public Boolean evaluate(S request, S offer)
			throws ExpressionEvaluationException {
		return this.<Boolean> evaluateOperand(0, request, offer)
				&& this.<Boolean> evaluateOperand(1, request, offer);
	}
}
