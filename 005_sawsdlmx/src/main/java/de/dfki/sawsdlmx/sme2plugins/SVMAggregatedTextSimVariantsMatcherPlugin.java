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
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.util.SimpleIndex;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads its model from SVM_textSim.xml in the working directory. It aggregates four structured
 * text similarity matchers: loss of information, extended Jaccard, cosine and Jensen-Shannon. Each
 * uses its own SimpleIndex pair, in that order.
 */
public class SVMAggregatedTextSimVariantsMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin {

  //model filename
  protected static final String MODEL_FILENAME = "SVM_textSim.xml";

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
  public SVMAggregatedTextSimVariantsMatcherPlugin() throws OntologyException, SVMException {
    // Failures are only printed and leave the matcher null. query then catches the resulting
    // exception and returns an empty list for the request.
    try {
      //set up basic matchers to aggregate
      Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
      basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new LossOfInformationSimilarity(new SimpleIndex()), new LossOfInformationSimilarity(new SimpleIndex())));
      basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex())));
      basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new CosineSimilarity(new SimpleIndex()), new CosineSimilarity(new SimpleIndex())));
      basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new JensenShannonSimilarity(new SimpleIndex()), new JensenShannonSimilarity(new SimpleIndex())));

      //create service matcher from serialized model
      File input = new File(MODEL_FILENAME);
      // The four matchers are passed in the order they were added.
      matcher = new SVMHybridMatcher(serviceRegistry, basicMatchers, input);
      System.out.println("Setup finished!");
    } catch (Exception e) {
      e.printStackTrace();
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
      // A failed rewrite keeps the original URL.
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
        // The whole ranking is kept in the matcher's order, without a cut-off.
        temp.add(rank.getMatchedService().getSource().toURL());
      }
      results.put(request, temp);
    } catch (Exception e) {
      e.printStackTrace();
      // On any failure the request still maps to an empty list.
      results.put(request, new Vector<URL>());
    }

    return results;
  }

  /**
   * Only constructs the plugin, which loads the model and builds the matchers.
   */
  public static void main(String[] args) {
    try {
      new SVMAggregatedTextSimVariantsMatcherPlugin();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
