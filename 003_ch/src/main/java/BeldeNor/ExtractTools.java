/*
 * Extracts service interface data with an XQuery strategy through the same input, query,
 * myMatchmake and getResults steps as the other plugins, but lets remote http URLs stand for files
 * of a local test collection under the user directory. input() sets the service folder on its
 * first call only and stores an ontology folder in the public static field ontologies. For http
 * queries myMatchmake() rewrites the path onto the same local copy before getResults() fills and
 * runs the template, and hits go through PostProcessing.transformResultsHTTP. The static counter
 * num counts query() calls across all instances.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.InterfaceExtractorStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;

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

public class ExtractTools implements IMatchmakerPlugin{
	
	protected IStrategy strategy=new InterfaceExtractorStrategy();

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet=null;
	public static String ontologies=null;
	private static Logger logger=Logger.getLogger(ExtractTools.class);
	
	private static int num=0;
	
	
	public ExtractTools(){
	
		filter=new FilenameFilter(){
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	public void input(URL serviceURL) {
		if (null==serviceSet){
			System.out.println("service URL:" + serviceURL.toString());
			String ser=serviceURL.getFile();
			
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			
			if (serviceURL.getProtocol().equals("http")) {
				// Example: a file part "/services/sawsdl/x.wsdl" gives serviceSet
				// "/services/sawsdl", which splits into "", "services", "sawsdl"; the empty first
				// piece is skipped, so the folder becomes testcollections, sawsdl-tc1, services,
				// sawsdl under the user directory.
				String[] path=serviceSet.split("/");
				
				serviceSet="file://"+Utils.userDir + Utils.separator+ "testcollections"+
				Utils.separator+"sawsdl-tc1";
				for(int i = 0; i<path.length; i++){
					if(!path[i].isEmpty()){
						serviceSet=serviceSet.concat(Utils.separator + path[i]);
						}
					}
				URL serviceurl=null;
				try {
					serviceurl =new URL(serviceSet);
					// getFile keeps just the path part, so serviceSet ends up a local path as in
					// the file branch.
					serviceSet=serviceurl.getFile().toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					}
				
				ontologies="file://"+Utils.userDir + Utils.separator+ "testcollections"+
				Utils.separator+"sawsdl-tc1"+
				Utils.separator+"ontology";
				
				} 
			
			else {
				// Two segments are cut off and the next two are kept as names:
				// "/w/testcollections/sawsdl-tc1/services/sawsdl" gives ontSet "sawsdl-tc1" and
				// ontPath "testcollections", and the ontology folder is rebuilt from them under
				// the user directory rather than under the given path.
				ontologies= serviceSet.substring(0,serviceSet.lastIndexOf("/"));
				ontologies= ontologies.substring(0,ontologies.lastIndexOf("/"));
				
				String ontSet= ontologies.substring(ontologies.lastIndexOf("/")+1);
				String ontPath= ontologies.substring(0,ontologies.lastIndexOf("/"));
				ontPath= ontPath.substring(ontPath.lastIndexOf("/")+1);
				
				ontologies="file://"+Utils.userDir + Utils.separator+ ontPath+
				Utils.separator + ontSet + Utils.separator+"ontology";
				System.out.println("ontology path: "+ontologies);
			}
			System.out.println("service collection path: "+serviceSet);
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		// The post-increment prints 0 for the first call.
		System.out.println("handle : "+(num++));
		Hashtable<URL,Vector<URL>> results =new Hashtable<URL,Vector<URL>>();
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL=null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file=new File(newqueryURL.getFile());
		if (queryURL.getProtocol().equals("http")) {
			System.out.println("query is a remote file");
			myMatchmake(queryURL, results);
		} 
		else {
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
		
		// A remote query is mapped onto the same local copy of the collection as the services in input(),
		// so the query runs on a local file path.
		if (query.getProtocol().equals("http")) {
			
			// Example: "/queries/sawsdl/q.wsdl" splits with an empty first piece, which is
			// skipped, and yields queries, sawsdl, q.wsdl under testcollections and sawsdl-tc1 of
			// the user directory.
			String[] path=realQueryURL.split("/");			
			realQueryURL="file://"+Utils.userDir + Utils.separator+ "testcollections"+
			Utils.separator+"sawsdl-tc1";
			for(int i = 0; i<path.length; i++){
				if(!path[i].isEmpty()){
					realQueryURL=realQueryURL.concat(Utils.separator + path[i]);
				}
					
			}
			URL queryurl=null;
			try {
				queryurl =new URL(realQueryURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// getPath drops the scheme and host part, leaving the local path that replaces
			// <<<queryURL>>>.
			realQueryURL=queryurl.getPath().toString();
			}
		
		List rl=getResults(realQueryURL, serviceSet,
				strategy);
		if (null==rl){
			// Nothing is stored for this query; the map keeps the results of the others.
			logger.error("No results for query "+realQueryURL);
			return;
		}
		Vector<URL> thisResults = PostProcessing.transformResultsHTTP(rl,serviceSet);
		// The key is the query URL as passed in, not the rewritten local path, so callers look
		// results up by the URL they sent.
		results.put(query, thisResults);
	}

	protected List getResults(String queryURL, String servicesURL, IStrategy strategy){
		List results=null;
		String queryString=strategy.getStrategy().replace("<<<queryURL>>>",queryURL);
		queryString=queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		// Prints the filled XQuery text, which shows the exact paths substituted.
		System.out.println("Query String: " + queryString);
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
	 * Demo run with remote URLs for one service and one query; both are mapped onto the local
	 * collection, and the result map is not printed.
	 */
	public static void main(String[] args) {
		
		ExtractTools mm = new ExtractTools();
		
		String services = "http://127.0.0.1/services/sawsdl/coconut_price_service.wsdl";

		String queries = "http://127.0.0.1/queries/sawsdl/fall_down_pill.wsdl";
		
		try {
			URL querURL=new URL(queries);
			URL serURL=new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL,Vector<URL>> results=mm.query(querURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	

}
