/*
 * Value object pairing a request URL with an offer URL, used as the key of the relevance map.
 * Equality and hash code combine both URLs, and two null fields count as equal. Swapping request
 * and offer gives a different key. Java's URL.equals and hashCode compare resolved hosts, so
 * lookups may trigger name resolution.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader;

import java.net.URL;

public class PairOfURLs 
{
	private URL requestURL, offerURL;

	public PairOfURLs(URL d_requestURL, URL d_offerURL)
	{
		this.requestURL = d_requestURL;
		this.offerURL = d_offerURL;
	}

	public URL getRequestURL() {
		return requestURL;
	}

	public URL getOfferURL() {
		return offerURL;
	}

	@Override
	public String toString() {
		return "PairOfURLs [offerURL=" + offerURL + ", requestURL="
				+ requestURL + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((offerURL == null) ? 0 : offerURL.hashCode());
		result = prime * result
				+ ((requestURL == null) ? 0 : requestURL.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PairOfURLs other = (PairOfURLs) obj;
		if (offerURL == null) {
			if (other.offerURL != null)
				return false;
		} else if (!offerURL.equals(other.offerURL))
			return false;
		if (requestURL == null) {
			if (other.requestURL != null)
				return false;
		} else if (!requestURL.equals(other.requestURL))
			return false;
		return true;
	}

	
	
}
