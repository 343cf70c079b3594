package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.ExtendedJaccardSimilarity;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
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

/**
 * Loads its model from SVM_LB_TextEJ_WA.xml in the working directory. It aggregates three basic
 * matchers in this order: logic based, extended Jaccard text similarity, WSDL analyzer.
 */
public class SVMAggregatedLBTextEJWAMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin {
  //model filename
  protected static final String MODEL_FILENAME = "SVM_LB_TextEJ_WA.xml";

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
  public SVMAggregatedLBTextEJWAMatcherPlugin() throws OntologyException, SVMException {
    // Failures are only printed, leaving the matcher null. query then answers with an empty list.
    try {
      //set up basic matchers to aggregate
      Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
      basicMatchers.add(new LogicBasedMatcher(serviceRegistry));
      basicMatchers.add(new StructuredTextSimilarityMatcher(serviceRegistry, new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex())));
      basicMatchers.add(new WSDLAnalyzerMatcher(serviceRegistry));

      //create service matcher from serialized model
      File input = new File(MODEL_FILENAME);
      // The matcher list order given here is the order handed to the SVM matcher.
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
        // No filtering: every ranked service is returned in the matcher's order.
        temp.add(rank.getMatchedService().getSource().toURL());
      }
      results.put(request, temp);
    } catch (Exception e) {
      e.printStackTrace();
      // On any failure the request maps to an empty list rather than being left out.
      results.put(request, new Vector<URL>());
    }

    return results;
  }

  /**
   * Only constructs the plugin, loading the model and building the three matchers.
   */
  public static void main(String[] args) {
    try {
      new SVMAggregatedLBTextEJWAMatcherPlugin();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
