package de.dfki.s2m2de.expression.svm;

/**
 * A training sample: a request, an offer and whether the offer is relevant to
 * the request.
 * 
 * @param <T>
 *            the type of the request and the offer.
 */
public class Sample<T> {

	private final T request;

	private final T offer;

	private final boolean relevant;

	/**
	 * @param request
	 *            the request.
	 * @param offer
	 *            the offer.
	 * @param relevant
	 *            whether the offer is relevant to the request.
	 */
	public Sample(T request, T offer, boolean relevant) {
		this.request = request;
		this.offer = offer;
		this.relevant = relevant;
	}

	/**
	 * @return the request.
	 */
	public T getRequestEntity() {
		return this.request;
	}

	/**
	 * @return the offer.
	 */
	public T getOfferEntity() {
		return this.offer;
	}

	/**
	 * @return whether the offer is relevant to the request.
	 */
	public boolean isRelevant() {
		return this.relevant;
	}
}
