package it.welletor.dei.si.urbe;

import java.net.URL;

/**
 * A service of a ranking with its similarity to the query.
 */
public class ResultItem {

	private URL service;
	private double value;

	/**
	 * @param service the service's URL.
	 * @param value its similarity to the query.
	 */
	public ResultItem(URL service, double value) {
		this.service = service;
		this.value = value;
	}

	/**
	 * @return the service's URL.
	 */
	public URL getService() {
		return service;
	}

	/**
	 * @return its similarity to the query.
	 */
	public double getValue() {
		return value;
	}
}
