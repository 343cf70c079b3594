package de.dfki.s2m2de.expression.svm;

import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.sawsdlmx.matcher.svm.LibSVMParameters;

import java.io.File;
import java.io.IOException;
import java.util.List;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Aggregates numeric features of a pair with a support vector machine (libsvm,
 * C-SVC with an RBF kernel): the features' values form the pair's vector, and
 * the value is the machine's decision value for "relevant" (the larger, the
 * more relevant). The features lie in [0,1], so the vectors are not scaled.
 * 
 * @param <S>
 *            the type of the request and the offer.
 */
public class SVMAggregation<S> extends Expression<S, Double> {

	private static Logger logger = Logger.getLogger(SVMAggregation.class);

	static {
		// libsvm's progress output goes to the log, not to standard output
		svm.svm_set_print_string_function(new svm_print_interface() {
			public void print(String s) {
				logger.debug(s.trim());
			}
		});
	}

	/** The number of features (the vector's dimensions). */
	private final int dimensions;

	/** The trained model, or null before training. */
	private svm_model model;

	/**
	 * @param features
	 *            the features, in the order of the vector's dimensions.
	 */
	public SVMAggregation(List<Expression<S, Double>> features) {
		super(features.toArray(new Expression<?, ?>[features.size()]));
		this.dimensions = features.size();
	}

	/**
	 * Creates the aggregation with a model trained before.
	 * 
	 * @param features
	 *            the features, in the order the model was trained with.
	 * @param modelFile
	 *            the libsvm model file.
	 * @throws IOException
	 *             if the model file can't be read.
	 */
	public SVMAggregation(List<Expression<S, Double>> features, File modelFile)
			throws IOException {
		this(features);
		this.model = svm.svm_load_model(modelFile.getPath());
	}

	/**
	 * Trains the machine on the samples: logs the accuracy of a
	 * cross-validation, then trains on all samples.
	 * 
	 * @param trainingSet
	 *            the samples.
	 * @param c
	 *            the cost of a misclassification.
	 * @param gamma
	 *            the width parameter of the RBF kernel.
	 * @param folds
	 *            the number of folds of the cross-validation.
	 * @param seed
	 *            the seed of libsvm's random numbers.
	 * @throws SVMException
	 *             if there are no samples or the parameters are wrong.
	 * @throws ExpressionEvaluationException
	 *             if a feature can't be evaluated on a sample.
	 */
	public void train(TrainingSet<S> trainingSet, double c, double gamma,
			int folds, long seed) throws SVMException,
			ExpressionEvaluationException {
		svm_problem problem = createProblem(trainingSet);
		if (problem.l == 0) {
			throw new SVMException("No training samples.");
		}
		svm_parameter parameter = LibSVMParameters.createDefault(c, gamma).toSvmParameter();
		String error = svm.svm_check_parameter(problem, parameter);
		if (error != null) {
			throw new SVMException(error);
		}
		svm.rand.setSeed(seed);
		if (folds > 1) {
			double[] target = new double[problem.l];
			svm.svm_cross_validation(problem, parameter, folds, target);
			int correct = 0;
			for (int i = 0; i < problem.l; i++) {
				correct += target[i] == problem.y[i] ? 1 : 0;
			}
			logger.info(folds + "-fold cross-validation on " + problem.l
					+ " samples: accuracy " + (double) correct / problem.l);
		}
		this.model = svm.svm_train(problem, parameter);
	}

	/**
	 * Trains the machine (see the overload) and saves the model.
	 * 
	 * @param outputFile
	 *            the file to write the libsvm model to.
	 * @throws IOException
	 *             if the model can't be written.
	 */
	public void train(TrainingSet<S> trainingSet, double c, double gamma,
			int folds, long seed, File outputFile) throws SVMException,
			ExpressionEvaluationException, IOException {
		train(trainingSet, c, gamma, folds, seed);
		svm.svm_save_model(outputFile.getPath(), this.model);
	}

	/**
	 * @param trainingSet
	 *            the samples.
	 * @return the vectors of the samples, labelled 1 (relevant) or -1.
	 * @throws ExpressionEvaluationException
	 *             if a feature can't be evaluated on a sample.
	 */
	protected svm_problem createProblem(TrainingSet<S> trainingSet)
			throws ExpressionEvaluationException {
		svm_problem problem = new svm_problem();
		problem.l = trainingSet.getTrainingSet().size();
		problem.x = new svm_node[problem.l][];
		problem.y = new double[problem.l];
		for (int i = 0; i < problem.l; i++) {
			Sample<S> sample = trainingSet.getTrainingSet().get(i);
			problem.x[i] = vector(sample.getRequestEntity(), sample.getOfferEntity());
			problem.y[i] = sample.isRelevant() ? 1 : -1;
		}
		return problem;
	}

	private svm_node[] vector(S request, S offer)
			throws ExpressionEvaluationException {
		svm_node[] vector = new svm_node[this.dimensions];
		for (int i = 0; i < vector.length; i++) {
			vector[i] = new svm_node();
			vector[i].index = i + 1;
			vector[i].value = this.<Double> evaluateOperand(i, request, offer);
		}
		return vector;
	}

	@Override
	public Double evaluate(S request, S offer)
			throws ExpressionEvaluationException {
		if (this.model == null) {
			throw new ExpressionEvaluationException(
					"The support vector machine has not been trained.", null);
		}
		double[] decision = new double[1];
		svm.svm_predict_values(this.model, vector(request, offer), decision);
		// the decision value is positive for the first label the model has seen
		return this.model.label[0] == 1 ? decision[0] : -decision[0];
	}

	@Override
	protected void decompileAttributes(Element element) {
		element.setAttribute("trained", String.valueOf(this.model != null));
	}
}
