package de.dfki.s2m2de.expression;

/**
 * True for every pair.
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class True<S> extends Expression<S, Boolean> {

	@Override
	public Boolean evaluate(S request, S offer) {
		return Boolean.TRUE;
	}
}
