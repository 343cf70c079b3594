package de.dfki.sawsdlmx.matcher.svm.util;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.matcher.svm.ExpIncreasingDimension;
import de.dfki.sawsdlmx.matcher.svm.LibSVM;
import de.dfki.sawsdlmx.matcher.svm.LibSVMParameters;
import de.dfki.sawsdlmx.matcher.svm.ModelSearchSpace;
import de.dfki.sawsdlmx.matcher.svm.SVMException;
import de.dfki.sawsdlmx.matcher.svm.SVMHybridMatcher;
import de.dfki.sawsdlmx.matcher.svm.Sample;
import de.dfki.sawsdlmx.matcher.svm.TrainingSet;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * SVM Matcher for manual SVM interaction, i.e. setting of parameters and training 
 * set.
 *
 */
public class ManualSVMMatcher extends SVMHybridMatcher {
	
	/**
	 * Logger.
	 */
	private Logger logger = Logger.getLogger(ManualSVMMatcher.class);
	
	/**
	 * {@link LibSVMParameters} that have to be set.
	 */
	protected LibSVMParameters svmParameters = null;
	
	/**
	 * {@link TrainingSet} that has to be set.
	 */
	protected TrainingSet trainingSet = null;
	
	/**
	 * Indicates whether the SVM was trained.
	 */
	private boolean trained = false;
	
	/**
	 * Indicates whether all features for learning were prepared.
	 */
	private boolean featuresPrepared = false;
	
	/**
	 * Instantiates a new {@link ManualSVMMatcher} using {@link LibSVM} as 
	 * underlying SVM implementation and an empty set of basic matchers.
	 * 
	 * @param serviceRegistry Registry containing all offers.
	 */
	public ManualSVMMatcher(ServiceRegistry serviceRegistry) {
		// The no-argument superclass constructor is used, so the SVM, the matcher list and the
		// registry are all assigned here; the matcher list starts empty.
		super();
		this.svm = new LibSVM();
		this.basicMatchers = new Vector<AbstractMatchingEngine>();
		this.serviceRegistry = serviceRegistry;
	}
	
	/**
	 * Loads a previously trained model from a file. The underlying SVM
	 * implementation has to be capable of reading the model you are
	 * loading in order to make this work.
	 *  
	 * @param modelFile
	 * 		File from which the model has to be loaded.
	 * @throws IOException
	 *		Thrown if the model file could not be read from disk.
	 */
	public void loadModel(File modelFile) throws IOException {
		svm.loadTrainedModel(modelFile);
		// Set only after the load returns without an exception, so a failed load leaves
		// matchRequest refusing requests.
		this.trained = true;
	}

	/**
	 * Sets the matchers used for generating the features of the 
	 * {@link TrainingSet}. Features already generated for the samples
	 * of the current {@link TrainingSet} are cleared.
	 *  
	 * @param basicMatchers
	 *			Vector containing the matching engines that have to be used for 
	 *			generating additional SVM features.
	 */
	public void setBasicMatchers(Vector<AbstractMatchingEngine> basicMatchers) {
		this.basicMatchers = basicMatchers;
		// Features built with the previous matchers no longer fit, so they are cleared and rebuilt
		// on the next train or searchParameters call.
		this.featuresPrepared = false;
		if (trainingSet != null) {
			for (Sample sample : trainingSet.getTrainingSet()) {
				sample.clearFeatures();
			}
		}
	}
	
	/**
	 * Gets the matchers currently used for generating the features of the 
	 * {@link TrainingSet}.
	 *  
	 * @return Vector containing the matchers currently used for generating the features of the 
	 * 		   {@link TrainingSet}.
	 */
	public Vector<AbstractMatchingEngine> getBasicMatchers() {
		return basicMatchers;
	}
	
	/**
	 * Sets the {@link TrainingSet} for this SVM.
	 * 
	 * @param trainingSet
	 *		{@link TrainingSet} for training the SVM.
	 */
	public void setTrainingSet(TrainingSet trainingSet) {
		this.trainingSet = trainingSet;
		// Features for the new set are built lazily by the next train or searchParameters call.
		this.featuresPrepared = false;
	}
	
