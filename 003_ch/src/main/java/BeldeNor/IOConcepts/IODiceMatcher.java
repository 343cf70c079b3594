/*
 * Ranks the .wsdl services of a collection for each query by running the IODiceStrategy XQuery
 * with Saxon. input() runs first: it stores the service directory path and sets the shared
 * ontologies path (userDir/<parent folder>/<collection>/ontology) for Reasoning.init. query()
 * takes one query file, an http URL or a directory of query files; myMatchmake fills the XQuery
 * template with the query and service paths, evaluates it, and turns the result list into service
 * URLs through PostProcessing.transformResults.
 */
package BeldeNor.IOConcepts;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.IODiceStrategy;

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
 * Matchmaker plugin that ranks services with the IODiceStrategy XQuery.
 */
public class IODiceMatcher implements IMatchmakerPlugin {

	/**
	 * Supplies the XQuery template whose placeholders getResults fills in.
	 */
	protected IStrategy strategy = new IODiceStrategy();
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;
	/**
	 * Static, so every instance shares the ontology path set by the latest first input().
	 */
	public static String ontologies = null;
	private static Logger logger		= Logger.getLogger (IODiceMatcher.class);

	
	public IODiceMatcher (){
		// only handle wsdl
		filter = new FilenameFilter (){
						  public boolean accept (File dir, String name)
						  {
							  return name.endsWith (".wsdl");
						  }
						};
	}//constructor IODiceMatcher

	@Override
	public void input (URL serviceURL){
			// Runs once per instance: later calls change nothing once serviceSet is set.
			if (serviceSet == null)
			{
				String ser = serviceURL.getFile();
				 serviceSet = ser.substring(0, ser.lastIndexOf("/"));
				System.out.println(serviceSet);
				// For ".../testcollections/sawsdl-tc1/services/sawsdl", two cuts give
				// ".../testcollections/sawsdl-tc1", from which ontSet "sawsdl-tc1" and ontPath
				// "testcollections" are taken.
				ontologies = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
				ontologies = ontologies.substring(0, ontologies.lastIndexOf("/"));
				String ontSet = ontologies.substring(ontologies.lastIndexOf("/")+1);
				String ontPath = ontologies.substring(0, ontologies.lastIndexOf("/"));
				ontPath = ontPath.substring(ontPath.lastIndexOf("/")+1);
				ontologies = "file://"+
				Utils.userDir   + Utils.separator + ontPath + Utils.separator + ontSet + Utils.separator + "ontology";

				Reasoning.init(ontologies);
 
			}
	}//input(URL serviceURL)

	@Override
	public Hashtable<URL, Vector<URL>> query (URL queryURL){
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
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
					// list() returns null when the path is not a readable directory, and no results
					// are returned.
					return results;
				}
	
				for (int i = 0; i < files.length; i++){			
				
					logger.debug("Read "+file+"/"+files[i]);
					// Each query file is opened through Jena's FileManager and closed at once
					// before matching.
					PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}//for loop
				return results;
			}
		}
		return results;
	}//query(URL queryURL)
	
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
		String queryString = strategy.getStrategy().replace("<<<queryURL>>>",
				queryURL);
		// The services placeholder takes the directory path stored by input(), so input() must
		// come first.
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

			System.out.println("Handling query: "+ queryURL);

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

				// The failure is logged with its exception, and null is returned.
				logger.error("Query failed for "+queryURL, e1);
		}

			return results;
	}//getResults

}//class IODiceMatcher
