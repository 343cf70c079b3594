/*
 * Loads a previously trained SVM hybrid matcher from SVM_allVariants.xml, resolved against the
 * working directory, and answers one request per query call with its full ranking. The constructor
 * builds six base matchers over the shared service registry and passes them with the model file to
 * SVMHybridMatcher. Any failure aborts construction, so query only runs on a fully set-up matcher.
 * query rewrites the request URL, asks the matcher for a ranking and turns each matched service's
 * source into a URL.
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
import de.dfki.sawsdlmx.matcher.wsdlanalyzer.WSDLAnalyzerMatcher;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.util.SimpleIndex;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class SVMAggregatedAllVariantsMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin {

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
    public SVMAggregatedAllVariantsMatcherPlugin() throws OntologyException, SVMException {
        try {
            //set up basic matchers to aggregate
            Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
            // Four structured text matchers follow, one per similarity measure, each given two
            // separate similarity objects with their own new SimpleIndex. The logic-based and WSDL
            // analyzer matchers come after them. This list and its order match
            // SVMOutputAggregatedAllVariantsMatcherPlugin, which writes the model file of the same
            // name.
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new LossOfInformationSimilarity(new SimpleIndex()), new LossOfInformationSimilarity(new SimpleIndex())));
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex())));
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new CosineSimilarity(new SimpleIndex()), new CosineSimilarity(new SimpleIndex())));
            basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new JensenShannonSimilarity(new SimpleIndex()), new JensenShannonSimilarity(new SimpleIndex())));
            basicMatchers.add(new LogicBasedMatcher(serviceRegistry));
            basicMatchers.add(new WSDLAnalyzerMatcher(serviceRegistry));

            //create service matcher from serialized model
            File input = new File(MODEL_FILENAME);
            matcher = new SVMHybridMatcher(serviceRegistry, basicMatchers, input);
            System.out.println("Setup finished!");
        } catch (Exception e) {
            e.printStackTrace();
            // The two declared exception types are rethrown unchanged after the stack trace is
            // printed, and anything else is wrapped in RuntimeException, so every failure escapes
            // the constructor.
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
            // Keeps the matcher's ranking order and, unlike LogicBasedMatcherPlugin, applies no
            // minimum degree, so every ranked service is returned.
            for (MatchingResult rank : ranking) {
                temp.add(rank.getMatchedService().getSource().toURL());
            }
            results.put(request, temp);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure still yields exactly one entry, mapped to an empty vector, so callers
            // see the same shape as a query with no matches.
            results.put(request, new Vector<URL>());
        }

        return results;
    }

    public static void main(String[] args) {
        try {
            new SVMAggregatedAllVariantsMatcherPlugin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
