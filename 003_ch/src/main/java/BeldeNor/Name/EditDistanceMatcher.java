package BeldeNor.Name;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.EditDistanceStrategy;
import ch.uzh.ifi.ixquery.apf.simpack.editdistancetfidf;

import com.hp.hpl.jena.util.FileManager;
import com.wcohen.ss.BasicStringWrapper;
import com.wcohen.ss.api.StringWrapper;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

import simpack.measure.weightingscheme.StringTFIDF;
import simpack.util.corpus.StringUtils;

/**
 * This class matches a query against the service collection
 * with the edit distance strategy. A TF-IDF corpus of the
 * service names is built when the services are given.
 * 
 */

public class EditDistanceMatcher implements IMatchmakerPlugin {
	/**
	 * This constructor initializes the variables
	 * that will be used to generate the xquery.
	 * The corpus is built later, in input()
	 */

	public EditDistanceMatcher() {
		// initialize the strategy

		strategy = new EditDistanceStrategy();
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
	 * directory of the service collection
	 */
	protected String serviceSet = null;

	private static Logger logger = Logger
			.getLogger(EditDistanceMatcher.class);

	/**
	 * Only the first call counts. It keeps the directory part of the URL path:
	 * ".../services/sawsdl/" gives ".../services/sawsdl", and ".../services/a.wsdl" gives
	 * ".../services". A path with no "/" makes substring throw.
	 */
	public void input(URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));

			System.out.println(serviceSet);
			// The corpus is built only on that first call, and only after serviceSet is set,
			// because getCorpus reads serviceSet. The TF-IDF is stored in a static field, so all
			// instances share it, and the instance that builds it last replaces it.
			ArrayList<StringWrapper> corpus = new ArrayList<StringWrapper>();
			System.out.println("start to build corpus");
			getCorpus(corpus);

			// tfidf is a static field of editdistancetfidf
			editdistancetfidf.tfidf = new StringTFIDF(corpus);
			System.out.println("success for building corpus");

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
				// File.list returns null when the path is not a readable directory, and then no
				// query is matched. The order of the names is not defined.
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
	 * this method is the implementation of the edit distance matcher it is
	 * used internally by the query function. So, it should minimize code redundancy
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

	/**
	 * this method builds the corpus of service names, which is not the case 
	 * for the Average String Matcher
	 * 
	 * @param corpus
	 */
	public void getCorpus(ArrayList<StringWrapper> corpus) {
		// The query returns one <node> for each wsdl:service element in every .wsdl file of the
		// directory, carrying that service's name attribute. The wsdl prefix has to be declared by
		// the prolog.
		String queryString = AbstractStrategy.prolog
				+ AbstractStrategy.NL
				+ "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions/wsdl:service"
				+ AbstractStrategy.NL + "return <node>{$x/@name}</node>";
		queryString = queryString.replace("<<<servicesURL>>>", serviceSet);
		List results = null;
		NodeInfo node = null;
		String str = null;
		int serBegin;
		int serEnd;
		String service = null;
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
		if (results == null) return;
		Iterator it = results.iterator();

		while (it.hasNext()) {
			node = null;
			Object obj = it.next();
			if (obj instanceof NodeInfo) {
				node = (NodeInfo) obj;
				try {
					// the service name is the quoted attribute value
					str = QueryResult.serialize(node);
					// The name is the text between the first and last double quote, e.g. <node
					// name="Geo Request"/> gives "Geo Request".
					serBegin = str.indexOf("\"");
					serEnd = str.lastIndexOf("\"");
					service = str.substring(serBegin + 1, serEnd);
				} catch (XPathException e) {

					e.printStackTrace();
				}

			}

			corpus.add(new BasicStringWrapper(StringUtils.clean(service)));

		}

	}

	/**
	 * Demo: builds the corpus from the service directory, matches one query file whose name
	 * contains a space, and prints every URL returned for it.
	 */
	public static void main(String[] args) {
		EditDistanceMatcher mm = new EditDistanceMatcher();
		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator
				+ "sawsdl-tc1" + Utils.separator + "queries" + Utils.separator + "sawsdl"
				+ Utils.separator + Utils.separator + "book_price_service.wsdl"
				;
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator
				+ "sawsdl-tc1" + Utils.separator + "services" + Utils.separator + "sawsdl"
				+ Utils.separator;
		try {
			URL querURL = new URL(queries);
			URL serURL = new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			for (Map.Entry<URL, Vector<URL>> en : set) {
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext()) {
					System.out.println(it.next().toString());
				}
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}

	}

}
