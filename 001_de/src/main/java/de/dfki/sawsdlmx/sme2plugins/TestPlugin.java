/*
 * Trains a ManualSVMMatcher over the logic-based matcher alone, using samples from the SAWSDL-TC
 * collection, and writes the trained model to a file in the working directory. Sampling works as
 * in SVMOutputAggregatedTextSimVariantsMatcherPlugin: a fixed seed, at most 2325 draws, and
 * alternating relevant and irrelevant samples. Setup runs in steps: matchers, training set and
 * parameters are set, train runs, then saveModel writes the result. query ranks services with that
 * matcher.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.matcher.svm.SVMException;
import de.dfki.sawsdlmx.matcher.svm.Sample;
import de.dfki.sawsdlmx.matcher.svm.TrainingSet;
import de.dfki.sawsdlmx.matcher.svm.util.ManualSVMMatcher;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sme2.TestCollection;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class TestPlugin extends AbstractSAWSDLMXMatcherPlugin {
	
	protected static final String TC_FILENAME = "testcollections/sawsdl-tc1/sawsdl-tc.xml";
	protected static final String MODEL_FILENAME = "Test_out.xml";
	protected static final int    SAMPLES        = 2325;
	protected static final int    SEED           = 0;

	/**
	 * Assigned before training; if training or saving throws, the constructor throws too, so no
	 * plugin is left holding an untrained matcher.
	 */
	protected ManualSVMMatcher    matcher;

	/**
	 * @throws OntologyException
	 * @throws SVMException
	 */
	public TestPlugin() throws OntologyException, SVMException {
		super();
		// Setup failures are printed and passed on to the caller of the constructor.
		try {
			Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
			basicMatchers.add(new LogicBasedMatcher(this.serviceRegistry));
			
			TestCollection tc = TestCollection.parse(TestPlugin.TC_FILENAME);
			Vector<Sample> relevantSamples = new Vector<Sample>();
			Vector<Sample> irrelevantSamples = new Vector<Sample>();
			for (URL query : tc.getQueries()) {
				for (URL offer : tc.getRelevanceSet(query).getBinaryRelevants()) {
					relevantSamples.add(new Sample(query.toURI(), offer.toURI(), true));
				}
				for (URL offer : tc.getRelevanceSet(query).getBinaryIrrelevants())
					irrelevantSamples.add(new Sample(query.toURI(), offer.toURI(), false));
			}			
			HashSet<Sample> samples = new HashSet<Sample>();
			// Fixed seed: the same collection file gives the same draw on every run.
			Random rnd = new Random(TestPlugin.SEED);
			boolean nextRel = true;
			// alternate between relevant and irrelevant samples
			for (int i=0; i<TestPlugin.SAMPLES; i++) {
				if (relevantSamples.isEmpty() && irrelevantSamples.isEmpty())
					break;
				
				// With an empty relevant pool this branch is skipped, and irrelevant samples keep
				// being drawn.
				if (nextRel && !relevantSamples.isEmpty()) {
					int elem = rnd.nextInt(relevantSamples.size());
					samples.add(relevantSamples.remove(elem));
					nextRel = false;
				} else if (!irrelevantSamples.isEmpty()) {
					int elem = rnd.nextInt(irrelevantSamples.size());
					samples.add(irrelevantSamples.remove(elem));
					nextRel = true;
				} else {
					// Ends the loop when the irrelevant pool is empty on an irrelevant turn, even
					// with relevant samples left.
					break;
				}
			}
			
			TrainingSet trainingSet = new TrainingSet(samples);			
			System.out.println("Pulled "+samples.size()+" samples.");			
			
			System.out.println("Setup SVM matcher with "+samples.size()+" training samples...");			
			File output = new File(MODEL_FILENAME);
			matcher = new ManualSVMMatcher(this.serviceRegistry);
			matcher.setBasicMatchers(basicMatchers);
			matcher.setTrainingSet(trainingSet);
			matcher.setParameters(0.1, 0.2);
			// Runs after the basic matchers, training set and parameters are set, and before
			// saveModel, so the saved file holds this training's result.
			matcher.train();
			matcher.saveModel(output);
			System.out.println("Setup and training finished!");
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof OntologyException) throw (OntologyException) e;
			// Declared checked types pass through; any other exception is wrapped in a
			// RuntimeException.
			if (e instanceof SVMException) throw (SVMException) e;
			throw new RuntimeException(e);
		}
	}

	@Override
	public Hashtable<URL, Vector<URL>> query(URL request) {
		try {
			request = new URL(request.toString().replace("file://", "file:/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		try {
			// On any failure the request maps to an empty list; otherwise the URLs follow the
			// ranking's order.
			Vector<MatchingResult> ranking = matcher.matchRequest(request.toURI());
			Vector<URL> temp = new Vector<URL>();
			for (MatchingResult rank : ranking) {
				temp.add(rank.getMatchedService().getSource().toURL());
			}
			results.put(request, temp);
		} catch (Exception e) {
			e.printStackTrace();
			results.put(request, new Vector<URL>());
		}
		return results;
	}
	

	public static void main(String[] args) {
		try {
			new TestPlugin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
