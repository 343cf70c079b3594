/*
 * Builds the same three-matcher SVM hybrid as SVMOutputTrack3MatcherPlugin, but from a model file
 * rather than from training samples, and ranks services for a request through query. No test
 * collection is read here.
 */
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

public class SVMTrack3MatcherPlugin extends AbstractSAWSDLMXMatcherPlugin {

	protected static final String MODEL_FILENAME = "SVM_LB_TextEJ_WA_Track3.xml";

	protected SVMHybridMatcher    matcher;

	/**
	 * @throws OntologyException
	 * @throws SVMException
	 */
	public SVMTrack3MatcherPlugin() throws OntologyException, SVMException {
			// No explicit super() call; the superclass's no-argument constructor still runs before
			// this block.
			try {
				Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
				// Same matcher kinds in the same order as SVMOutputTrack3MatcherPlugin, whose
				// model file name this class shares.
				basicMatchers.add(new LogicBasedMatcher(this.serviceRegistry));
				basicMatchers.add(new StructuredTextSimilarityMatcher(this.serviceRegistry, new ExtendedJaccardSimilarity(new SimpleIndex()), new ExtendedJaccardSimilarity(new SimpleIndex())));
				basicMatchers.add(new WSDLAnalyzerMatcher(this.serviceRegistry));
				
				// Relative path, resolved against the working directory. Any failure here is
				// passed on to the caller of the constructor.
				File input = new File(MODEL_FILENAME);
				matcher = new SVMHybridMatcher(serviceRegistry, basicMatchers, input);				
				System.out.println("Setup finished!");
			} catch (Exception e) {
				e.printStackTrace();
				// Declared checked types are rethrown as they are; any other exception, runtime
				// ones included, becomes a RuntimeException.
				if (e instanceof OntologyException) throw (OntologyException) e;
				if (e instanceof SVMException) throw (SVMException) e;
				throw new RuntimeException(e);
			}
		}

	@Override
	public Hashtable<URL, Vector<URL>> query(URL request) {
		try {
			// If the rewritten string is not a valid URL, the exception is printed and the
			// original request is kept.
			request = new URL(request.toString().replace("file://", "file:/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		try {
			// A failure in ranking or in URL conversion yields an empty list under the request
			// rather than an exception.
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
	

	/**
	 * Only builds the plugin from the model file; no query is run.
	 */
	public static void main(String[] args) {
		try {
			new SVMTrack3MatcherPlugin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
