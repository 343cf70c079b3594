package BeldeNor.Name;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.LOLStrategy;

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
 * This class matches a query against the service collection
 * with the LOL strategy, evaluated as an XQuery.
 *
 */
public class LOLMatcher implements IMatchmakerPlugin {

	/**
	 * This constructor initializes the variables
	 * that will be used to generate the xquery
	 */
	public LOLMatcher() {
		// initialize the strategy

		strategy = new LOLStrategy();
		// Only names ending in ".wsdl" pass; the test is case-sensitive, so "a.WSDL" is skipped.
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	protected IStrategy strategy;

	protected String queryStringQueryURL;

	protected FilenameFilter filter;

	/**
	 * Directory of the service collection, set by the first input() call.
	 */
	protected String serviceSet = null;

	private static Logger logger = Logger.getLogger(LOLMatcher.class);

	/**
	 * Only the first call counts. ".../services/sawsdl/" gives ".../services/sawsdl", and
	 * ".../services/a.wsdl" gives ".../services". A path with no "/" makes substring throw.
	 */
	public void input(URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));

			System.out.println(serviceSet);
		}
	}

	/**
	 * Matches the query against the service collection given by input().
	 * A query that is a directory is matched once for every wsdl file in it.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		String querystr = queryURL.toString();
		// Only "%20" is decoded, so "US%20Geocoding.wsdl" becomes a name with a real space that
		// File can find; other escapes stay encoded.
		querystr = querystr.replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}

		// The protocol test is an exact match, so an "https" query goes through the file branch.
		File file = new File(newqueryURL.getFile());
		// if HTTP, match the query directly
		if (queryURL.getProtocol().equals("http"))

			myMatchmake(queryURL, results);
		else {
			// check whether it is really a file
			if (file.isFile()) {

				myMatchmake(queryURL, results);

			}
			else {
				// File.list returns null when the path is not a readable directory, and then the
				// results are returned empty. The order of the names is not defined.
				String[] files = file.list(filter); // set of files
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");

					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					// open the individual query file

					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					// perform the query
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
			}
		}
		return results;
	}

	/**
	 * This method is the implementation of the LOL matcher
	 * it is used internally by the query function. So, it
	 * should minimize code redundancy 
	 * 
	 * @param query
	 * @param results
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,
				serviceSet);
		// An earlier entry under the same query URL is replaced.
		results.put(query, thisResults);
	}

	/**
	 * Fills the strategy's XQuery template with the two paths and evaluates it with a fresh Saxon
	 * configuration. It returns null if compiling or evaluating fails. The paths are copied
	 * literally into the template.
	 */
	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {
		List results = null;
		// format query
		String queryString = strategy.getStrategy().replace("<<<queryURL>>>",
				queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		// execute query
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);
		try {
			XQueryExpression expQuery = staticContext
					.compileQuery(queryString);
			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {

			e.printStackTrace();
		}

		return results;
	}
}
