package de.dfki.s2m2de;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.ranking.RankingOrder;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ServiceViewExtractor;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * How a matcher matches: the extractor of the service views, the expressions
 * evaluated on each pair of request and offer (the feature space), and the
 * order of the results.
 */
public class MatchingSetup {

	private final ServiceViewExtractor viewExtractor;

	private final Set<Expression<ServiceView, ?>> featureSpace;

	private final RankingOrder rankingOrder;

	/**
	 * @param viewExtractor
	 *            the extractor of the service views.
	 * @param featureSpace
	 *            the expressions evaluated on each pair.
	 * @param rankingOrder
	 *            the order of the results.
	 */
	public MatchingSetup(ServiceViewExtractor viewExtractor,
			Set<? extends Expression<ServiceView, ?>> featureSpace,
			RankingOrder rankingOrder) {
		this.viewExtractor = viewExtractor;
		this.featureSpace = new LinkedHashSet<Expression<ServiceView, ?>>(featureSpace);
		this.rankingOrder = rankingOrder;
	}

	/**
	 * @return the expressions evaluated on each pair.
	 */
	public Set<Expression<ServiceView, ?>> getFeatureSpace() {
		return this.featureSpace;
	}

	/**
	 * @return the extractor of the service views.
	 */
	public ServiceViewExtractor getViewExtractor() {
		return this.viewExtractor;
	}

	/**
	 * @return the order of the results.
	 */
	public RankingOrder getRankingOrder() {
		return this.rankingOrder;
	}
}
