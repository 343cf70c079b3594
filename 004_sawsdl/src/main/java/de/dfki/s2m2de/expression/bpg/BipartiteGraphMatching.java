package de.dfki.s2m2de.expression.bpg;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.sawsdlmx.util.BestAssignmentSolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Matches the elements of the request's collection one to one with those of
 * the offer's, so that the sum of the edge weights is the largest
 * (Hungarian method), and returns that sum divided by the size of the
 * request's collection: the average weight of the request's elements, where an
 * element left unmatched counts 0. An empty request side gives 1.0.
 * 
 * @param <T>
 *            the type of the relation the edge weights come from.
 */
public class BipartiteGraphMatching<T> extends Expression<Collection<?>, Double> {

	/**
	 * @param edgeWeight
	 *            the weight of an edge between two elements, in [0,1].
	 */
	public BipartiteGraphMatching(Expression<?, Double> edgeWeight) {
		super(edgeWeight);
	}

	@Override
	public Double evaluate(Collection<?> request, Collection<?> offer)
			throws ExpressionEvaluationException {
		if (request.isEmpty()) {
			return 1.0;
		}
		if (offer.isEmpty()) {
			return 0.0;
		}
		List<?> rows = new ArrayList<Object>(request);
		List<?> columns = new ArrayList<Object>(offer);
		double[][] weights = new double[rows.size()][columns.size()];
		double[][] costs = new double[rows.size()][columns.size()];
		for (int i = 0; i < rows.size(); i++) {
			for (int j = 0; j < columns.size(); j++) {
				weights[i][j] = this.<Double> evaluateOperand(0, rows.get(i), columns.get(j));
				costs[i][j] = -weights[i][j];
			}
		}
		byte[][] assignment = new BestAssignmentSolver(costs).munkres();
		double sum = 0;
		for (int i = 0; i < rows.size(); i++) {
			for (int j = 0; j < columns.size(); j++) {
				sum += assignment[i][j] * weights[i][j];
			}
		}
		return sum / rows.size();
	}
}
