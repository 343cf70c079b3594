package de.dfki.isem;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ServiceViewExtractor;
import de.dfki.s2m2de.service.ViewGenerationException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A reasoner that also grades subsumption. "r subsumes o" is 1 where it holds
 * logically; otherwise it is the share of the information content of r's
 * classes (r and its superclasses) that o shares. The information content of a
 * class c is -ln p(c), where p(c) is the (smoothed) probability that a concept
 * used as input or output by a registered service is c or below c. The
 * probabilities are computed on demand and kept until
 * {@link #clearProbabilitiesCache()}.
 */
public class ISeMReasoner extends PelletReasoner {

	private static Logger logger = Logger.getLogger(ISeMReasoner.class);

	private final ServiceRegistry registry;

	private final ServiceViewExtractor extractor;

	private final Map<URI, Double> probabilities = new HashMap<URI, Double>();

	/**
	 * @param registry
	 *            the registry whose services give the concept probabilities.
	 * @param extractor
	 *            the extractor of the services' views.
	 */
	public ISeMReasoner(ServiceRegistry registry, ServiceViewExtractor extractor) {
		this.registry = registry;
		this.extractor = extractor;
	}

	/**
	 * @return the graded subsumption "r subsumes o", in [0,1].
	 */
	public Expression<URI, Double> getApproximatedConceptSubsumption() {
		return new ApproximatedSubsumption();
	}

	/**
	 * Forgets the concept probabilities (after the registered services
	 * changed).
	 */
	public synchronized void clearProbabilitiesCache() {
		this.probabilities.clear();
	}

	private synchronized double approximatedSubsumption(URI request, URI offer) {
		if (holds("subsumption", request, offer)) {
			return 1.0;
		}
		Set<URI> offerClasses = ancestors(offer);
		double shared = 0;
		double all = 0;
		for (URI concept : ancestors(request)) {
			double content = -Math.log(probability(concept));
			all += content;
			shared += offerClasses.contains(concept) ? content : 0;
		}
		return all == 0 ? 0 : shared / all;
	}

	private double probability(URI concept) {
		Double probability = this.probabilities.get(concept);
		if (probability == null) {
			int uses = 0;
			int below = 0;
			for (URI service : this.registry.getRegisteredServices()) {
				try {
					ServiceView view = this.registry.getViewOnService(service, this.extractor);
					for (String scope : new String[] { "input", "output" }) {
						for (URI used : view.getConcepts(scope)) {
							uses++;
							below += holds("subsumption", concept, used) ? 1 : 0;
						}
					}
				} catch (ViewGenerationException e) {
					logger.warn("Unable to read the concepts of service " + service, e);
				}
			}
			probability = (below + 1.0) / (uses + 1.0);
			this.probabilities.put(concept, probability);
		}
		return probability;
	}

	/**
	 * The graded subsumption as an expression on two concepts.
	 */
	private class ApproximatedSubsumption extends Expression<URI, Double> {

		@Override
		public Double evaluate(URI request, URI offer) {
			return approximatedSubsumption(request, offer);
		}
	}
}
