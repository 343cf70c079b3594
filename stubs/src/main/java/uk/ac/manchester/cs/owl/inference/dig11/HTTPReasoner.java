/*
 * Stand-in for the HTTP connection of OWL API 2's DIG 1.1 client: it only records the address of
 * the DIG reasoner; nothing is ever sent there (the DIGReasoner stand-in answers in process).
 */
package uk.ac.manchester.cs.owl.inference.dig11;

import java.net.URL;

/**
 * The address of a DIG reasoner.
 */
public class HTTPReasoner {

	private URL reasonerURL;

	/**
	 * @param reasonerURL the address of the DIG reasoner (recorded only).
	 */
	public void setReasonerURL(URL reasonerURL) {
		this.reasonerURL = reasonerURL;
	}

	/**
	 * @return the recorded address, or null.
	 */
	public URL getReasonerURL() {
		return this.reasonerURL;
	}
}
