/*
 * Trains an SVMHybridMatcher over three basic matchers: logic-based, extended-Jaccard structured
 * text and WSDL analyzer. The order is the same as in SVMAggregatedLBTextEJWAMatcherPlugin, which
 * reads SVM_LB_TextEJ_WA.xml. Relevant and irrelevant query/offer pairs come from the parsed test
 * collection, and a seeded random draw picks up to SAMPLES of them for the TrainingSet. That set
 * and the output file go to SVMHybridMatcher. query() returns the ranked service source URLs for a
 * normalized request, or an empty list on failure.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.ExtendedJaccardSimilarity;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.matcher.StructuredTextSimilarityMatcher;
import de.dfki.sawsdlmx.matcher.svm.SVMException;
import de.dfki.sawsdlmx.matcher.svm.SVMHybridMatcher;
import de.dfki.sawsdlmx.matcher.svm.Sample;
import de.dfki.sawsdlmx.matcher.svm.TrainingSet;
import de.dfki.sawsdlmx.matcher.wsdlanalyzer.WSDLAnalyzerMatcher;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.util.SimpleIndex;
import de.dfki.sme2.TestCollection;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class SVMOutputAggregatedLBTextEJWAMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin
{
	/**
	 * Relative to the working directory.
	 */
	protected static final String TC_FILENAME =
		"testcollections/sawsdl-tc1/sawsdl-tc.xml";	
		
	protected static final String MODEL_FILENAME =
		"SVM_LB_TextEJ_WA.xml";
	
	/**
	 * The maximum number of draws from the two sample pools.
	 */
	protected static final int SAMPLES =
		2325;

	/**
	 * A fixed seed gives the same draw sequence on every run, as long as the collection lists
	 * samples in the same order.
	 */
	protected static final int SEED =
		0;
	
	protected SVMHybridMatcher matcher;
	
	public SVMOutputAggregatedLBTextEJWAMatcherPlugin()
		throws OntologyException, SVMException
	{
		try
		{
			Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
			basicMatchers.add(new LogicBasedMatcher(this.serviceRegistry));

			basicMatchers.add(new StructuredTextSimilarityMatcher(
				this.serviceRegistry,
				new ExtendedJaccardSimilarity(new SimpleIndex()),
				new ExtendedJaccardSimilarity(new SimpleIndex())
			));
			
			basicMatchers.add(new WSDLAnalyzerMatcher(this.serviceRegistry));
			
			// Parse errors are handled by the constructor's catch block.
			TestCollection tc = TestCollection.parse(TC_FILENAME);
			
			Vector<Sample> relevantSamples = new Vector<Sample>();
			Vector<Sample> irrelevantSamples = new Vector<Sample>();
			
			// pull samples
			for (URL query : tc.getQueries())
			{
				// Every relevant offer of a query becomes a positive sample, and every irrelevant
				// offer becomes a negative one.
				for (URL offer : tc.getRelevanceSet(query).getBinaryRelevants())
					relevantSamples.add(new Sample(query.toURI(), offer.toURI(), true));
				
				for (URL offer : tc.getRelevanceSet(query).getBinaryIrrelevants())
					irrelevantSamples.add(new Sample(query.toURI(), offer.toURI(), false));
			}
			
			HashSet<Sample> samples = new HashSet<Sample>();
			
			// choose samples randomly (equally balanced)
			Random rnd = new Random(SEED);
			
			int elem;
			// Picks alternate, starting with a relevant one, drawn from a random source seeded
			// with SEED.
			boolean nextRel = true; // pull pos. or neg. sample next?
			
			// Each draw removes the chosen sample from its pool. With enough samples in both
			// pools, 2325 draws give 1163 relevant and 1162 irrelevant samples.
			for (int i = 0; i < SAMPLES; i++)
			{
				if(relevantSamples.isEmpty() && irrelevantSamples.isEmpty())
					break; // all samples pulled
				
				// get relevant sample
				if (nextRel && !relevantSamples.isEmpty())
				{
					elem = rnd.nextInt(relevantSamples.size());
					samples.add(relevantSamples.remove(elem));
					nextRel = false;
				}
				// get irrelevant sample
				else if (!irrelevantSamples.isEmpty())
				{
					// Once the relevant pool is empty, this branch serves every later draw. If the
					// irrelevant pool empties first, the else below ends the loop and leaves the
					// remaining relevant samples unused.
					elem = rnd.nextInt(irrelevantSamples.size());
					samples.add(irrelevantSamples.remove(elem));
					nextRel = true;
				}
				// no irrelevant samples left
				else
					break;
			}
			
			// The HashSet holds the drawn samples, and its size is what is printed and used for
			// training.
			TrainingSet trainingSet = new TrainingSet(samples);
			
			System.out.println("Pulled " + samples.size() + " samples.");

			
			System.out.println("Setup SVM matcher with " + samples.size() + " training samples...");
			
			File output = new File(MODEL_FILENAME);
			// Training data and the target file MODEL_FILENAME go to the four-argument
			// constructor.
			matcher = new SVMHybridMatcher(this.serviceRegistry, basicMatchers, trainingSet, output);
			
			System.out.println("Setup and training finished!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The declared exceptions propagate, and any other exception is wrapped in a
			// RuntimeException.
			if (e instanceof OntologyException)
				throw (OntologyException) e;
			if (e instanceof SVMException)
				throw (SVMException) e;
			throw new RuntimeException(e);
		}
	}
	
	public Hashtable<URL, Vector<URL>> query(URL request)
	{
		// workaround for broken two-slash file URLs
		try
		{
			request = new URL(request.toString().replace("file://", "file:/"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		
		try
		{
			Vector<MatchingResult> ranking = this.matcher.matchRequest(request.toURI());
			
			Vector<URL> temp = new Vector<URL>();
			
			for (MatchingResult rank : ranking)
				temp.add(rank.getMatchedService().getSource().toURL());
			
			results.put(request, temp);
			
			return results;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Only reached after an exception, leaving the request mapped to an empty list.
		results.put(request, new Vector<URL>());
		
		return results;
	}
	
	/**
	 * Running this class performs sampling and training through the constructor alone.
	 */
	public static void main (String[] args)
	{
		try
		{
			new SVMOutputAggregatedLBTextEJWAMatcherPlugin();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
