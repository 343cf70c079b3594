/*
 * Matches a query WSDL against a fixed collection of services. It fills the strategy's XQuery
 * template with the query path and the collection directory, then evaluates it with Saxon. input
 * must run before query, because the directory it records is placed into every query string. query
 * accepts an http URL, a single file, or a directory whose .wsdl files are each matched in turn.
 * Results go into one table, keyed by the URL matched, with the service URLs found for it.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.XingStrategy;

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

public class NameXingMatchmaker implements IMatchmakerPlugin {

	/**
	 * Supplies the XQuery text that holds the <<<queryURL>>> and <<<servicesURL>>> placeholders.
	 */
	protected IStrategy strategy;

	protected String queryStringQueryURL;

	protected FilenameFilter filter;

	/**
	 * Directory of the service collection; null until the first input call, and read by every
	 * match after that.
	 */
	protected String serviceSet = null;

	private static Logger logger = Logger.getLogger(NameSemanticMatchmaker.class);

	
	public NameXingMatchmaker() {
		strategy = new XingStrategy();
		// Only names ending in ".wsdl" are listed from a query directory, and the test is
		// case-sensitive, so "A.WSDL" is skipped.
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
					return name.endsWith(".wsdl");
			}
		};
	}

	public void input(URL serviceURL) {
		// Only the first service URL sets the collection; e.g. /data/services/a.wsdl gives
		// /data/services, and later calls change nothing.
		if(this.serviceSet==null){
			String ser = serviceURL.getFile();
			this.serviceSet= ser.substring(0,ser.lastIndexOf("/"));
			System.out.println(serviceSet);
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		String querystr = queryURL.toString();
		// Only "%20" is turned back into a space, so the File path can find names with spaces;
		// other escapes stay encoded.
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
			// The list is null when the path cannot be listed as a directory, and the query then
			// returns no results.
			String[] files = file.list(filter);
			
			if (files == null) {
				logger.error("Error on readig "+file+" Aborting...");
				return results;
			}
			
			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " +file + "/" + files[i]);		
				// open each wsdl of the directory
				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));

				// Each .wsdl file of the directory is matched on its own, under its own URL.
				this.myMatchmake(PostProcessing.fileURL(file, files[i]), results);
			}

		}
		else{
			// A plain file is stored under the original queryURL, so its key keeps any "%20"
			// escapes.
			this.myMatchmake(queryURL, results);
		}

		return results;
	}

	/**
	 * A failed evaluation adds no entry, so the table can hold fewer keys than files read; a
	 * repeated URL replaces its earlier entry.
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		List rl = getResults(realQueryURL, this.serviceSet, this.strategy);
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl, this.serviceSet);
		results.put(query, thisResults);
	}

	/**
	 * A new Saxon Configuration is built on every call, so no compiled state is shared between
	 * queries.
	 */
	protected List getResults(String queryURL, String servicesURL, IStrategy strategy) {
		List results = null;
		String queryString = strategy.getStrategy();
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		Configuration configuration = new Configuration();
		
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			
			results = expQuery.evaluate(dynamicContext);
			
		} catch (XPathException e) {
			e.printStackTrace();
		}

		return results;
	}
	
	
}
