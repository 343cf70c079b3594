/*
 * Builds an SVMHybridMatcher from six basic matchers and the stored model file
 * SVM_allVariants.xml, then answers ranking queries with it. The six are four structured-text
 * matchers, one per similarity measure, plus a logic-based matcher and a WSDL-analyzer matcher.
 * All of them share the registry inherited from the base class, so services added through input()
 * are seen by every matcher. query() normalizes the request URL, asks the hybrid matcher for a
 * ranking and returns the ranked service source URLs under the request key.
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

public class SVMAggregatedAllVariantsMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin
{
	/**
	 * The path is relative, so it resolves against the working directory.
	 * SVMOutputAggregatedAllVariantsMatcherPlugin writes a file of this name from the same six
	 * matchers, listed in the same order.
	 */
	protected static final String MODEL_FILENAME =
		"SVM_allVariants.xml";
	
	protected static final int SAMPLES =
		2325;
	
	protected SVMHybridMatcher matcher;
	
	public SVMAggregatedAllVariantsMatcherPlugin()
		throws OntologyException, SVMException
	{
		try
		{
			// Each text matcher gets two similarity instances, each with its own new SimpleIndex,
			// so no index is shared between matchers.
			Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
			basicMatchers.add(new StructuredTextSimilarityMatcher(
				this.serviceRegistry,
				new LossOfInformationSimilarity(new SimpleIndex()),
				new LossOfInformationSimilarity(new SimpleIndex())
			));
			basicMatchers.add(new StructuredTextSimilarityMatcher(
				this.serviceRegistry,
				new ExtendedJaccardSimilarity(new SimpleIndex()),
				new ExtendedJaccardSimilarity(new SimpleIndex())
			));
			basicMatchers.add(new StructuredTextSimilarityMatcher(
				this.serviceRegistry,
				new CosineSimilarity(new SimpleIndex()),
				new CosineSimilarity(new SimpleIndex())
			));
			basicMatchers.add(new StructuredTextSimilarityMatcher(
				this.serviceRegistry,
				new JensenShannonSimilarity(new SimpleIndex()),
				new JensenShannonSimilarity(new SimpleIndex())
			));
			
			basicMatchers.add(new LogicBasedMatcher(this.serviceRegistry));
			
			basicMatchers.add(new WSDLAnalyzerMatcher(this.serviceRegistry));
			
			File input = new File(MODEL_FILENAME);
			// The three-argument constructor gets the matcher list and the model file but no
			// training set.
			matcher = new SVMHybridMatcher(this.serviceRegistry, basicMatchers, input);
			
			System.out.println("Setup finished!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// OntologyException and SVMException reach the caller unchanged, and any other failure
			// is wrapped in a RuntimeException, so a failed setup always ends the constructor with
			// an exception.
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
			
			// The URLs keep the order of the ranking.
			for (MatchingResult rank : ranking)
				temp.add(rank.getMatchedService().getSource().toURL());
			
			results.put(request, temp);
			
			return results;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// This line is reached only when matching or URL conversion threw. The caller then still
		// gets one entry, mapping the request to an empty list.
		results.put(request, new Vector<URL>());
		
		return results;
	}
	
	/**
	 * Only constructs the plug-in, which loads the model and runs no query.
	 */
	public static void main (String[] args)
	{
		try
		{
			new SVMAggregatedAllVariantsMatcherPlugin();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
