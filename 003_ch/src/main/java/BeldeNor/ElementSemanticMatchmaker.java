/*
 * Runs one XQuery matching strategy over a folder of WSDL service descriptions and collects, for
 * each query WSDL, the list of matching service URLs. input() fixes the service folder on its
 * first call only and initializes Reasoning, so it has to run before query(), whose XQuery text
 * has that folder substituted into it. query() sends a remote URL or a single file to
 * myMatchmake() once, and walks a directory for every .wsdl file in it. myMatchmake() fills the
 * strategy template through getResults(), evaluates it with Saxon, and stores the post-processed
 * hits under the query URL.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.ElementSemanticStrategy;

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
 * use element semantic algorithm to retrieve results
 */

public class ElementSemanticMatchmaker implements IMatchmakerPlugin {
	
	protected IStrategy strategy=new ElementSemanticStrategy();

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet=null;
	private static Logger logger=Logger.getLogger(ElementSemanticMatchmaker.class);
	
	/**
	 * constructor, set for files filter
	 */
	
	public ElementSemanticMatchmaker() {
		filter=new FilenameFilter(){
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	public void input(URL serviceURL) {
		if (null==serviceSet){
			String ser=serviceURL.getFile();
			// The last path segment is dropped, so a file part of "/c/services/sawsdl/" gives
			// "/c/services/sawsdl" and a file name is cut off the same way; Reasoning then gets
			// "/c" plus "/ontology", two levels up.
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			// the strategy's semantic functions reason over the collection's ontology folder
			Reasoning.init("file://" + serviceSet.substring(0, serviceSet.lastIndexOf("/", serviceSet.lastIndexOf("/") - 1)) + "/ontology");
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL,Vector<URL>> results =new Hashtable<URL,Vector<URL>>();
		// Decoding %20 lets the File below find names with spaces, such as "US Geocoding
		// Request.wsdl".
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL=null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The file is built from the decoded text, while the protocol test below still reads the
		// original URL.
		File file=new File(newqueryURL.getFile());
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		} 
		else {
			// A directory is listed for .wsdl files. list() returns null for a missing path or an
			// I/O error, and the query then returns no results.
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
		String realQueryURL = query.getPath().toString();
		
		List rl=getResults(realQueryURL, serviceSet,
				strategy);
		// A failed compile or evaluation leaves no entry at all for this query, not an empty
		// vector.
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,serviceSet);
		// Matching the same URL again replaces the earlier entry.
		results.put(query, thisResults);
	}

	protected List getResults(String queryURL, String servicesURL, IStrategy strategy){
		List results=null;
		// getStrategy returns the query text with placeholders; replace changes every occurrence
		// of each one.
		String queryString=strategy.getStrategy().replace("<<<queryURL>>>",queryURL);
		queryString=queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		// Each call builds a fresh Saxon configuration and contexts, so nothing compiled is reused
		// between queries.
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			results= expQuery.evaluate(dynamicContext);
		}catch (XPathException e) {
			e.printStackTrace();
		}
		return (results);
	}
	
	/**
	 * main function to test the class
	 * @param args
	 */
	
	public static void main(String[] args) {
		
		// Demo run: matches one query WSDL of the local test collection against its services
		// folder and prints every service URL found.
		ElementSemanticMatchmaker mm =new ElementSemanticMatchmaker();
		
		String queries =
			"file://"+Utils.userDir+
			Utils.separator +
			"testcollections" +
			Utils.separator+
			"sawsdl-tc1"+
			Utils.separator+
			"queries"+
			Utils.separator +
			"sawsdl" +
			Utils.separator +
			Utils.separator+
			"book_price_service.wsdl";
		
		String services = "file://"+Utils.userDir+Utils.separator+"testcollections"+Utils.separator + "sawsdl-tc1"+
			Utils.separator+"services"+Utils.separator+"sawsdl"+Utils.separator;
		
		try {
			URL querURL=new URL(queries);
			URL serURL=new URL(services);
			// input comes first so that serviceSet is set before query builds the XQuery text.
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL,Vector<URL>> results=mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set=results.entrySet();
			for (Iterator<Map.Entry<URL, Vector<URL>>> is=set.iterator();is.hasNext();){
				Map.Entry<URL, Vector<URL>> en=is.next();
				for (Iterator<URL> ix=en.getValue().iterator();ix.hasNext();){
					System.out.println(ix.next().toString());
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	
}
