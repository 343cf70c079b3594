package de.dfki.sawsdlmx.matcher.svm;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

import org.apache.log4j.Logger;

/**
 * {@link ISVM} on libsvm: a C-SVC with an RBF kernel over the features of the
 * samples, labelled 1 (relevant) or -1. The model file is libsvm's text form.
 */
public class LibSVM implements ISVM
{

	private static Logger logger = Logger.getLogger(LibSVM.class);

	static
	{
		// libsvm's progress output goes to the log, not to standard output
		svm.svm_set_print_string_function(s -> logger.debug(s.trim()));
	}

	/** The trained or loaded model, null before. */
	private svm_model model = null;

	/** The parameters of the last training. */
	private AbstractSVMParameters trainingParameters = null;

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.svm.ISVM#train(de.dfki.sawsdlmx.matcher.svm.TrainingSet, de.dfki.sawsdlmx.matcher.svm.AbstractSVMParameters)
	 */
	public void train(TrainingSet ts, AbstractSVMParameters params) throws SVMException
	{
		svm_problem problem = createProblem(ts);
		this.model = svm.svm_train(problem, createParameter(problem, params));
		this.trainingParameters = params;
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.svm.ISVM#getTrainingParameters()
	 */
	public AbstractSVMParameters getTrainingParameters()
	{
		return this.trainingParameters;
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.svm.ISVM#predict(de.dfki.sawsdlmx.matcher.svm.Sample)
	 */
	public boolean predict(Sample s) throws SVMException
	{
		return getDistance(s) > 0;
	}

	/**
	 * @return the decision value of the sample, positive if it is classified relevant.
	 */
	public double getDistance(Sample s) throws SVMException
	{
		if (this.model == null)
			throw new SVMException("The SVM has neither been trained nor loaded a model.");
		double[] decision = new double[1];
		svm.svm_predict_values(this.model, nodes(s), decision);
		// libsvm's decision value is positive for the first label the model has seen
		return this.model.label[0] == 1 ? decision[0] : -decision[0];
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.svm.ISVM#nFoldCrossValidation(de.dfki.sawsdlmx.matcher.svm.TrainingSet, de.dfki.sawsdlmx.matcher.svm.AbstractSVMParameters, int, long)
	 */
	public double nFoldCrossValidation(TrainingSet ts, AbstractSVMParameters params, int nFolds, long seed) throws SVMException
	{
		svm_problem problem = createProblem(ts);
		svm_parameter parameter = createParameter(problem, params);
		// the folds are drawn with libsvm's random numbers
		svm.rand.setSeed(seed);
		double[] target = new double[problem.l];
		svm.svm_cross_validation(problem, parameter, nFolds, target);
		int correct = 0;
		for (int i = 0; i < problem.l; i++)
			if (target[i] == problem.y[i])
				correct++;
		return (double) correct / problem.l;
	}

	/**
	 * Cross validates every point of the search space.
	 * 
	 * @return the point with the best accuracy (the first of equals), its accuracy set.
	 */
	public AbstractSVMParameters searchModel(TrainingSet ts, ModelSearchSpace searchSpace, int nFolds, long seed) throws SVMException
	{
		AbstractSVMParameters best = null;
		for (AbstractSVMParameters point : searchSpace.getPoints())
		{
			point.setAccuracy(nFoldCrossValidation(ts, point, nFolds, seed));
			if (best == null || point.getAccuracy() > best.getAccuracy())
				best = point;
		}
		logger.info("Best parameters of the " + nFolds + "-fold cross validation: " + best);
		return best;
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.svm.ISVM#saveTrainedModel(java.io.File)
	 */
	public void saveTrainedModel(File outputFile) throws IOException
	{
		svm.svm_save_model(outputFile.getPath(), this.model);
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.matcher.svm.ISVM#loadTrainedModel(java.io.File)
	 */
	public void loadTrainedModel(File modelFile) throws IOException
	{
		this.model = svm.svm_load_model(modelFile.getPath());
		if (this.model == null)
			throw new IOException(modelFile + " holds no libsvm model.");
	}

	/**
	 * @return the samples' feature vectors, labelled 1 (relevant) or -1.
	 * @throws SVMException if there are no samples.
	 */
	private static svm_problem createProblem(TrainingSet ts) throws SVMException
	{
		Collection<Sample> samples = ts.getTrainingSet();
		if (samples.isEmpty())
			throw new SVMException("No training samples.");
		svm_problem problem = new svm_problem();
		problem.l = samples.size();
		problem.x = new svm_node[problem.l][];
		problem.y = new double[problem.l];
		int i = 0;
		for (Sample sample : samples)
		{
			problem.x[i] = nodes(sample);
			problem.y[i++] = sample.isRelevant() ? 1 : -1;
		}
		return problem;
	}

	/**
	 * @return libsvm's parameters for the problem.
	 * @throws SVMException if libsvm rejects them.
	 */
	private static svm_parameter createParameter(svm_problem problem, AbstractSVMParameters params) throws SVMException
	{
		svm_parameter parameter = ((LibSVMParameters) params).toSvmParameter();
		String error = svm.svm_check_parameter(problem, parameter);
		if (error != null)
			throw new SVMException(error);
		return parameter;
	}

	/**
	 * @return the sample's features as libsvm's vector, indices from 1.
	 */
	private static svm_node[] nodes(Sample sample)
	{
		svm_node[] nodes = new svm_node[sample.getFeatures().size()];
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i] = new svm_node();
			nodes[i].index = i + 1;
			nodes[i].value = sample.getFeatures().get(i);
		}
		return nodes;
	}
}
