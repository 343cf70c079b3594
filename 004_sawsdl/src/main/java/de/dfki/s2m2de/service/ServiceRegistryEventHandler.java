package de.dfki.s2m2de.service;

/**
 * Is told when a service is registered or deregistered.
 */
public interface ServiceRegistryEventHandler {

	/**
	 * @param service
	 *            the service's URI.
	 * @param event
	 *            what happened to it.
	 */
	public void handleEvent(java.net.URI service, ServiceRegistry.Event event);
}
