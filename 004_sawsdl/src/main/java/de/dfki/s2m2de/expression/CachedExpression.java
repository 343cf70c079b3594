package de.dfki.s2m2de.expression;

/**
 * Remembers its operand's value for the last pair, so that an expression
 * shared by several others is computed once per pair.
 * 
 * @param <S>
 *            the type of the request and the offer.
 * @param <T>
 *            the type of the value.
 */
public class CachedExpression<S, T> extends Expression<S, T> {

	private S lastRequest;

	private S lastOffer;

	private T lastValue;

	/**
	 * @param inner
	 *            the expression whose value is remembered.
	 */
	public CachedExpression(Expression<S, T> inner) {
		super(inner);
	}

	@Override
	public T evaluate(S request, S offer) throws ExpressionEvaluationException {
		if (this.lastValue == null || request != this.lastRequest
				|| offer != this.lastOffer) {
			this.lastValue = null;
			this.lastValue = evaluateOperand(0, request, offer);
			this.lastRequest = request;
			this.lastOffer = offer;
		}
		return this.lastValue;
	}
}
