package de.dfki.isem;

import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceRegistryEventHandler;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ServiceViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;
import de.dfki.s2m2de.textsim.Index;
import de.dfki.s2m2de.textsim.IndexException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Adds a registered service to a document index: the document, under the
 * service's URI, holds the texts of some scopes of the service's view.
 */
public class AddToIndexEventHandler implements ServiceRegistryEventHandler {

	private static Logger logger = Logger.getLogger(AddToIndexEventHandler.class);

	private final ServiceRegistry registry;

	private final Index index;

	private final ServiceViewExtractor extractor;

	private final Set<String> scopes;

	/**
	 * @param registry
	 *            the registry that holds the services.
	 * @param index
	 *            the index.
	 * @param extractor
	 *            the extractor of the views.
	 * @param scopes
	 *            the scopes whose texts make the document.
	 */
	public AddToIndexEventHandler(ServiceRegistry registry, Index index,
			ServiceViewExtractor extractor, Set<String> scopes) {
		this.registry = registry;
		this.index = index;
		this.extractor = extractor;
		this.scopes = scopes;
	}

	/**
	 * @param registry
	 *            the registry that holds the services.
	 * @param index
	 *            the index.
	 * @param extractor
	 *            the extractor of the views.
	 * @param scope
	 *            the scope whose texts make the document.
	 */
	public AddToIndexEventHandler(ServiceRegistry registry, Index index,
			ServiceViewExtractor extractor, String scope) {
		this(registry, index, extractor, Collections.singleton(scope));
	}

	public void handleEvent(URI service, ServiceRegistry.Event event) {
		try {
			ServiceView view = this.registry.getViewOnService(service, this.extractor);
			List<String> texts = new ArrayList<String>();
			for (String scope : this.scopes) {
				texts.addAll(view.getLiterals(scope));
			}
			this.index.addDocument(service.toString(), String.join(" ", texts).trim());
		} catch (ViewGenerationException e) {
			logger.warn("Unable to index service " + service, e);
		} catch (IndexException e) {
			logger.warn("Unable to index service " + service, e);
		}
	}
}
