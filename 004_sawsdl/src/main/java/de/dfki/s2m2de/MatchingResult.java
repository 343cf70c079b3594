package de.dfki.s2m2de;

import de.dfki.s2m2de.expression.Expression;

import java.net.URL;
import java.util.Map;

/**
 * The result of matching one offer with a request: the values of the feature
 * space's expressions on the pair.
 */
public class MatchingResult {

	private final URL offerSource;

	private final Map<Expression<?, ?>, Object> values;

	/**
	 * @param offerSource
	 *            the offer's document.
	 * @param values
	 *            the value of each expression.
	 */
	public MatchingResult(URL offerSource, Map<Expression<?, ?>, Object> values) {
		this.offerSource = offerSource;
		this.values = values;
	}

	/**
	 * @return the offer's document.
	 */
	public URL getOfferSource() {
		return this.offerSource;
	}

	/**
	 * @param expression
	 *            an expression of the feature space.
	 * @return its value on the pair, or null.
	 */
	public Object getValue(Expression<?, ?> expression) {
		return this.values.get(expression);
	}

	@Override
	public String toString() {
		return this.values.values().toString();
	}
}
