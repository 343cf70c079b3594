package de.dfki.s2m2de;

import de.dfki.s2m2de.expression.Expression;

import java.net.URI;
import java.net.URL;
import java.util.Map;

/**
 * The result of matching one offer with a request: the values of the feature
 * space's expressions on the pair.
 */
public class MatchingResult {

	private final URI offer;

	private final URL offerSource;

	private final Map<Expression<?, ?>, Object> values;

	/**
	 * @param offer
	 *            the offer's URI.
	 * @param offerSource
	 *            the offer's document.
	 * @param values
	 *            the value of each expression.
	 */
	public MatchingResult(URI offer, URL offerSource,
			Map<Expression<?, ?>, Object> values) {
		this.offer = offer;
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
	 * @return the offer's URI.
	 */
	public URI getOffer() {
		return this.offer;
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
