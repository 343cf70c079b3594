/*
 * Matches WSDL services against a query with a semantic strategy evaluated as XQuery in Saxon, as
 * a matchmaker plugin. The first input call fixes serviceSet, derives the ontology directory into
 * the static field ontologies and passes it to Reasoning.init; later calls change nothing. query
 * matches a URL or single file directly, or each .wsdl file of a directory, through myMatchmake
 * and getResults, and collects the converted lists under each query URL. No text corpus is built.
 * input must come before query, since a null serviceSet makes the substitution in getResults throw
 * NullPointerException.
 */
package BeldeNor;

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

public class SemanticSatisfactionStrategy implements IMatchmakerPlugin  {
	
	/**
	 * Provides the XQuery template whose placeholders getResults replaces.
	 */
	protected IStrategy strategy = new SemanticStrategy();
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	/**
	 * Services directory with the trailing slash removed; null until the first input call.
	 */
	protected String serviceSet = null;
	/**
	 * Static, so it is shared by all instances and rewritten by each instance's first input call;
	 * null before any.
	 */
	public static String ontologies = null;


	private static Logger logger = Logger.getLogger(NameSemanticMatchmaker.class);

	public SemanticSatisfactionStrategy() {	
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	/**
	 * Later calls are ignored. The service path must hold at least three "/", or one of the
	 * substring calls below throws StringIndexOutOfBoundsException.
	 */
	public void input(URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
		   serviceSet =  ser.substring(0,ser.lastIndexOf("/"));
		   System.out.println(serviceSet);
		   // the ontology directory sits beside the service set, two levels up
		   ontologies = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
		   ontologies =ontologies.substring(0, ontologies.lastIndexOf("/"));
		   // Worked example: serviceSet "/u/tc/sawsdl-tc1/services/sawsdl" is cut twice to
		   // "/u/tc/sawsdl-tc1", so ontSet is "sawsdl-tc1" and ontPath, the segment before it, is
		   // "tc".
		   String ontSet = ontologies.substring(ontologies.lastIndexOf("/")+1);
		   String ontPath = ontologies.substring(0, ontologies.lastIndexOf("/"));
		   ontPath =ontPath.substring(ontPath.lastIndexOf("/")+1);
		   // The URL is rebuilt under Utils.userDir, not under the service path's own root; the
		   // example gives userDir, "tc", "sawsdl-tc1" and "ontology" joined by Utils.separator.
		   ontologies = "file://" +Utils.userDir + Utils.separator +ontPath+ Utils.separator+ontSet+ Utils.separator+ "ontology";
			
			Reasoning.init(ontologies);
		}

	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Only "%20" is decoded, so the File below names the path as on disk, e.g. "a%20b" becomes
		// "a b".
		String querystr = queryURL.toString().replace("%20", " ");

		URL newqueryURL = null;

		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// If querystr was malformed, newqueryURL is null and this throws NullPointerException.
		File file = new File(newqueryURL.getFile());
		// http URLs are matched as given; other protocols go through the decoded file path.
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		} else {
			// Each .wsdl file of the directory is matched on its own, under its own URL.
			if (!file.isFile()) {
				String files[] = file.list(filter);
				// list returns null when the path is not a readable directory; the error is then
				// logged and no results are returned.
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}

				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					// The stream opened by Jena's FileManager goes straight to
					// PostProcessing.close; the match uses the URL from PostProcessing.fileURL.
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
			} else {
				myMatchmake(queryURL, results);
			}
		}

		return results;
	}

	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		// getPath keeps percent escapes. A null list adds nothing, and put replaces any earlier
		// entry for the same URL.
		String realQueryURL = query.getPath().toString();
		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,
				serviceSet);

		results.put(query, thisResults);
	}

	/**
	 * Prints the stack trace and returns null when compiling or evaluating fails, which
	 * myMatchmake checks. Each call uses a fresh Saxon Configuration.
	 */
	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {
		List results = null;
		String queryString = null;

		queryString = strategy.getStrategy();
		// The placeholders are replaced literally, so paths may contain any characters.
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(
				configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);

		XQueryExpression expQuery;

		try {
			expQuery = staticContext.compileQuery(queryString);
			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * Demo: input with the services directory, which also sets up the ontologies, then query with
	 * one query file, printing the matched service URLs.
	 */
	public static void main(String[] args) {
		SemanticSatisfactionStrategy mm = new SemanticSatisfactionStrategy();
		
		String queries = "file://"
			+ Utils.userDir + Utils.separator + "testcollections"+ Utils.separator +
			 "sawsdl-tc1" + Utils.separator +"queries"+ Utils.separator
			+ "sawsdl" + Utils.separator + "userscience-fiction-novel_price_service.wsdl";
		String services = "file://" + Utils.userDir+Utils.separator +"testcollections"+Utils.separator+
			"sawsdl-tc1"+ Utils.separator+"services"+Utils.separator+"sawsdl"+ Utils.separator;
		
		URL querURL = null;
		try {
		 querURL = new URL(queries);
		 URL serURL = new URL(services);
		 mm.input(serURL);
		 System.out.println("ok1");
		 Hashtable<URL, Vector<URL>> results = mm.query(querURL);	
		 System.out.println("ok");
		 Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
		 // i counts every URL across all entries, so only the first 30 are printed while iteration
		 // still runs to the end; values 0 to 29 pass the test.
		 int i = 0;
		 for (Map.Entry<URL, Vector<URL>> en:set){
			 Iterator<URL> it = en.getValue().iterator();
			
			 while (it.hasNext()){	
				 URL next = it.next();
				 if (i++<30){
				 System.out.println(next.toString());
				 }
			 }
		 }
		 
		 
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
}
