/*
 * Trains an SVM hybrid matcher from the binary relevance judgments of a test collection and writes
 * the model to SVM_allVariants.xml, the file SVMAggregatedAllVariantsMatcherPlugin loads. The
 * constructor builds six base matchers and turns every query–offer judgment into a labelled
 * Sample. It then draws up to 600 samples at random, alternating relevant and irrelevant ones, and
 * hands the resulting TrainingSet with the output file to SVMHybridMatcher. query then uses the
 * trained matcher exactly as the loading plugin does.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.CosineSimilarity;
import de.dfki.sawsdlmx.matcher.ExtendedJaccardSimilarity;
import de.dfki.sawsdlmx.matcher.JensenShannonSimilarity;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.matcher.LossOfInformationSimilarity;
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

public class SVMOutputAggregatedAllVariantsMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin {

    //filename of test collection
    protected static final String TC_FILENAME = "testcollections/sawsdl-tc1_WA/sawsdl-tc.xml";

    //model filename
    protected static final String MODEL_FILENAME = "SVM_allVariants.xml";

    //number of training samples to use
    protected static final int SAMPLES = 600;

    /**
     * Matcher
     */
    protected SVMHybridMatcher matcher;

    /**
     * Initializes the Hybrid Matcher plugin.
     *
     * @throws OntologyException if the used ontology could not be initialized
     */
    public SVMOutputAggregatedAllVariantsMatcherPlugin() throws OntologyException, SVMException {
        try {
            //set up basic matchers to aggregate
            Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
            // Uses the same six matchers in the same order as the loading plugin, so both build
            // their matcher from identical base lists.
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new LossOfInformationSimilarity(new SimpleIndex()), new LossOfInformationSimilarity(new SimpleIndex())));
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex())));
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new CosineSimilarity(new SimpleIndex()), new CosineSimilarity(new SimpleIndex())));
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new JensenShannonSimilarity(new SimpleIndex()), new JensenShannonSimilarity(new SimpleIndex())));
            basicMatchers.add(new LogicBasedMatcher(serviceRegistry));
            basicMatchers.add(new WSDLAnalyzerMatcher(serviceRegistry));

            //parse the test collection
            TestCollection tc = TestCollection.parse(TC_FILENAME);

            //fill samples from test collection
            Vector<Sample> relevantSamples = new Vector<Sample>();
            Vector<Sample> irrelevantSamples = new Vector<Sample>();
            // Every query in the collection contributes one Sample per judged offer; a URL that
            // cannot become a URI aborts the whole setup through the outer catch.
            for (URL query : tc.getQueries()) {
                for (URL offer : tc.getRelevanceSet(query).getBinaryRelevants()) {
                    relevantSamples.add(new Sample(query.toURI(), offer.toURI(), true));
                }
                for (URL offer : tc.getRelevanceSet(query).getBinaryIrrelevants()) {
                    irrelevantSamples.add(new Sample(query.toURI(), offer.toURI(), false));
                }
            }

            //pull given numbers of (alternating) relevant/irrelevant samples
            HashSet<Sample> samples = new HashSet<Sample>();
            // Seeded from the clock, so each run draws a different subset and may write a
            // different model.
            Random rnd = new Random(System.currentTimeMillis());

            // nexthit asks for a relevant sample next; it flips after each pick, so picks
            // alternate while both pools last.
            boolean nexthit = true;
            for (int i = 0; i < SAMPLES; i++) {
                // Stops early once both pools are empty, e.g. 100 relevant and 200 irrelevant give
                // all 300 samples.
                if(relevantSamples.isEmpty() && irrelevantSamples.isEmpty()) {
                    break;
                }
                if (nexthit && !relevantSamples.isEmpty()) {
                    int elem = rnd.nextInt(relevantSamples.size());
                    // remove takes the drawn sample out of its pool, so no pooled Sample is drawn
                    // twice.
                    samples.add(relevantSamples.remove(elem));
                    nexthit = false;
                } else if (!irrelevantSamples.isEmpty()){
                    int elem = rnd.nextInt(irrelevantSamples.size());
                    samples.add(irrelevantSamples.remove(elem));
                    nexthit = true;
                } else {
                    // Reached only when irrelevant samples are gone and a relevant one was just
                    // drawn: with 200 relevant and 50 irrelevant, 50 pairs are drawn, one more
                    // relevant follows, and the loop stops at 101 samples.
                    break;
                }
            }

            //set up training set
            TrainingSet trainingSet = new TrainingSet(samples);
            // samples.size() can be below SAMPLES, as the cases above show, and is the number the
            // training set actually holds.
            System.out.println("Pulled " + samples.size() + " samples.");

            //training set is set up, start training
            System.out.println("Setup SVM matcher with " + samples.size() + " training samples...");

            //create service matcher
            File output = new File(MODEL_FILENAME);
            // This constructor receives the training set and the output file, unlike the loading
            // plugin's variant that takes the model file as input.
            matcher = new SVMHybridMatcher(serviceRegistry, basicMatchers, trainingSet, output);
            System.out.println("Setup and training finished!");
        } catch (Exception e) {
            e.printStackTrace();
            // Failures from parsing, sampling or training are rethrown unchanged if they are of
            // the two declared types, and otherwise wrapped in RuntimeException.
            if (e instanceof OntologyException)
                throw (OntologyException) e;
            if (e instanceof SVMException)
                throw (SVMException) e;
            throw new RuntimeException(e);
        }
    }


    /**
     * Matches the given request against the registered services.
     *
     * @return a table mapping the request URL to the URLs of the matched services
     */
    public Hashtable<URL, Vector<URL>> query(URL request) {
        try { //fix possible malformed file URL
            request = new URL(request.toString().replace("file://", "file:/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
        try {
            //get ranking from matcher configuration and put all matched services into a vector
            Vector<MatchingResult> ranking = matcher.matchRequest(request.toURI());
            Vector<URL> temp = new Vector<URL>();
            for (MatchingResult rank : ranking) {
                temp.add(rank.getMatchedService().getSource().toURL());
            }
            results.put(request, temp);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed match still yields the single request entry, here with an empty vector.
            results.put(request, new Vector<URL>());
        }

        return results;
    }

    /**
     * Running main builds the plugin, which performs the whole sampling and training setup and
     * prints its progress.
     */
    public static void main(String[] args) {
        try {
            new SVMOutputAggregatedAllVariantsMatcherPlugin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
