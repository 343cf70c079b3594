package de.dfki.sawsdlmx.matcher.svm;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Hybrid matcher that aggregates the results of basic matchers by an SVM. The
 * features of a request and an offer are the features of the offer's result in
 * each basic matcher's ranking for the request, in the matchers' order (zeros
 * where the offer is missing from a ranking); the offers are ranked by the SVM's
 * decision value, mapped into [0,1].
 */
public class SVMHybridMatcher extends AbstractMatchingEngine
{

	private Logger logger = Logger.getLogger(SVMHybridMatcher.class);

	/** The number of folds of the parameter search. */
	protected static final int FOLDS = 5;

	/** The SVM that aggregates the features. */
	protected ISVM svm = null;

	/** The matchers whose results give the features, in order. */
	protected Vector<AbstractMatchingEngine> basicMatchers = null;

	/**
	 * Creates a matcher whose SVM, basic matchers and registry a subclass sets itself.
	 */
	protected SVMHybridMatcher()
	{
		super();
	}

	/**
	 * Creates a matcher with a model trained before.
	 * 
	 * @param serviceRegistry the offers.
	 * @param basicMatchers the matchers whose results give the features, in the order the model was trained with.
	 * @param modelFile the model file.
	 * @throws IOException if the model file cannot be read.
	 */
	public SVMHybridMatcher(ServiceRegistry serviceRegistry, Vector<AbstractMatchingEngine> basicMatchers, File modelFile)
			throws IOException
	{
		super(serviceRegistry);
		this.basicMatchers = basicMatchers;
		this.svm = new LibSVM();
		this.svm.loadTrainedModel(modelFile);
	}

	/**
	 * Creates a matcher trained on the samples: registers the samples' offers,
	 * builds their features, picks C and gamma by a cross validated grid search
	 * (C from 2^-5 to 2^15, gamma from 2^-15 to 2^3, in steps of 2^2), trains and
	 * saves the model.
	 * 
	 * @param serviceRegistry the offers.
	 * @param basicMatchers the matchers whose results give the features.
	 * @param trainingSet the samples.
	 * @param outputFile the file the model is written to.
	 * @throws SVMException if the features cannot be built or the SVM cannot be trained.
	 * @throws IOException if the model cannot be written.
	 */
	public SVMHybridMatcher(ServiceRegistry serviceRegistry, Vector<AbstractMatchingEngine> basicMatchers,
			TrainingSet trainingSet, File outputFile) throws SVMException, IOException
	{
		super(serviceRegistry);
		this.basicMatchers = basicMatchers;
		this.svm = new LibSVM();
		prepareFeatures(trainingSet);
		ModelSearchSpace searchSpace = new ModelSearchSpace(LibSVMParameters.createDefault());
		searchSpace.addDimension(new ExpIncreasingDimension(LibSVMParameters.C, "0.03125", "32768", 2.0));
		searchSpace.addDimension(new ExpIncreasingDimension(LibSVMParameters.GAMMA, "3.0517578125E-5", "8", 2.0));
		this.svm.train(trainingSet, this.svm.searchModel(trainingSet, searchSpace, FOLDS, 0L));
		this.svm.saveTrainedModel(outputFile);
	}

	/**
	 * Builds the features of every sample anew. The samples' offers are
	 * registered first, as training may run before any offer is registered.
	 * 
	 * @param trainingSet the samples.
	 * @throws SVMException if an offer cannot be registered or a basic matcher fails.
	 */
	protected void prepareFeatures(TrainingSet trainingSet) throws SVMException
	{
		LinkedHashMap<URI, Vector<Sample>> byRequest = new LinkedHashMap<URI, Vector<Sample>>();
		try
		{
			for (Sample sample : trainingSet.getTrainingSet())
			{
				this.serviceRegistry.registerServices(sample.getOfferEntity());
				sample.clearFeatures();
				byRequest.computeIfAbsent(sample.getRequestEntity(), request -> new Vector<Sample>()).add(sample);
			}
			for (URI request : byRequest.keySet())
				addFeatures(request, byRequest.get(request));
		}
		catch (MatchingException e)
		{
			throw new SVMException("Unable to build the features of the training set.", e);
		}
		logger.info("Features of " + trainingSet.getTrainingSet().size() + " samples built for " + byRequest.size() + " requests.");
	}

	/**
	 * Appends to each sample of the request the features of its offer in each basic matcher's ranking.
	 * 
	 * @param request the request of all the samples.
	 * @param samples the samples.
	 * @throws MatchingException if a basic matcher fails.
	 */
	private void addFeatures(URI request, Collection<Sample> samples) throws MatchingException
	{
		for (AbstractMatchingEngine matcher : this.basicMatchers)
		{
			Hashtable<URI, Vector<Double>> features = new Hashtable<URI, Vector<Double>>();
			int width = 1;
			for (MatchingResult result : matcher.matchRequest(request))
			{
				features.put(result.getMatchedService().getSource(), result.getFeatures());
				width = result.getFeatures().size();
			}
			for (Sample sample : samples)
			{
				Vector<Double> offerFeatures = features.get(sample.getOfferEntity());
				for (int i = 0; i < width; i++)
					sample.getFeatures().add(offerFeatures == null ? 0.0 : offerFeatures.get(i));
			}
		}
	}

	/**
	 * Ranks every registered offer by the SVM's decision value d on its features,
	 * as the similarity 1 / (1 + e^-d).
	 */
	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri) throws MatchingException
	{
		Vector<SAWSDLService> offers = new Vector<SAWSDLService>(this.serviceRegistry.getAllRegisteredServices());
		Vector<Sample> samples = new Vector<Sample>();
		for (SAWSDLService offer : offers)
			samples.add(new Sample(requestUri, offer.getSource(), false));
		addFeatures(requestUri, samples);
		Vector<MatchingResult> ranking = new Vector<MatchingResult>();
		try
		{
			for (int i = 0; i < offers.size(); i++)
				ranking.add(new MatchingResult(offers.get(i), 1.0 / (1.0 + Math.exp(-this.svm.getDistance(samples.get(i))))));
		}
		catch (SVMException e)
		{
			throw new MatchingException("Unable to rank the offers by the SVM.", e);
		}
		Collections.sort(ranking);
		return ranking;
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.AbstractMatchingEngine#clone()
	 */
	@Override
	public IMatchingEngine clone()
	{
		SVMHybridMatcher copy = new SVMHybridMatcher();
		copy.serviceRegistry = this.serviceRegistry;
		copy.svm = this.svm;
		copy.basicMatchers = this.basicMatchers;
		return copy;
	}
}
