package BeldeNor.IOConcepts;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.IOOverlapStrategy;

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
 * Matchmaker plugin that scores queries against a service collection with the IOOverlap strategy's
 * XQuery expression. The ontology location is a static field, so all instances share the value set
 * by the last input call.
 */
public class IOOverlapMatcher implements IMatchmakerPlugin {

	/**
	 * Matchmaker strategy: IOOverlap
	 */
	protected IStrategy strategy = new IOOverlapStrategy();

	/**
	 * Query string for restricting the set of services; not used by this
	 * matcher.
	 */
	protected String queryStringQueryURL;

	/**
	 * Filter for *.wsdl.
	 */
	protected FilenameFilter filter;

	/**
	 * Path of the service collection used within a matchmaking process.
	 */
	protected String serviceSet = null;

	/**
	 * URL of the ontology directory belonging to the service collection.
	 */
	public static String ontologies = null;

	/**
	 * Logger instance
	 */
	private static Logger logger = Logger.getLogger(IOOverlapMatcher.class);

	/**
	 * Creates the matcher and its *.wsdl filter.
	 */
	public IOOverlapMatcher() {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	/**
	 * Is called with the URL to the collection of service descriptions the
	 * matchmaker will be matching the queries against.
	 * 
	 * <p>
	 * This method derives the service collection path and the ontology
	 * directory from the given URL and initialises the reasoner with the
	 * ontologies.
	 * </p>
	 * 
	 * @param serviceURL
	 *            URL to the service collection
	 */
	public void input(URL serviceURL) {
		// Only the first call sets the collection and initialises the reasoner. Later calls on
		// this instance are ignored, even with another URL.
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			// Drops the last segment: a file name, or only the trailing slash of a directory URL.
			// Each cut below needs a "/" in its string, so the path must hold at least four of
			// them or substring throws.
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);

			ontologies = serviceSet.substring(0, serviceSet.lastIndexOf("/"));

			ontologies = ontologies
					.substring(0, ontologies.lastIndexOf("/"));

			String ontSet = ontologies.substring(ontologies.lastIndexOf("/") + 1);

			String ontPath = ontologies.substring(0, ontologies
					.lastIndexOf("/"));

			ontPath = ontPath
					.substring(ontPath.lastIndexOf("/") + 1);

			ontologies = "file://" + Utils.userDir + Utils.separator
					+ ontPath + Utils.separator + ontSet
					+ Utils.separator + "ontology";

		
			Reasoning.init(ontologies);
		}
	}

	/**
	 * Is called with the URL of the query service description or set of query
	 * descriptions.
	 * 
	 * <p>
	 * This method reads the query description, searches for the location of the
	 * query, i.e. a single file or a collection. The matchmaking method is then
	 * separately called for each service query (file).
	 * </p>
	 * 
	 * @param queryURL
	 *            URL that contains the query service description or set of
	 *            query description
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL ) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Spaces are restored so the File below names the file on disk. The unchanged queryURL (for
		// a directory, each file's own URL) is still what gets matched and used as the result key.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		// http queries are matched directly, without any lookup on disk.
		if (queryURL.getProtocol().equals("http"))
			myMatchmake(queryURL, results);

		else{
			if (!file.isFile()) {
				// Only names ending in ".wsdl" are listed, and an empty directory leaves the table
				// empty. list returns null when the path is not a readable directory; the query then
				// returns an empty table.
				String[] files = file.list(filter);
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}

				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
			} else
				myMatchmake(queryURL, results);
		}
		return results;
	}

	/**
	 * Helper method to actually perform the matchmaking task.
	 * 
	 * <p>
	 * This method takes the path of the query file, runs the strategy's query
	 * against the service collection and stores the post-processed results
	 * under the query URL.
	 * </p>
	 * 
	 * @param query
	 *            URL of the query file
	 */
	@SuppressWarnings("unchecked")
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {

		// getPath keeps percent escapes such as "%20" and drops any query part.
		String realQueryURL = query.getPath().toString();

		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;
		
			Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);
			results.put(query, thisResults);
		
		
	}

	/**
	 * This method fills the query and service paths into the strategy's XQuery
	 * expression, evaluates it and returns the list of results.
	 * 
	 * @param queryURL
	 *            path of the query file
	 * @param servicesURL
	 *            path of the service collection
	 * @param strategy
	 *            strategy providing the XQuery expression
	 * @return List of results, or null if the query failed
	 */
	@SuppressWarnings("unchecked")
	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {

		List results = null;

		String queryString = strategy.getStrategy();
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);

		// A fresh Saxon Configuration per call shares no state between evaluations. Both contexts
		// must be built from this same one.
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);

		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);
		XQueryExpression expQuery;
		try {
			expQuery = staticContext.compileQuery(queryString);
			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
		}
		// null when compiling or evaluating the expression threw.
		return results;
	}

}
