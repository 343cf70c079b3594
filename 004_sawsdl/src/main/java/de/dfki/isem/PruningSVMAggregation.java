package de.dfki.isem;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.expression.svm.SVMAggregation;
import de.dfki.s2m2de.expression.svm.TrainingSet;
import de.dfki.s2m2de.service.ServiceView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import libsvm.svm_node;
import libsvm.svm_problem;

import org.apache.log4j.Logger;

/**
 * An SVM aggregation that prunes its training samples first: of the samples
 * with the same feature vector one is kept, labelled as most of them are;
 * where as many are relevant as irrelevant, none is kept.
 */
public class PruningSVMAggregation extends SVMAggregation<ServiceView> {

	private static Logger logger = Logger.getLogger(PruningSVMAggregation.class);

	/**
	 * @param features
	 *            the features, in the order of the vector's dimensions.
	 */
	public PruningSVMAggregation(List<Expression<ServiceView, Double>> features) {
		super(features);
	}

	@Override
	protected svm_problem createProblem(TrainingSet<ServiceView> trainingSet)
			throws ExpressionEvaluationException {
		svm_problem problem = super.createProblem(trainingSet);
		// for each distinct vector: its nodes and the sum of its labels
		Map<List<Double>, svm_node[]> vectors = new LinkedHashMap<List<Double>, svm_node[]>();
		Map<List<Double>, Double> labels = new LinkedHashMap<List<Double>, Double>();
		for (int i = 0; i < problem.l; i++) {
			List<Double> key = new ArrayList<Double>();
			for (svm_node node : problem.x[i]) {
				key.add(node.value);
			}
			vectors.put(key, problem.x[i]);
			labels.put(key, problem.y[i] + (labels.containsKey(key) ? labels.get(key) : 0));
		}
		List<svm_node[]> x = new ArrayList<svm_node[]>();
		List<Double> y = new ArrayList<Double>();
		for (Map.Entry<List<Double>, Double> label : labels.entrySet()) {
			if (label.getValue() != 0) {
				x.add(vectors.get(label.getKey()));
				y.add(Math.signum(label.getValue()));
			}
		}
		logger.info("Pruned " + (problem.l - x.size()) + " of " + problem.l + " training samples.");
		problem.l = x.size();
		problem.x = x.toArray(new svm_node[x.size()][]);
		problem.y = new double[x.size()];
		for (int i = 0; i < y.size(); i++) {
			problem.y[i] = y.get(i);
		}
		return problem;
	}
}
