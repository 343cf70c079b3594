package de.dfki.isem;

import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.MatchingSetup;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewGenerationException;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * A matcher: the services registered with its registry are the offers, and a
 * request is matched with each of them as its setup says.
 */
public class ISeM {

	private final ServiceRegistry registry;

	private final MatchingSetup setup;

	/**
	 * @param registry
	 *            the registry of the offers.
	 * @param setup
	 *            the view extractor, the features and the ranking order.
	 */
	public ISeM(ServiceRegistry registry, MatchingSetup setup) {
		this.registry = registry;
		this.setup = setup;
	}

	/**
	 * @return the registry of the offers.
	 */
	public ServiceRegistry getServiceRegistry() {
		return this.registry;
	}

	/**
	 * @return the view extractor, the features and the ranking order.
	 */
	public MatchingSetup getMatchingSetup() {
		return this.setup;
	}

	/**
	 * Matches a request with every registered offer: registers the request
	 * (so that the registry's handlers see it), evaluates every feature on
	 * each pair of the request's first service and an offer, ranks the
	 * results, and deregisters the request's services that were not
	 * registered before.
	 * 
	 * @param request
	 *            the request's document.
	 * @return the results, the best first.
	 * @throws IOException
	 *             if the request can't be read or holds no service.
	 * @throws ViewGenerationException
	 *             if a view can't be made.
	 * @throws ExpressionEvaluationException
	 *             if a feature can't be evaluated.
	 */
	public Vector<MatchingResult> match(URL request) throws IOException,
			ViewGenerationException, ExpressionEvaluationException {
		Set<URI> registered = this.registry.getRegisteredServices();
		Collection<URI> requestServices = this.registry.registerServices(request);
		try {
			if (requestServices.isEmpty()) {
				throw new IOException("No service in " + request);
			}
			ServiceView requestView = this.registry.getViewOnService(
					requestServices.iterator().next(), this.setup.getViewExtractor());
			Vector<MatchingResult> results = new Vector<MatchingResult>();
			for (URI offer : this.registry.getRegisteredServices()) {
				if (requestServices.contains(offer)) {
					continue;
				}
				ServiceView offerView = this.registry.getViewOnService(offer,
						this.setup.getViewExtractor());
				Map<Expression<?, ?>, Object> values = new LinkedHashMap<Expression<?, ?>, Object>();
				for (Expression<ServiceView, ?> feature : this.setup.getFeatureSpace()) {
					values.put(feature, feature.evaluate(requestView, offerView));
				}
				results.add(new MatchingResult(offerView.getSource(), values));
			}
			Collections.sort(results, this.setup.getRankingOrder());
			return results;
		} finally {
			for (URI service : requestServices) {
				if (!registered.contains(service)) {
					this.registry.deregisterService(service);
				}
			}
		}
	}
}
