package de.dfki.s2m2de.ranking;

import de.dfki.s2m2de.MatchingResult;
import de.dfki.s2m2de.expression.Expression;

/**
 * Orders results by the value of one numeric expression, the highest first.
 */
public class RankDescending extends RankingOrder {

	private final Expression<?, Double> expression;

	/**
	 * @param expression
	 *            the expression of the feature space to order by.
	 */
	public RankDescending(Expression<?, Double> expression) {
		this.expression = expression;
	}

	public int compare(MatchingResult result1, MatchingResult result2) {
		return Double.compare((Double) result2.getValue(this.expression),
				(Double) result1.getValue(this.expression));
	}
}
