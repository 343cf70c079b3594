/*
 * Builds an SVMHybridMatcher from three basic matchers (logic-based, extended-Jaccard structured
 * text and WSDL analyzer) and the stored model SVM_LB_TextEJ_WA.xml. All three share the inherited
 * registry, which input() fills. query() turns the hybrid ranking for a request into a list of
 * service source URLs keyed by the normalized request, or an empty list if matching fails.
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

public class SVMAggregatedLBTextEJWAMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin
{
	/**
	 * The path is resolved against the working directory.
	 * SVMOutputAggregatedLBTextEJWAMatcherPlugin writes a file of this name from the same three
	 * matchers, in the same order.
	 */
	protected static final String MODEL_FILENAME =
		"SVM_LB_TextEJ_WA.xml";
	
	protected SVMHybridMatcher matcher;
	
	public SVMAggregatedLBTextEJWAMatcherPlugin()
		throws OntologyException, SVMException
	{
		try
		{
			// The order here matches the training plug-in that writes the model file.
			Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
			
			basicMatchers.add(new LogicBasedMatcher(this.serviceRegistry));
			
			basicMatchers.add(new StructuredTextSimilarityMatcher(
				this.serviceRegistry,
				new ExtendedJaccardSimilarity(new SimpleIndex()),
				new ExtendedJaccardSimilarity(new SimpleIndex())
			));
			
			basicMatchers.add(new WSDLAnalyzerMatcher(this.serviceRegistry));
			
			File input = new File(MODEL_FILENAME);
			matcher = new SVMHybridMatcher(this.serviceRegistry, basicMatchers, input);
			
			System.out.println("Setup finished!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The two declared exceptions are rethrown as they are, and anything else is wrapped
			// in a RuntimeException.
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
			
			// The list keeps the ranking order returned by matchRequest.
			for (MatchingResult rank : ranking)
				temp.add(rank.getMatchedService().getSource().toURL());
			
			results.put(request, temp);
			
			return results;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// This is the fallback after an exception: the request maps to an empty list rather than
		// being absent.
		results.put(request, new Vector<URL>());
		
		return results;
	}
	
	/**
	 * Builds the plug-in, and with it the loaded model, without querying.
	 */
	public static void main (String[] args)
	{
		try
		{
			new SVMAggregatedLBTextEJWAMatcherPlugin();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
