/*
 * Matches query WSDLs against a service folder with the NameSemanticIOLR strategy run as XQuery,
 * through the same steps as ElementSemanticMatchmaker. input() sets the service folder and
 * initializes Reasoning on the ontology folder two levels above it, only on its first call, and
 * must run before query(). query() handles a remote URL or a single file once and a directory file
 * by file, and myMatchmake() stores each query's post-processed hits under its URL.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka.NameSemanticIOLR;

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
 * use Linear Regression algorithm to retrieve results
 */

public class LinearRegression2Matchmaker implements IMatchmakerPlugin {
	
	protected IStrategy strategy=new NameSemanticIOLR();

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet=null;
	private static Logger logger=Logger.getLogger(LinearRegression2Matchmaker.class);
	
	/**
	 * constructor, set for files filter
	 */
	
	public LinearRegression2Matchmaker() {
		filter=new FilenameFilter(){
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	public void input(URL serviceURL) {
		if (null==serviceSet){
			String ser=serviceURL.getFile();
			// Example: a file part "/c/services/sawsdl/x.wsdl" gives "/c/services/sawsdl" and an
			// ontology folder "/c/ontology".
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			// the strategy's semantic functions reason over the collection's ontology folder
			Reasoning.init("file://" + serviceSet.substring(0, serviceSet.lastIndexOf("/", serviceSet.lastIndexOf("/") - 1)) + "/ontology");
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {		
		
		Hashtable<URL,Vector<URL>> results =new Hashtable<URL,Vector<URL>>();
		// Spaces written as %20 are decoded so the File below matches names with spaces.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL=null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file=new File(newqueryURL.getFile());
		// Remote queries are never listed as folders; the URL is matched as is.
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		} 
		else {
			// A non-file is listed as a directory of .wsdl files. A null listing, from a missing
			// path or an I/O error, gives no results.
			if (!file.isFile()){
				// enumerate all files in this directory
				String[] files=file.list(filter);
				if (null==files){
					logger.error("Error on readig "+file+" Aborting...");
					return results;
				}
				else	{
					for (int i=0; i<files.length; i++){
						logger.debug("Read "+file+"/"+files[i]);
						PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
						myMatchmake(PostProcessing.fileURL(file, files[i]), results);
					} // for
				}
				return results;
			} // if
			myMatchmake(queryURL, results);
		}
		return results;
	}

	protected void myMatchmake(URL query, Hashtable<URL,Vector<URL>> results) {

		// getPath strips the scheme, so a file URL yields the plain path put in for
		// <<<queryURL>>>.
		String realQueryURL = query.getPath().toString();
		
		List rl=getResults(realQueryURL, serviceSet,
				strategy);
		// No entry is stored for a query whose XQuery failed.
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,serviceSet);
		// Results are keyed by query URL; a repeat replaces the earlier list.
		results.put(query, thisResults);
	}

	protected List getResults(String queryURL, String servicesURL, IStrategy strategy){
		List results=null;
		String queryString=strategy.getStrategy().replace("<<<queryURL>>>",queryURL);
		// serviceSet is null until input() runs, so input() must come first.
		queryString=queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		// A new Saxon configuration per call; no compiled query is kept.
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			// results stays null if compiling or evaluating fails, and the query is then
			// skipped.
			results= expQuery.evaluate(dynamicContext);
		}catch (XPathException e) {
			e.printStackTrace();
		}
		return (results);
	}
}
