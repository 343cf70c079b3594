package de.dfki.s2m2de.service;

import java.net.URI;
import java.net.URL;

/**
 * Makes the view of a service from its parsed description.
 */
public interface ServiceViewExtractor {

	/**
	 * @param service
	 *            the service's URI.
	 * @param source
	 *            the document the service was read from.
	 * @param description
	 *            the parsed description the registry holds.
	 * @return the view of the service.
	 * @throws ViewGenerationException
	 *             if the description can't be read.
	 */
	public ServiceView extractView(URI service, URL source, Object description)
			throws ViewGenerationException;
}
