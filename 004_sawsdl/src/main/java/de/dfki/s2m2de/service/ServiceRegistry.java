package de.dfki.s2m2de.service;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds the services registered with a matcher: the parsed description and
 * the source document of each, and the views made of them. Handlers are told
 * of each registration and deregistration, in the order they were added.
 */
public abstract class ServiceRegistry {

	/**
	 * What happens to a service.
	 */
	public static enum Event {
		/** The service was registered. */
		REGISTRATION,
		/** The service is being deregistered. */
		DEREGISTRATION
	}

	private static Logger logger = Logger.getLogger(ServiceRegistry.class);

	private final Map<Event, Map<String, ServiceRegistryEventHandler>> handlers = new HashMap<Event, Map<String, ServiceRegistryEventHandler>>();

	private final Map<URI, Object> descriptions = new LinkedHashMap<URI, Object>();

	private final Map<URI, URL> sources = new HashMap<URI, URL>();

	private final Map<List<Object>, ServiceView> views = new HashMap<List<Object>, ServiceView>();

	/**
	 * Adds a handler of an event.
	 * 
	 * @param name
	 *            the handler's name (a handler of the same name and event is
	 *            replaced).
	 * @param handler
	 *            the handler.
	 * @param event
	 *            the event it handles.
	 */
	public void addEventHandler(String name, ServiceRegistryEventHandler handler,
			Event event) {
		if (!this.handlers.containsKey(event)) {
			this.handlers.put(event, new LinkedHashMap<String, ServiceRegistryEventHandler>());
		}
		this.handlers.get(event).put(name, handler);
	}

	/**
	 * Registers the services of a document; the handlers of
	 * {@link Event#REGISTRATION} are told of each service not registered yet.
	 * 
	 * @param source
	 *            the document.
	 * @return the URIs of its services.
	 * @throws IOException
	 *             if the document can't be read.
	 */
	public Collection<URI> registerServices(URL source) throws IOException {
		Map<URI, Object> parsed = parseServices(source);
		for (Map.Entry<URI, Object> service : parsed.entrySet()) {
			if (!this.descriptions.containsKey(service.getKey())) {
				this.descriptions.put(service.getKey(), service.getValue());
				this.sources.put(service.getKey(), source);
				fire(service.getKey(), Event.REGISTRATION);
			}
		}
		return parsed.keySet();
	}

	/**
	 * Deregisters a service: the handlers of {@link Event#DEREGISTRATION} are
	 * told first.
	 * 
	 * @param service
	 *            the service's URI.
	 */
	public void deregisterService(URI service) {
		if (this.descriptions.containsKey(service)) {
			fire(service, Event.DEREGISTRATION);
			this.descriptions.remove(service);
			this.sources.remove(service);
			this.views.values().removeIf(view -> view.getServiceUri().equals(service));
		}
	}

	/**
	 * @param service
	 *            a registered service's URI.
	 * @param extractor
	 *            the extractor that makes the view (made once per service and
	 *            extractor).
	 * @return the view of the service.
	 * @throws ViewGenerationException
	 *             if the service is not registered or no view can be made.
	 */
	public ServiceView getViewOnService(URI service, ServiceViewExtractor extractor)
			throws ViewGenerationException {
		List<Object> key = Arrays.<Object> asList(service, extractor);
		ServiceView view = this.views.get(key);
		if (view == null) {
			if (!this.descriptions.containsKey(service)) {
				throw new ViewGenerationException("Service " + service + " is not registered.");
			}
			view = extractor.extractView(service, this.sources.get(service),
					this.descriptions.get(service));
			this.views.put(key, view);
		}
		return view;
	}

	/**
	 * @return the URIs of the registered services, in the order of
	 *         registration.
	 */
	public Set<URI> getRegisteredServices() {
		return new LinkedHashSet<URI>(this.descriptions.keySet());
	}

	/**
	 * Reads the services of a document.
	 * 
	 * @param source
	 *            the document.
	 * @return the parsed description of each service, by the service's URI.
	 * @throws IOException
	 *             if the document can't be read.
	 */
	protected abstract Map<URI, Object> parseServices(URL source)
			throws IOException;

	private void fire(URI service, Event event) {
		if (!this.handlers.containsKey(event)) {
			return;
		}
		for (Map.Entry<String, ServiceRegistryEventHandler> handler : this.handlers.get(event).entrySet()) {
			try {
				handler.getValue().handleEvent(service, event);
			} catch (RuntimeException e) {
				logger.error("Handler " + handler.getKey() + " failed on " + service, e);
			}
		}
	}
}
