package de.dfki.sme2;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The interface IMatchmakerPlugin is the contract between a matchmaker and the
 * evaluation host: the host hands in every service offer of a test collection
 * and then asks each query.
 */
public interface IMatchmakerPlugin {

	/**
	 * Registers a service offer with the matchmaker.
	 *
	 * @param serviceOffer the URL of the service offer.
	 */
	public void input(URL serviceOffer);

	/**
	 * Matches a query against the registered service offers.
	 *
	 * @param query the URL of the query.
	 * @return the ranked service offers, keyed by the query.
	 */
	public Hashtable<URL, Vector<URL>> query(URL query);
}
