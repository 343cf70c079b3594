package BeldeNor.IOConcepts;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.SemanticStrategy;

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
 * Matchmaker plugin that matches a query against a service collection by
 * evaluating the strategy's XQuery expression.
 */
public class IOSemanticMatcher implements IMatchmakerPlugin {

	/**
	 * Matchmaker strategy: semantic
	 * 
	 */
	protected IStrategy strategy = new SemanticStrategy();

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
	private static Logger logger = Logger.getLogger(IOSemanticMatcher.class);

	/**
	 * Creates the matcher and its *.wsdl filter.
	 */
	public IOSemanticMatcher() {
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
	 * directory from the given URL; http URLs are mapped onto the local test
	 * collection.
	 * </p>
	 * 
	 * @param serviceURL
	 *            URL to the service collection
	 */
	public void input(URL serviceURL) {
		// Guard makes input effective once per instance; ontologies is static and shared across
		// instances.
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);

			if (serviceURL.getProtocol().equals("http")) {
				String path[] = serviceSet.split("/");
				// Any host is ignored; only the path is mapped under the local collection.
				// Example: "/services/sawsdl/x.wsdl" gives serviceSet "/services/sawsdl".
				// Splitting yields "", "services", "sawsdl"; empty parts are skipped, giving
				// ".../testcollections/sawsdl-tc1/services/sawsdl".
				serviceSet = "file://" + Utils.userDir + Utils.separator
						+ "testcollections" + Utils.separator + "sawsdl-tc1";
				for (int i = 0; i < path.length; i++) {
					if (!path[i].isEmpty())
						serviceSet = serviceSet.concat(Utils.separator + path[i]);
				}
				try {
					// Turns the built file URL back into a plain path, the same form the non-http
					// branch keeps.
					serviceSet = new URL(serviceSet).getFile().toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
		
				// For http collections the ontology directory is fixed and independent of the
				// collection path.
				ontologies = "file://" + Utils.userDir + Utils.separator
						+ "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator + "ontology";
			} else {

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
				System.out.println("ontology path: " + ontologies);
			}
			System.out.println("service collection path: " + serviceSet);
			// the semantic strategy reasons over these ontologies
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

		// Only "%20" is decoded, so the File below matches on-disk names containing spaces.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		if (queryURL.getProtocol().equals("http"))
			myMatchmake(queryURL, results);

		else{
			if (!file.isFile()) {
				// Only ".wsdl" names are listed. A null listing ends this query with no results.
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
	 * This method takes the path of the query file (mapping http queries onto
	 * the local test collection), runs the strategy's query against the
	 * service collection and stores the post-processed results under the
	 * query URL.
	 * </p>
	 * 
	 * @param query
	 *            URL of the query file
	 */
	@SuppressWarnings("unchecked")
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {

		String realQueryURL = query.getPath().toString();
		
		// http queries are redirected to the copy in the local collection, built from path
		// segments the same way as in input. The key stored in results stays the original http
		// URL.
		if (query.getProtocol().equals("http")) {
			String path[] = realQueryURL.split("/");
			realQueryURL = "file://" + Utils.userDir + Utils.separator
					+ "testcollections" + Utils.separator + "sawsdl-tc1";
			for (int i = 0; i < path.length; i++) {
					if (!path[i].isEmpty())
						realQueryURL = realQueryURL.concat(Utils.separator + path[i]);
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
		
			// The HTTP variant of post-processing is used here for all queries, file ones
			// included.
			Vector<URL> thisResults = PostProcessing.transformResultsHTTP(rl, serviceSet);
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
		// Each placeholder is replaced at every occurrence.
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);

		// Fresh Configuration per evaluation; both contexts share it.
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
		// null when compiling or evaluating failed.
		return results;
	}
	
	public static void main(String[] args){
		
		// Expects the sawsdl-tc1 data under userDir/testcollections.
		IOSemanticMatcher mm = new IOSemanticMatcher();
		String queries = "file://" + Utils.userDir + Utils.separator
		+ "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator
		+ "queries" + Utils.separator + "sawsdl" + Utils.separator + "bookpersoncreditcardaccount_price_service.wsdl";
		
		String services = "file://" + Utils.userDir + Utils.separator
		+ "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator + "services" + Utils.separator + "sawsdl" +  Utils.separator ;
		
		
		URL querURL;
		try {
			querURL = new URL(queries);
			
			URL serURL = new URL(services);
			
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			// The counter is not reset per entry, so at most 30 URLs are printed across all
			// queries together.
			int i=0;
			for (Map.Entry<URL, Vector<URL>> en: set)
			{
					Iterator<URL> it = en.getValue().iterator();
					while(it.hasNext())
					{
						URL next = it.next();
						// only the first 30 results are printed
						if (i++ <30)
							System.out.println(next.toString());
					}
			}		
					
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}

}
