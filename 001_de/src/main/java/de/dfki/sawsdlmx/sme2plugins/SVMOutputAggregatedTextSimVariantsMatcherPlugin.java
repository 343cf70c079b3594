/*
 * Trains an SVM-based hybrid matcher over four structured-text similarity matchers and ranks
 * services for requests with it. The constructor turns the test collection's binary relevance
 * judgements into labelled query–offer samples. It draws a seeded mix that alternates relevant and
 * irrelevant samples, then hands matchers, samples and a model file to SVMHybridMatcher. query
 * lists the sources of the ranked services.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.CosineSimilarity;
import de.dfki.sawsdlmx.matcher.ExtendedJaccardSimilarity;
import de.dfki.sawsdlmx.matcher.JensenShannonSimilarity;
import de.dfki.sawsdlmx.matcher.LossOfInformationSimilarity;
import de.dfki.sawsdlmx.matcher.StructuredTextSimilarityMatcher;
import de.dfki.sawsdlmx.matcher.svm.SVMException;
import de.dfki.sawsdlmx.matcher.svm.SVMHybridMatcher;
import de.dfki.sawsdlmx.matcher.svm.Sample;
import de.dfki.sawsdlmx.matcher.svm.TrainingSet;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.util.SimpleIndex;
import de.dfki.sme2.TestCollection;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class SVMOutputAggregatedTextSimVariantsMatcherPlugin extends
		AbstractSAWSDLMXMatcherPlugin {

	protected static final String TC_FILENAME = "testcollections/sawsdl-tc1/sawsdl-tc.xml";
	protected static final String MODEL_FILENAME = "SVM_textSim.xml";
	/**
	 * Upper bound on draws, not a promised count: the loop stops earlier once the pools run out.
	 */
	protected static final int    SAMPLES        = 2325;
	/**
	 * Fixed seed, so the same collection in the same order gives the same training sample on every
	 * run.
	 */
	protected static final int    SEED           = 0;

	protected SVMHybridMatcher    matcher;

	/**
	 * @throws OntologyException
	 * @throws SVMException
	 */
	public SVMOutputAggregatedTextSimVariantsMatcherPlugin() throws OntologyException, SVMException {
		super();
		// Any failure during setup is printed and passed on to the caller of the constructor.
		try {
			// The four matchers differ only in the similarity measure; each gets two separate
			// instances of it, each with its own new index.
			Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
			basicMatchers.add(new StructuredTextSimilarityMatcher(this.serviceRegistry, new LossOfInformationSimilarity(new SimpleIndex()), new LossOfInformationSimilarity(new SimpleIndex())));
			basicMatchers.add(new StructuredTextSimilarityMatcher(this.serviceRegistry, new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex())));
			basicMatchers.add(new StructuredTextSimilarityMatcher(this.serviceRegistry, new CosineSimilarity(new SimpleIndex()), new CosineSimilarity(new SimpleIndex())));
			basicMatchers.add(new StructuredTextSimilarityMatcher(this.serviceRegistry, new JensenShannonSimilarity(new SimpleIndex()), new JensenShannonSimilarity(new SimpleIndex())));
			
			TestCollection tc = TestCollection.parse(SVMOutputAggregatedTextSimVariantsMatcherPlugin.TC_FILENAME);
			Vector<Sample> relevantSamples = new Vector<Sample>();
			Vector<Sample> irrelevantSamples = new Vector<Sample>();
			for (URL query : tc.getQueries()) {
				for (URL offer : tc.getRelevanceSet(query).getBinaryRelevants()) {
					relevantSamples.add(new Sample(query.toURI(), offer.toURI(), true));
				}
				for (URL offer : tc.getRelevanceSet(query).getBinaryIrrelevants())
					irrelevantSamples.add(new Sample(query.toURI(), offer.toURI(), false));
			}			
			// Each draw removes its sample from the pool it came from, so no pool entry is picked
			// twice.
			HashSet<Sample> samples = new HashSet<Sample>();
			Random rnd = new Random(SVMOutputAggregatedTextSimVariantsMatcherPlugin.SEED);
			boolean nextRel = true;
			// alternate between relevant and irrelevant samples
			for (int i=0; i<SVMOutputAggregatedTextSimVariantsMatcherPlugin.SAMPLES; i++) {
				if (relevantSamples.isEmpty() && irrelevantSamples.isEmpty())
					break;
				
				// When the relevant pool is empty, the loop takes the irrelevant branch even on a
				// relevant turn. With 3 relevant and 5 irrelevant samples the draws go R, I, R, I,
				// R, I, I, I, so 8 draws.
				if (nextRel && !relevantSamples.isEmpty()) {
					int elem = rnd.nextInt(relevantSamples.size());
					samples.add(relevantSamples.remove(elem));
					nextRel = false;
				} else if (!irrelevantSamples.isEmpty()) {
					int elem = rnd.nextInt(irrelevantSamples.size());
					samples.add(irrelevantSamples.remove(elem));
					nextRel = true;
				} else {
					// Reached only when the irrelevant pool is empty on an irrelevant turn; the
					// loop then ends even if relevant samples remain.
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
			// The two declared checked types are rethrown unchanged; anything else, including
			// runtime exceptions, is wrapped in a RuntimeException.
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
			// On any failure, including a URI conversion error, the request still gets an entry,
			// only with an empty list; otherwise the URLs keep the ranking's order.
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
			new SVMOutputAggregatedTextSimVariantsMatcherPlugin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
