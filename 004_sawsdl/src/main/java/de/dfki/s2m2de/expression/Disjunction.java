package de.dfki.s2m2de.expression;

import java.util.Collection;

/**
 * True when one of the operands is true (evaluated in turn up to the first
 * true one).
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class Disjunction<S> extends Expression<S, Boolean> {

	private final int size;

	/**
	 * @param operands
	 *            the operands.
	 */
	public Disjunction(Collection<? extends Expression<S, Boolean>> operands) {
		super(operands.toArray(new Expression<?, ?>[operands.size()]));
		this.size = operands.size();
	}

	@Override
	public Boolean evaluate(S request, S offer)
			throws ExpressionEvaluationException {
		for (int i = 0; i < this.size; i++) {
			if (this.<Boolean> evaluateOperand(i, request, offer)) {
				return true;
			}
		}
		return false;
	}
}
