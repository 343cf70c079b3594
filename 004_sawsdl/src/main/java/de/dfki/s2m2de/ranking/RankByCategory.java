package de.dfki.s2m2de.ranking;

import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.expression.Expression;

import java.util.List;

/**
 * Orders results by category: the category of a result is the first of a list
 * of filters that holds for it, and an earlier filter ranks first.
 */
public class RankByCategory extends RankingOrder {

	private final List<? extends Expression<?, Boolean>> filters;

	/**
	 * @param filters
	 *            the filters of the feature space, best category first.
	 */
	public RankByCategory(List<? extends Expression<?, Boolean>> filters) {
		this.filters = filters;
	}

	public int compare(MatchingResult result1, MatchingResult result2) {
		return category(result1) - category(result2);
	}

	/**
	 * @param result
	 *            a result whose features were evaluated.
	 * @return the position of the first filter that holds for it (the size
	 *         of the list if none holds).
	 */
	public int category(MatchingResult result) {
		for (int i = 0; i < this.filters.size(); i++) {
			if (Boolean.TRUE.equals(result.getValue(this.filters.get(i)))) {
				return i;
			}
		}
		return this.filters.size();
	}
}
