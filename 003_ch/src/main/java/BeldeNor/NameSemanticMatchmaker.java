/*
 * Runs the semantic name strategy's XQuery with Saxon against one service directory and returns,
 * per query URL, the service URLs it matches. The first input() call fixes that directory and
 * rebuilds an ontology folder path below Utils.userDir. It stores that path in the static
 * ontologies field and passes it to the reasoner. Later input() calls are ignored, so input() must
 * precede query(). query() treats an http URL or a regular file as one query and any other path as
 * a directory of .wsdl queries, sending each through myMatchmake() and getResults(). main() runs
 * this sequence on one sample query and prints the matches.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.SemanticNameStrategy;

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
 * Matchmaker that fills the strategy's XQuery with the query and the service
 * directory (taken from the first service URL passed to input()) and
 * evaluates it with Saxon. The ontology directory is derived from the service
 * directory and handed to the reasoner.
 */
public class NameSemanticMatchmaker implements IMatchmakerPlugin {
	protected IStrategy strategy = new SemanticNameStrategy();
	protected String queryStringQueryURL;
	/**
	 * Accepts only names ending in .wsdl, case-sensitive, when a query URL names a directory.
	 */
	protected FilenameFilter filter;
	/**
	 * Null until the first input(). It then fills the services placeholder and is passed on when
	 * results are converted.
	 */
	protected String serviceSet = null;
	/**
	 * Being static, the value is shared by every instance, and each new instance's first input()
	 * overwrites it.
	 */
	public static String ontologies = null;
	
	private static Logger logger = Logger
			.getLogger(NameSemanticMatchmaker.class);

	public NameSemanticMatchmaker() {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	public void input(URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			// For a service file part of /h/testcollections/sawsdl-tc1/services/sawsdl/ the
			// trailing slash is the last one, so serviceSet is
			// /h/testcollections/sawsdl-tc1/services/sawsdl.
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			// Walks up two levels and keeps the next two folder names. Continuing the example,
			// ontologies becomes /h/testcollections/sawsdl-tc1/services and then
			// /h/testcollections/sawsdl-tc1. ontSet is sawsdl-tc1, and ontPath ends as
			// testcollections.
			ontologies = serviceSet.substring(0,serviceSet.lastIndexOf("/"));
			ontologies = ontologies.substring(0,ontologies.lastIndexOf("/"));
			String ontSet = ontologies.substring(ontologies.lastIndexOf("/") +1);
			String ontPath = ontologies.substring(0,ontologies.lastIndexOf("/"));
			ontPath = ontPath.substring(ontPath.lastIndexOf("/") + 1);
			ontologies = "file://" + Utils.userDir + Utils.separator + ontPath + Utils.separator
			+ ontSet + Utils.separator + "ontology";
			Reasoning.init(ontologies);
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		System.out.println("start to query:" + queryURL.toString());
		// URL.getFile() does not decode %20, so spaces are restored here before a File is built
		// from the path.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		File file = new File(newqueryURL.getFile());

		// The protocol is read from the URL as passed in. Http queries skip the file checks, a
		// regular file is one query, and any other local path is listed as a directory.
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		} else if (!file.isFile()) {
			// A null list means the path is not a readable directory. The empty results are then
			// returned.
			String[] files = file.list(filter);
			if (files == null) {
				logger.error("Error on readig " + file + " Aborting...");
				return results;
			}

			// Each .wsdl file of the directory is matched on its own, under its own URL.
			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " + file + "/" + files[i]);
				// The file is opened through Jena's FileManager and the stream is passed straight
				// to PostProcessing.close before the file is matched.
				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
				// The URL built for each file becomes the map key for that file's results.
				myMatchmake(PostProcessing.fileURL(file, files[i]), results);
			}
			

			return results;
		} else {
			myMatchmake(queryURL, results);
		}

		return results;
	}

	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		System.out.println("matchmaker");
		// Only the path part of the URL replaces the query placeholder, while the map key stays
		// the full URL.
		String realQueryURL = query.getPath().toString();
		System.out.println("Start to matching:");
		List rl = getResults(realQueryURL, serviceSet, strategy);
		// Null means compiling or evaluating failed, and the query then gets no entry in the map.
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,
				serviceSet);
		results.put(query, thisResults);
	}

	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {
		List results = null;
		String queryString = strategy.getStrategy();
		// The placeholders are replaced literally.
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		// Prints the fully substituted XQuery, exactly as Saxon will compile it.
		System.out.println(queryString);
		System.out.println("Handling query: " + queryURL);
		
	
		// A new Saxon configuration and new contexts are created per query, so no compiled state
		// crosses queries.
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
		return results;
	}

	/**
	 * Demonstration run that calls input() before query(), as serviceSet requires, and prints
	 * every matched service URL of every map entry.
	 */
	public static void main(String args[]) {
		NameSemanticMatchmaker mm = new NameSemanticMatchmaker();
		String queries = null;
		String services = null;

		queries = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator
				+ "sawsdl-tc1" + Utils.separator + "queries" + Utils.separator 
                + "sawsdl" + Utils.separator + "book_price_service.wsdl";
		 // The services URL ends with a separator. If that separator is a slash, input() takes it
		 // as the last slash and serviceSet is the services/sawsdl folder itself.
		 services = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator 
	 			+ "sawsdl-tc1" + Utils.separator + "services" + Utils.separator 
	 			+ "sawsdl" +  Utils.separator;
		
		try {
			URL querURL = new URL(queries);
			System.out.println(querURL.getFile());
			URL serURL = new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			for (Map.Entry<URL, Vector<URL>> en : set) {
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext())
					System.out.println(it.next().toString());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

}
