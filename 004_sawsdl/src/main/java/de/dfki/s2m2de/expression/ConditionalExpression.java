package de.dfki.s2m2de.expression;

import de.dfki.s2m2de.service.ServiceView;

/**
 * The value of one of two expressions, chosen by a condition.
 * 
 * @param <T>
 *            the type of the value.
 */
public class ConditionalExpression<T> extends Expression<ServiceView, T> {

	/**
	 * @param condition
	 *            the condition.
	 * @param then
	 *            the value where the condition holds.
	 * @param otherwise
	 *            the value where it does not.
	 */
	public ConditionalExpression(Expression<ServiceView, Boolean> condition,
			Expression<? super ServiceView, T> then,
			Expression<? super ServiceView, T> otherwise) {
		super(condition, then, otherwise);
	}

	@Override
	public T evaluate(ServiceView request, ServiceView offer)
			throws ExpressionEvaluationException {
		return evaluateOperand(
				this.<Boolean> evaluateOperand(0, request, offer) ? 1 : 2,
				request, offer);
	}
}
