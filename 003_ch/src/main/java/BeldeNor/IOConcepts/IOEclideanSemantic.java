package BeldeNor.IOConcepts;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.IOEuclideanSemanticStrategy;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * This is the Eclidean Semantic IOConceptsMatcher class, compatible with
 * SME2.
 * 
 * This input/output matchmaker employees the Euclidean Semantic similarity
 * measure.
 */
public class IOEclideanSemantic implements IMatchmakerPlugin {

	/**
	 * The strategy supplies the query template that getResults fills with the query and service
	 * paths.
	 */
	protected IStrategy strategy = new IOEuclideanSemanticStrategy();
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;

	/**
	 * Static, so it is shared by every instance of this class; the last input call to run sets it.
	 */
	public static String ontologies = null;

	private static Logger logger = Logger.getLogger(IOEclideanSemantic.class);

	public IOEclideanSemantic() {
		filter = new FilenameFilter() {
			public boolean accept(final File dir, final String name) {
				// Only names ending in ".wsdl" are listed when a query URL points at a directory;
				// the suffix match is case-sensitive.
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
		// just one service set is considered
		// NOT a query and not more than one service set.
		if (serviceSet == null) {
			// Example: file "/u/data/sawsdl-tc1/services/sawsdl/" gives serviceSet
			// "/u/data/sawsdl-tc1/services/sawsdl". The two cuts below leave "/u/data/sawsdl-tc1",
			// so ontSet is "sawsdl-tc1" and ontPath is "data". The path needs at least four
			// slashes, or lastIndexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			ontologies = serviceSet
					.substring(0, serviceSet.lastIndexOf("/"));
			ontologies = ontologies.substring(0,
					ontologies.lastIndexOf("/"));
			String ontSet = ontologies.substring(ontologies
					.lastIndexOf("/") + 1);
			String ontPath = ontologies.substring(0,
					ontologies.lastIndexOf("/"));

			ontPath = ontPath.substring(ontPath.lastIndexOf("/") + 1);
			ontologies = "file://" + Utils.userDir + Utils.separator
					+ ontPath + Utils.separator + ontSet + Utils.separator
					+ "ontology";
			System.out.println("ontologies path:" + ontologies);
			// Runs once per instance, because later input calls are skipped while serviceSet is
			// set.
			Reasoning.init(ontologies);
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
		// Encoded spaces are decoded so the path names the real file, e.g. "file:/q/my%20set"
		// gives "/q/my set". Other escapes are left as they are.
		String querystr = queryURL.toString().replace("%20", " ");
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());

		// The protocol is read from the original URL. http queries skip the file check and are
		// matched as given.
		if(queryURL.getProtocol().equals("http")){
			myMatchmake(queryURL, results);
		}else{
			// single file or directory?
			if (!file.isFile()) {
				// A path that is not a regular file is listed as a directory. File.list returns
				// null when the path is not a readable directory.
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
		// Only the path part is passed on, so the scheme and host are dropped. The results table
		// is keyed by the query URL, so a later put for it replaces the earlier entry.
		String realQueryURL = query.getPath().toString();
		
		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;

		// transform the results.
		Vector<URL> thisResults = PostProcessing.transformResults(rl,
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
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

		System.out.println("Handling query: " + queryURL);

		// query.
		Configuration configuration = new Configuration();
		// Both contexts must be built on the same Saxon Configuration. A fresh one is made for
		// each query.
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

		// Null when compiling or evaluating fails; the caller then skips the query.
		return results;
	}

	public static void main(String[] args) {
		IOEclideanSemantic mm = new IOEclideanSemantic();
		String queries = "file://" + Utils.userDir + Utils.separator 
				+ "testcollections" + Utils.separator
				+ "sawsdl-tc1" + Utils.separator
				+ "queries" + Utils.separator
				+ "sawsdl" + Utils.separator + "bookpersoncreditcardaccount_price_service.wsdl";
		String services = "file://" + Utils.userDir  + Utils.separator 
				+ "testcollections" + Utils.separator
				+ "sawsdl-tc1" + Utils.separator 
				+ "services" + Utils.separator
				+ "sawsdl" + Utils.separator;
		try {
			URL querURL = new URL(queries);
			URL serURL = new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			// i counts across all entries, so only the first 30 URLs overall are printed.
			int i = 0;
			for (Map.Entry<URL, Vector<URL>> en : set) {
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext()) {
					URL next = it.next();
					if (i++ < 30) {
						System.out.println(next.toString());
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

}
