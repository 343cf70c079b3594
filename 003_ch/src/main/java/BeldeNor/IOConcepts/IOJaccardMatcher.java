package BeldeNor.IOConcepts;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.IOJaccardStrategy;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * This is the Jaccard IOConceptMatcher class, compatible with
 * SME2.
 * 
 * This input/output matchmaker employees the Jaccard similarity
 * measure.
 *
 */
public class IOJaccardMatcher implements IMatchmakerPlugin {

	/**
	 * The strategy supplies the query template that getResults fills in.
	 */
	protected IStrategy strategy = new IOJaccardStrategy();
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;

	/**
	 * Static, so it is shared by every instance of this class.
	 */
	public static String ontologies = null;

	private static Logger logger = Logger.getLogger(IOJaccardMatcher.class);
	
	public IOJaccardMatcher() {
		filter = new FilenameFilter() {
			public boolean accept(final File dir, final String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	/**
	 * Reads in a Services.
	 * @param serviceURL
	 */
	public void input(URL serviceURL) {
		//just one service set is considered
		// NOT a query and not more than one service set.
		if (serviceSet == null) {
			// Example: "/u/data/tc/services/sawsdl/" gives serviceSet
			// "/u/data/tc/services/sawsdl", then ontSet "tc" and ontPath "data". The path needs at
			// least four slashes, or substring throws.
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			ontologies = serviceSet.substring(0,serviceSet.lastIndexOf("/"));
			ontologies = ontologies.substring(0,ontologies.lastIndexOf("/"));
			String ontSet = ontologies.substring(ontologies.lastIndexOf("/")+1);
			String ontPath = ontologies.substring(0,ontologies.lastIndexOf("/"));
			ontPath = ontPath.substring(ontPath.lastIndexOf("/")+1);
			ontologies = "file://" + Utils.userDir + Utils.separator 
					+ ontPath + Utils.separator + ontSet + Utils.separator + "ontology";
			// Runs once per instance, because later input calls are skipped while serviceSet is
			// set.
			Reasoning.init(ontologies);
		}
	}

	/**
	 * Handles the query.
	 * @param queryURL the url pointing to the query.
	 * @return the query matching results.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {

		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		URL newqueryURL = null;
		// Only "%20" is decoded, so a path with spaces names the real file.
		String querystr = queryURL.toString().replace("%20", " ");
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		// http queries skip the file check and are matched as given.
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		} else {
	        // single file or directory?
			if (!file.isFile()) {
				// File.list returns null when the path is not a readable directory.
				String files[] = file.list(filter);
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));

					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
			} else {
				myMatchmake(queryURL, results);
			}
		}

		// return the results.
		return results;
	}

	/**
	 * Matches the query against the service set and stores the results.
	 * @param query
	 * @param results
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		// Only the path is used. The results table is keyed by the query URL, so a later put for
		// it replaces the earlier entry.
		String realQueryURL = query.getPath().toString();
		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;

		// transform the results.
		Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);

		// results.
		results.put(query, thisResults);
	}

	/**
	 * Returns the matchmaking results.
	 * @param queryURL the url pointing to the query.
	 * @param servicesURL the url pointing to the services.
	 * @param strategy the matchmaking algorithm.
	 * @return a List containing the matchmaking results.
	 */
	protected List getResults(String queryURL, String servicesURL, IStrategy strategy) {
		List results = null;

		// create the query
		String queryString = strategy.getStrategy().replace("<<<queryURL>>>",queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

		System.out.println("Handling query: " + queryURL);


	// query.
		Configuration configuration = new Configuration();
		// Both contexts must share one Saxon Configuration.
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);

			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
		}

		// Null when compiling or evaluating fails.
		return results;
	}

}
