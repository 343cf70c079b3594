package de.dfki.sawsdlmx.matcher.svm;

import java.net.URI;
import java.util.Vector;

/**
 * A pair of a request and an offer, labelled relevant or not, with the feature
 * vector that the basic matchers give the pair.
 */
public class Sample extends de.dfki.s2m2de.expression.svm.Sample<URI>
{

	/** The features, in the order of the basic matchers. */
	private Vector<Double> features = new Vector<Double>();

	/**
	 * @param request the request's description.
	 * @param offer the offer's description.
	 * @param relevant whether the offer is relevant for the request.
	 */
	public Sample(URI request, URI offer, boolean relevant)
	{
		super(request, offer, relevant);
	}

	/**
	 * @return the features of the pair (live: the matcher appends to it).
	 */
	public Vector<Double> getFeatures()
	{
		return this.features;
	}

	/**
	 * Removes all features, so that they can be built again.
	 */
	public void clearFeatures()
	{
		this.features.clear();
	}
}
