/*
 * Trains an SVM-based hybrid matcher over a logic-based, an extended-Jaccard text and a
 * WSDL-analyzer matcher, using samples from the JGD50 SAWSDL collection, and ranks services for
 * requests with it. Binary relevance judgements become labelled query–offer samples, and at most
 * 100 of them are drawn, alternating relevant and irrelevant. The model file name equals the one
 * SVMTrack3MatcherPlugin builds its matcher from.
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

public class SVMOutputTrack3MatcherPlugin extends
		AbstractSAWSDLMXMatcherPlugin {

	protected static final String TC_FILENAME = "testcollections/JGD50-SAWSDL/JGD50SAWSDL.xml";
    /**
     * Shared with SVMTrack3MatcherPlugin; both resolve it against the working directory.
     */
    protected static final String MODEL_FILENAME = "SVM_LB_TextEJ_WA_Track3.xml";;

	protected SVMHybridMatcher    matcher;

	/**
	 * @throws OntologyException
	 * @throws SVMException
	 */
	public SVMOutputTrack3MatcherPlugin() throws OntologyException, SVMException {
		super();
		// Setup failures are printed and passed on to the caller of the constructor.
		try {
			// This list's kinds and order are repeated in SVMTrack3MatcherPlugin.
			Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
			basicMatchers.add(new LogicBasedMatcher(this.serviceRegistry));
			basicMatchers.add(new StructuredTextSimilarityMatcher(this.serviceRegistry, new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex())));
			basicMatchers.add(new WSDLAnalyzerMatcher(this.serviceRegistry));
			
			TestCollection tc = TestCollection.parse(SVMOutputTrack3MatcherPlugin.TC_FILENAME);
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
			// Time-based seed, so unlike a fixed seed each run can draw a different subset of
			// samples.
			Random rnd = new Random(System.currentTimeMillis());
			boolean nextRel = true;
			// alternate between relevant and irrelevant samples
			for (int i=0; i<100; i++) {
				// The loop body runs at most 100 times, so with both pools large enough that is 50
				// relevant and 50 irrelevant draws.
				if (relevantSamples.isEmpty() && irrelevantSamples.isEmpty())
					break;
				
				if (nextRel && !relevantSamples.isEmpty()) {
					int elem = rnd.nextInt(relevantSamples.size());
					samples.add(relevantSamples.remove(elem));
					nextRel = false;
				} else if (!irrelevantSamples.isEmpty()) {
					// Reached on irrelevant turns, and also on relevant turns once the relevant
					// pool is empty.
					int elem = rnd.nextInt(irrelevantSamples.size());
					samples.add(irrelevantSamples.remove(elem));
					nextRel = true;
				} else {
					// Only an empty irrelevant pool on an irrelevant turn gets here, ending the
					// loop even if relevant samples remain.
					break;
				}
			}
			
			TrainingSet trainingSet = new TrainingSet(samples);			
			System.out.println("Pulled "+samples.size()+" samples.");			
			
			System.out.println("Setup SVM matcher with "+samples.size()+" training samples...");			
			File output = new File(MODEL_FILENAME);
			matcher = new SVMHybridMatcher(serviceRegistry, basicMatchers, trainingSet, output);	
			System.out.println("Setup and training finished!");
		} catch (Exception e) {
			e.printStackTrace();
			// Declared checked types pass through unchanged; other exceptions, runtime ones too,
			// are wrapped.
			if (e instanceof OntologyException) throw (OntologyException) e;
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
			// A failure anywhere in ranking still puts the request in the map, with an empty list.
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
			new SVMOutputTrack3MatcherPlugin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
