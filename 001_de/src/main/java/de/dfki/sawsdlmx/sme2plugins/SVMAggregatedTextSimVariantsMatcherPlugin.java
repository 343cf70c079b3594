/*
 * Builds an SVMHybridMatcher from four structured-text matchers, one each for loss-of-information,
 * extended-Jaccard, cosine and Jensen-Shannon similarity, with no logic-based or WSDL matcher, and
 * loads the model SVM_textSim.xml. The matchers share the inherited registry filled by input().
 * query() normalizes the request URL, ranks the registered services through the hybrid matcher and
 * returns their source URLs keyed by the request.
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
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.util.SimpleIndex;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class SVMAggregatedTextSimVariantsMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin
{
	/**
	 * The relative path resolves against the working directory.
	 */
	protected static final String MODEL_FILENAME =
		"SVM_textSim.xml";
	
	protected SVMHybridMatcher matcher;
	
	public SVMAggregatedTextSimVariantsMatcherPlugin()
		throws OntologyException, SVMException
	{
		try
		{
			Vector<AbstractMatchingEngine> basicMatchers = new Vector<AbstractMatchingEngine>();
			// Every text matcher receives two similarity instances of the same kind, each backed
			// by its own fresh SimpleIndex.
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
			
			File input = new File(MODEL_FILENAME);
			// The list goes in the order built above, together with the model file and no training
			// set.
			matcher = new SVMHybridMatcher(this.serviceRegistry, basicMatchers, input);
			
			System.out.println("Setup finished!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// OntologyException and SVMException propagate unchanged, and other exceptions become
			// a RuntimeException, so setup never finishes without a matcher.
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
			
			// Results are appended in ranking order.
			for (MatchingResult rank : ranking)
				temp.add(rank.getMatchedService().getSource().toURL());
			
			results.put(request, temp);
			
			return results;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Reached only after an exception; the request still gets an entry, with an empty list.
		results.put(request, new Vector<URL>());
		
		return results;
	}
	
	/**
	 * Creating the plug-in loads the model; nothing is queried.
	 */
	public static void main (String[] args)
	{
		try
		{
			new SVMAggregatedTextSimVariantsMatcherPlugin();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
