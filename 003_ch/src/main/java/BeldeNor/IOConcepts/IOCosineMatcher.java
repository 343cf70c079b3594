/*
 * Ranks the .wsdl services of a collection for each query by running the IOCosineStrategy XQuery
 * with Saxon. input() runs first: it stores the service directory path and points Reasoning at the
 * collection's ontology folder under the user directory. query() takes one query file, an http URL
 * or a directory of query files; each goes through myMatchmake, which fills the XQuery template
 * with the query and service paths, evaluates it and converts the result list to service URLs with
 * PostProcessing.transformResults.
 */
package BeldeNor.IOConcepts;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.IOCosineStrategy;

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
 * Matchmaker plugin that ranks services with the IOCosineStrategy XQuery.
 */
public class IOCosineMatcher implements IMatchmakerPlugin {

	/**
	 * Supplies the XQuery template whose placeholders getResults fills in.
	 */
	protected IStrategy strategy = new IOCosineStrategy();
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;
	/**
	 * Static, so every instance shares it and the latest first input() on any instance sets it.
	 */
	public static String ontologies = null;
	private static Logger logger		= Logger.getLogger (IOCosineMatcher.class);


	public IOCosineMatcher (){
		// only handle wsdl
		filter = new FilenameFilter (){
						  public boolean accept (File dir, String name)
						  {
							  return name.endsWith (".wsdl");
						  }
						};
	}

	@Override
	public void input (URL serviceURL){
			// Runs once per instance: later calls change nothing once serviceSet is set.
			if (serviceSet == null)
			{
				String ser = serviceURL.getFile();
				 serviceSet = ser.substring(0, ser.lastIndexOf("/"));
				System.out.println(serviceSet);
				// For serviceSet ".../testcollections/sawsdl-tc1/services/sawsdl", the cuts give
				// ".../sawsdl-tc1", so ontSet is "sawsdl-tc1" and ontPath "testcollections", and
				// the result is userDir/testcollections/sawsdl-tc1/ontology.
				ontologies = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
				ontologies = ontologies.substring(0, ontologies.lastIndexOf("/"));
				String ontSet = ontologies.substring(ontologies.lastIndexOf("/")+1);
				String ontPath = ontologies.substring(0, ontologies.lastIndexOf("/"));
				ontPath = ontPath.substring(ontPath.lastIndexOf("/")+1);
				ontologies = "file://"+
				Utils.userDir   + Utils.separator + ontPath + Utils.separator + ontSet + Utils.separator + "ontology";

				Reasoning.init(ontologies);
			}
	}

	@Override
	public Hashtable<URL, Vector<URL>> query (URL queryURL){
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		// Encoded spaces become real spaces so the File path matches the name on disk.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try{
			newqueryURL = new URL(querystr);
			}catch(MalformedURLException e){
				e.printStackTrace();
			}

			File file = new File(newqueryURL.getFile());

			// http queries skip the file-system check and go straight to matching.
			if (queryURL.getProtocol().equals("http")){
					myMatchmake(queryURL, results);
			}else{
				if (file.isFile()){
					myMatchmake(queryURL, results);
				}else{
					// handle query directory
					String [] files = file.list(filter);
					if (files == null){
						logger.error("Error on readig "+file+" Aborting...");
						return results;
					}

					for (int i = 0; i < files.length; i++){

						logger.debug("Read "+file+"/"+files[i]);
							// Each query file is opened through Jena's FileManager and closed at
							// once before matching.
							PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
							myMatchmake(PostProcessing.fileURL(file, files[i]), results);
					}//for loop
					return results;
				}
			}
			return results;
	}//query
	
	protected void myMatchmake (URL query, Hashtable<URL, Vector<URL>> results){
			String realQueryURL = query.getPath ().toString ();
			List rl = getResults (realQueryURL, serviceSet, strategy);
			// A failed XQuery gives null, and then no entry is stored for this query.
			if (rl == null) return;
			Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);
			results.put (query, thisResults);
	}//protected void myMatchmake

	protected List getResults (String queryURL, String servicesURL, IStrategy strategy){
		List results = null;
		// Both placeholders are plain text replacements, so the paths enter the query text exactly
		// as given.
		String queryString = strategy.getStrategy().replace("<<<queryURL>>>",
				queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

			System.out.println("Handling query: "+ queryURL);

			// A new Saxon configuration and contexts are made for each query, so nothing carries
			// over between queries.
			Configuration configuration = new Configuration();
			StaticQueryContext staticContext = new StaticQueryContext(configuration);
			DynamicQueryContext dynamicContext =
				new DynamicQueryContext(configuration);

			try {
				XQueryExpression expQuery = staticContext.compileQuery(queryString);

				// On a compile or evaluation error, results stays null and the caller skips the
				// query.
				results = expQuery.evaluate(dynamicContext);
			} catch (XPathException e1) {

				e1.printStackTrace();
		}

			return results;
	}//getResults

	public static void main(String[] args)
	{
		IOCosineMatcher mm = new IOCosineMatcher();
		String queries = "file://"+
		Utils.userDir   + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" +
		Utils.separator + "queries" +Utils.separator + "sawsdl" + Utils.separator + "bookpersoncreditcardaccount_price_service.wsdl";
		String services = "file://"+
		Utils.userDir   + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" +
		Utils.separator + "services" + Utils.separator + "sawsdl" + Utils.separator ;
		try {
			URL querURL = new URL(queries);
			URL serURL  = new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			int i = 0;
		    for(Map.Entry<URL, Vector<URL>> en: set){
		    	Iterator<URL> it = en.getValue().iterator();
		    	while(it.hasNext()){
		    	URL next = it.next();
		    	// i counts across all entries, so at most 30 URLs are printed in total.
		    	if(i++ < 30)
		    		 System.out.println(next.toString());
		        }
		    }
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
	}

}//class IOCosineMatcher