	/**
	 * Searches within a training set for the parameters yielding the best results
	 * using the given number of folds.
	 * 
	 * @param folds
	 *			The number of folds for parameter selection. 
	 * @return The accuracy of the best parameters found.
	 * @throws SVMException
	 *		Thrown, if the SVM training / selection failed.
	 */
	public double searchParameters(int folds) throws SVMException {
		// Features are built once and reused until the matchers or the training set change.
		if (!featuresPrepared) {
			this.prepareFeatures(trainingSet);
			featuresPrepared = true;
		}
		// The defaults only seed the first search space; they are replaced by the coarse search
		// result.
		this.svmParameters = LibSVMParameters.createDefault();
		
		/* search coarse */
		ModelSearchSpace searchSpace = new ModelSearchSpace(svmParameters);
		// The coarse grid covers C from 2^-5 to 2^15 and gamma from 2^-15 to 2^3 with step 2.0.
		double cLowerBound = Math.pow(2.0, -5.0);
		double cUpperBound = Math.pow(2.0, 15.0);
		searchSpace.addDimension(new ExpIncreasingDimension(LibSVMParameters.C, Double.toString(cLowerBound), 
				Double.toString(cUpperBound), 2.0));
		
		double gammaLowerBound = Math.pow(2.0, -15.0);
		double gammaUpperBound = Math.pow(2.0, 3.0);
		searchSpace.addDimension(new ExpIncreasingDimension(LibSVMParameters.GAMMA, Double.toString(gammaLowerBound), 
				Double.toString(gammaUpperBound), 2.0));
		
		// The coarse search result is the centre of the finer search.
		svmParameters = (LibSVMParameters)svm.searchModel(trainingSet, searchSpace, folds, 0L);
	
		/* search finer */
		searchSpace = new ModelSearchSpace(svmParameters);
		// The fine window is the coarse best value ±1.75 in log2, with step 0.25. For example, C =
		// 8 (2^3) gives 2^1.25 ≈ 2.38 up to 2^4.75 ≈ 26.9.
		cLowerBound = Math.pow(2.0, Math.log(Double.parseDouble(svmParameters.get(LibSVMParameters.C))) / Math.log(2.0) - 2.0 + 0.25);
		cUpperBound = Math.pow(2.0, Math.log(Double.parseDouble(svmParameters.get(LibSVMParameters.C))) / Math.log(2.0) + 2.0 - 0.25);
		searchSpace.addDimension(new ExpIncreasingDimension(LibSVMParameters.C, Double.toString(cLowerBound), 
				Double.toString(cUpperBound), 0.25));
		
		// Same ±1.75 log2 window around the coarse best gamma.
		gammaLowerBound = Math.pow(2.0, Math.log(Double.parseDouble(svmParameters.get(LibSVMParameters.GAMMA))) / Math.log(2.0) - 2.0 + 0.25);
		gammaUpperBound = Math.pow(2.0, Math.log(Double.parseDouble(svmParameters.get(LibSVMParameters.GAMMA))) / Math.log(2.0) + 2.0 - 0.25);
		searchSpace.addDimension(new ExpIncreasingDimension(LibSVMParameters.GAMMA, Double.toString(gammaLowerBound), 
				Double.toString(gammaUpperBound), 0.25));
		
		svmParameters = (LibSVMParameters)svm.searchModel(trainingSet, searchSpace, folds, 0L);
		
		// The accuracy is the one reported by the fine search, not the coarse one.
		return svmParameters.getAccuracy();
	}
	
	/**
	 * Sets the SVM parameters. Note that the parameters have to be
	 * understood by the underlying SVM implementation.
	 * 
	 * @param C 
	 * 		Regularization parameter.
	 * @param gamma
	 * 		Kernel parameter.
	 */
	public void setParameters(double C, double gamma) {
		svmParameters = LibSVMParameters.createDefault(C, gamma);
	}
	
	/**
	 * Returns the current parameter C for this SVM.
	 * @return 0, if C was not set.
	 */
	public double getC() {
		// Returns 0 both when no parameters exist and when C is missing; a non-numeric value makes
		// parseDouble throw NumberFormatException.
		if (svmParameters == null) {
			return 0;
		} else {
			if (svmParameters.get(LibSVMParameters.C) == null) {
				return 0;
			} else {
				return Double.parseDouble(svmParameters.get(LibSVMParameters.C));
			}
		}
	}
	
	/**
	 * Returns the current parameter gamma for this SVM.
	 * @return 0, if gamma was not set.
	 */
	public double getGamma() {
		if (svmParameters == null) {
			return 0;
		} else {
			if (svmParameters.get(LibSVMParameters.GAMMA) == null) {
				return 0;
			} else {
				return Double.parseDouble(svmParameters.get(LibSVMParameters.GAMMA));
			}
		}
	}
	
	/**
	 * Trains this SVM using the training set and the preset
	 * parameters.
	 * 
	 * @throws SVMException
	 * 		An exception thrown during SVM training.
	 */
	public void train() throws SVMException {
		// Checked before features are prepared, so missing parameters fail fast without building
		// any features.
		if (svmParameters == null) {
			logger.error("No parameters set!");
			throw new SVMException("No SVM parameters set.");
		}
		if (!featuresPrepared) {
			this.prepareFeatures(trainingSet);
			featuresPrepared = true;
		}
		svm.train(trainingSet, svmParameters);
		// Set only if svm.train returned without throwing.
		this.trained = true;
	}
	
	/**
	 * Saves the current trained model for this SVM.
	 * 
	 * @param outputFile
	 * 		File to save the model to.
	 * 
	 * @throws IOException
	 * 		Thrown if the model could not be written to disk.
	 */
	public void saveModel(File outputFile) throws IOException {
		svm.saveTrainedModel(outputFile);
	}
	
	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri)
			throws MatchingException {
		// Matching requires a model from train or loadModel; otherwise it throws rather than
		// returning an empty ranking.
		if (trained) {
			return super.matchRequest(requestUri);
		} else {
			throw new MatchingException("Could not match request: SVM not trained.");
		}
	}
}
