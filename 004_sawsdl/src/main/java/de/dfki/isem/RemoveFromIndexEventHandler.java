/*
 * On each registry event, whatever its kind, removes the service's document from the index it was
 * given, keyed by the service URI as text; an index failure is logged as a warning, not thrown.
 */
package de.dfki.isem;

import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceRegistryEventHandler;
import de.dfki.s2m2de.textsim.Index;
import de.dfki.s2m2de.textsim.IndexException;

import java.net.URI;

import org.apache.log4j.Logger;

/**
 * Removes a deregistered service's document from a document index.
 */
public class RemoveFromIndexEventHandler implements ServiceRegistryEventHandler {

	private static Logger logger = Logger.getLogger(RemoveFromIndexEventHandler.class);

	private final Index index;

	/**
	 * @param index
	 *            the index.
	 */
	public RemoveFromIndexEventHandler(Index index) {
		this.index = index;
	}

	public void handleEvent(URI service, ServiceRegistry.Event event) {
		try {
			// The event argument is never read, so every event kind leads to a removal.
			this.index.removeDocument(service.toString());
		} catch (IndexException e) {
			// handleEvent still returns normally after an IndexException, so its caller sees no
			// error.
			logger.warn("Unable to remove service " + service + " from the index", e);
		}
	}
}
