package de.dfki.isem;

import de.dfki.s2m2de.inference.dl.DLReasoner;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceRegistryEventHandler;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ServiceViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Makes the input and output concepts of a registered service known to a
 * reasoner.
 */
public class ProcessClassesEventHandler implements ServiceRegistryEventHandler {

	private static Logger logger = Logger.getLogger(ProcessClassesEventHandler.class);

	private final ServiceRegistry registry;

	private final DLReasoner reasoner;

	private final ServiceViewExtractor extractor;

	/**
	 * @param registry
	 *            the registry that holds the services.
	 * @param reasoner
	 *            the reasoner.
	 * @param extractor
	 *            the extractor of the views.
	 */
	public ProcessClassesEventHandler(ServiceRegistry registry,
			DLReasoner reasoner, ServiceViewExtractor extractor) {
		this.registry = registry;
		this.reasoner = reasoner;
		this.extractor = extractor;
	}

	public void handleEvent(URI service, ServiceRegistry.Event event) {
		try {
			ServiceView view = this.registry.getViewOnService(service, this.extractor);
			Set<URI> concepts = new HashSet<URI>(view.getConcepts("input"));
			concepts.addAll(view.getConcepts("output"));
			this.reasoner.processClasses(concepts);
		} catch (ViewGenerationException e) {
			logger.warn("Unable to read the concepts of service " + service, e);
		}
	}
}
