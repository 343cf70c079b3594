package BeldeNor.IOConcepts;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.IOEuclideanCacheStrategy;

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
 * This is the Eclidean IOConceptsMatcher class, compatible with SME2.
 * 
 * This input/output matchmaker employees the Euclidean similarity measure.
 * 
 * Services and queries given as http URLs are mapped onto the local test
 * collection.
 */
public class IOEuclideanMatcher implements IMatchmakerPlugin {

	/**
	 * The strategy supplies the query template that getResults fills with the query and service
	 * paths.
	 */
	protected IStrategy strategy = new IOEuclideanCacheStrategy();
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;

	/**
	 * Static, so it is shared by every instance of this class.
	 */
	public static String ontologies = null;

	private static Logger logger = Logger.getLogger(IOEuclideanMatcher.class);
	
	private static int num = 0;

	public IOEuclideanMatcher() {
		filter = new FilenameFilter() {
			public boolean accept(final File dir, final String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	/**
	 * Reads in Services.
	 * 
	 * @param serviceURL
	 */
	public void input(URL serviceURL) {
		// just one servicee set is considered
		// NOT a query and not more than one service set.
		if (serviceSet == null) {
			System.out.println("service URL:" + serviceURL.toString());
			String ser = serviceURL.getFile();
			// For a file URL the set is the parent directory of the given path.
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));

			/* if use HTTP protocol, replace the path */
			if (serviceURL.getProtocol().equals("http")) {
				String[] path = serviceSet.split("/");
				serviceSet = "file://" 
						+ Utils.userDir + Utils.separator
						+ "testcollections" + Utils.separator
						+ "sawsdl-tc1";
				for (int i = 0; i < path.length; i++) {
					if (!path[i].isEmpty()) {
						serviceSet = serviceSet.concat(Utils.separator + path[i]);
					}
				}
				
				URL serviceurl = null;
				try {
					serviceurl = new URL(serviceSet);
					serviceSet = serviceurl.getFile().toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
				// For http input the ontology folder is fixed in the local collection and not derived from
				// the service path.
				ontologies = "file://" 
						+ Utils.userDir + Utils.separator
						+ "testcollections" + Utils.separator
						+ "sawsdl-tc1" + Utils.separator
						+ "ontology";
			} else {
				// Two directory levels above the service set, as in the other matchers. The path
				// needs at least four slashes, or substring throws.
				ontologies = serviceSet
						.substring(0, serviceSet.lastIndexOf("/"));
				ontologies = ontologies.substring(0, ontologies.lastIndexOf("/"));
				String ontSet = ontologies
						.substring(ontologies.lastIndexOf("/") + 1);
				String ontPath = ontologies.substring(0, ontologies.lastIndexOf("/"));
				ontPath = ontPath.substring(ontPath.lastIndexOf("/") + 1);
				ontologies = "file://" 
						+ Utils.userDir + Utils.separator
						+ ontPath + Utils.separator + ontSet + Utils.separator
						+ "ontology";
			}

		}
	}

	/**
	 * Handles the query.
	 * 
	 * @param queryURL
	 *            the url pointing to the query.
	 * @return the query matching results.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {

		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		URL newqueryURL = null;
		// Encoded spaces are decoded so the path names the real file; other escapes are left as
		// they are.
		String querystr = queryURL.toString().replace("%20", " ");
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());

		// The protocol is read from the original URL, so http queries skip the file check.
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		} else {
			// single file or directory?
			if (!file.isFile()) {
				// A path that is not a regular file is listed as a directory. File.list returns
				// null when it is not a readable directory.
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
	 * 
	 * @param query
	 * @param results
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		
		// http queries are mapped onto the local test collection
		if (query.getProtocol().equals("http")) {
			// Same mapping as in input: "/queries/sawsdl/fall_down_pill.wsdl" becomes that
			// file in the local collection, and getPath then yields its plain path.
			String[] path = realQueryURL.split("/");
			realQueryURL = "file://"
					+ Utils.userDir + Utils.separator	 
					+ "testcollections" + Utils.separator	 
					+ "sawsdl-tc1";
			for (int i = 0; i < path.length; i++) {
				if (!path[i].isEmpty()) {
					realQueryURL = realQueryURL.concat(Utils.separator + path[i]);
				}
			}
			
			URL queryurl = null;
			try {
				queryurl = new URL(realQueryURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			realQueryURL = queryurl.getPath().toString();
		}

		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;

		// transform the results.
		Vector<URL> thisResults = PostProcessing.transformResultsHTTP(rl,
				serviceSet);

		// results.
		results.put(query, thisResults);
	}

	/**
	 * Returns the matchmaking results.
	 * 
	 * @param queryURL
	 *            the url pointing to the query.
	 * @param servicesURL
	 *            the url pointing to the services.
	 * @param strategy
	 *            the matchmaking algorithm.
	 * @return a List containing the matchmaking results.
	 */
	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {
		List results = null;

		// create the query
		String queryString = strategy.getStrategy().replace(
				"<<<queryURL>>>", queryURL);
		// replace copies its replacement literally, so a '$' or '\' in a path is kept as it is.
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

		System.out.println("Handling query: " + queryURL);

		// query.
		Configuration configuration = new Configuration();
		// Both contexts must share one Saxon Configuration. A fresh one is made for each query.
		StaticQueryContext staticContext = new StaticQueryContext(
				configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);

			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
		}

		// Null when compiling or evaluating fails, since the exception is only printed.
		return results;
	}

	public static void main(String[] args) {
		IOEuclideanMatcher mm = new IOEuclideanMatcher();
		// Only the paths of these URLs are used; the host is dropped when they are mapped.
		String services = "http://127.0.0.1/services/sawsdl/book_price_service.wsdl";
		String queries = "http://127.0.0.1/queries/sawsdl/fall_down_pill.wsdl";

		URL querURL = null;
		URL serURL = null;
		try {
			serURL = new URL(services);
			mm.input(serURL);
			// Each local query file is addressed by an http URL, which myMatchmake maps back onto
			// the same file in the local collection. The returned tables are not kept.
			File file = new File(
					"./testcollections/sawsdl-tc1/queries/sawsdl");
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
				    querURL = new URL("http://127.0.0.1/queries/sawsdl/" + files[i].getName());
				    mm.query(querURL);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
