/*
 * Matches query WSDLs against a service collection through an XQuery template from its strategy,
 * evaluated with Saxon. The first input call also starts the reasoner on an ontology folder
 * derived from the collection path, so input must come before any query. query handles an http
 * URL, a single file, or a directory of .wsdl files, each matched on its own. It returns a table
 * from each matched URL to the service URLs its query yielded.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.OverlapIOStrategy;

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

public class OverlapIOMatchmaker implements IMatchmakerPlugin {

	/**
	 * Gives the XQuery template whose placeholders are filled with the query path and the
	 * collection directory.
	 */
	protected IStrategy strategy;

	protected String queryStringQueryURL;

	protected FilenameFilter filter;

	/**
	 * Set once by the first input call and used for every later query; null before that.
	 */
	protected String serviceSet = null;

	private static Logger logger = Logger.getLogger(OverlapIOMatchmaker.class);

	public OverlapIOMatchmaker() {
		strategy = new OverlapIOStrategy();
		// Directory queries only take names ending in ".wsdl", compared case-sensitively.
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
					return name.endsWith(".wsdl");
		       }
		};
	}

	public void input(URL serviceURL) {
		if(serviceSet==null){
			String ser = serviceURL.getFile();
			serviceSet= ser.substring(0,ser.lastIndexOf("/"));
			// the strategy's semantic functions reason over the collection's ontology folder
			Reasoning.init("file://" + serviceSet.substring(0, serviceSet.lastIndexOf("/", serviceSet.lastIndexOf("/") - 1)) + "/ontology");
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {

		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		String querystr = queryURL.toString();
		// Decoding "%20" lets File open paths with spaces; other percent escapes are left as they
		// are.
		querystr=querystr.replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		

		
		//httpbased
		if(queryURL.getProtocol().equals("http")){
			this.myMatchmake(queryURL, results);
		}
		
		//the query is a directory rather than a single file
		else if (!file.isFile()) {

			// A null list means the directory could not be read, and no matches are returned.
			String[] files = file.list(filter);

			if (files == null) {
				logger.error("Error on readig "+file+" Aborting...");
				return results;
			}

			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " + file + "/" + files[i]);

				// open each wsdl of the directory
				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));

				// Each .wsdl file of the directory is matched on its own, under its own URL.
				this.myMatchmake(PostProcessing.fileURL(file, files[i]), results);
			}

		}
		
		else{
			// A single file is keyed by the undecoded queryURL, so keys can differ from the
			// decoded path used for File.
			this.myMatchmake(queryURL, results);
		}

		return results;
	}

	/**
	 * If evaluation fails nothing is stored, and a URL matched twice keeps only its last result.
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {

		String realQueryURL = query.getPath().toString();
		List rl = getResults(realQueryURL, this.serviceSet, this.strategy);
		if (rl == null) return;

		Vector<URL> thisResults = PostProcessing.transformResults(rl,
				this.serviceSet);
		results.put(query, thisResults);
	}

	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {
		List results = null;
		// Every occurrence of each placeholder is replaced literally, with no escaping of the
		// paths.
		String queryString = strategy.getStrategy();
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);

		// Each call builds its own Configuration and contexts, so queries do not share compiled
		// state.
		Configuration configuration = new Configuration();

		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);

			results = expQuery.evaluate(dynamicContext);

		} catch (XPathException e) {
			e.printStackTrace();
		}

		return results;
	}

	
}
