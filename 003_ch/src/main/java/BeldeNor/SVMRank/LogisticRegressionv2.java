/*
 * Ranks services for each query by evaluating an XQuery taken from a LogisiticStrategy with Saxon.
 * The first input() call fixes the service directory and a shared ontology path, mapping http URLs
 * onto a local copy under testcollections/sawsdl-tc1. query() resolves a query URL to one remote
 * query, one file or a directory of .wsdl files, and calls myMatchmake for each. myMatchmake maps
 * a remote query path onto that same local copy, and getResults fills the query path and service
 * directory into the strategy's query text and evaluates it. PostProcessing.transformResultsHTTP
 * then turns the evaluated items into service URLs.
 */
package BeldeNor.SVMRank;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka.LogisiticStrategy;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

public class LogisticRegressionv2 implements IMatchmakerPlugin {

  protected IStrategy strategy = new LogisiticStrategy();
  protected String queryStringQueryURL;
  protected FilenameFilter filter;
  protected String serviceSet = null;
  /**
   * This field is static, so whichever instance's first input() runs last sets the ontology path
   * for all instances.
   */
  public static String ontologies = null;
  private static Logger logger = Logger.getLogger(LogisticRegressionv2.class);
  /**
   * A static counter of query() calls across all instances, used only in progress output.
   */
  private static int num = 0;
  /**
   * Constructor.
   */
  public LogisticRegressionv2(){
      // Read only .wsdl files
      filter = new FilenameFilter() {
          public boolean accept(File dir, String name) {
              return name.endsWith(".wsdl");
          }
      };
  }  
  
  /**
   * @param serviceURL Is a URL to a service description; its parent
   *        directory is taken as the service set
   */
  public void input(URL serviceURL){
    // Only the first call sets the paths; later calls are ignored.
    if (serviceSet==null) {
      System.out.println("service URL:"+serviceURL.toString());     
      String ser = serviceURL.getFile();
      serviceSet = ser.substring(0,ser.lastIndexOf("/"));
      
      // modify the service path;
     if (serviceURL.getProtocol().equals("http"))
     {       
       String [] path = serviceSet.split("/");         
        serviceSet = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator
     + "sawsdl-tc1";
       for (int i = 0; i< path.length;i++)
        {
         if (!path[i].isEmpty())
          { 
            serviceSet =serviceSet.concat(Utils.separator+path[i]);
          } 
        }
        try {
          serviceSet =new URL(serviceSet).getFile().toString();
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
       
         ontologies ="file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator
            + "sawsdl-tc1" +Utils.separator+"ontology";
      }
     else
     {
       // A service directory "/h/testcollections/tc1/services/sawsdl" is cut twice to
       // "/h/testcollections/tc1". That gives ontSet "tc1" and ontPath "testcollections", so the
       // ontology path is userDir/testcollections/tc1/ontology.
       ontologies = serviceSet.substring(0,serviceSet.lastIndexOf("/")); 
       ontologies = ontologies.substring(0,ontologies.lastIndexOf("/"));
       String ontSet = ontologies.substring(ontologies.lastIndexOf("/")+1);
       String ontPath = ontologies.substring(0,ontologies.lastIndexOf("/"));
       ontPath = ontPath.substring(ontPath.lastIndexOf("/")+1);
       ontologies ="file://" + Utils.userDir + Utils.separator + ontPath
           + Utils.separator+ ontSet +Utils.separator+"ontology";
       System.out.println("ontology path: "+ ontologies);
     }
      System.out.println("service collection path: " +serviceSet);      
     }  
    
  }
  
  /**
   * @param queryURL Is a URL to the query re parameters
   * @return uses the injected IStrategy implementation for query handling.
   */
  public Hashtable<URL, Vector<URL>> query(URL queryURL) {    
    System.out.println("handle : "+num++);
    Hashtable<URL,Vector<URL>> results = new Hashtable<URL,Vector<URL>>();
    // Add the URLs to the services
    
    String querystr = queryURL.toString().replace("%20", " ");
    URL newqueryURL = null;
    try {
      newqueryURL = new URL(querystr);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    File file = new File(newqueryURL.getFile()); 
      // Remote queries skip the directory check below; myMatchmake maps them onto the local
      // collection.
      if (queryURL.getProtocol().equals("http"))
      {
        System.out.println("query is a remote file"); 
        myMatchmake(queryURL, results);
       
      } else{
        // Read entire directory when requested
        if (!file.isFile()) {          
           // Read all accepted files
      
             String[] files = file.list(filter);
             // list returns null when the path is not a readable directory; the query then
             // returns no results.
             if (files == null) {
                logger.error("Error on readig " + file + " Aborting...");
                return results;
             } 
      
         for (int i= 0; i < files.length; i++) {
           logger.debug("Read " + file + "/" + files[i]);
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
	  String realQueryURL = query.getPath().toString();
	  // map a remote query onto the local copy of the test collection
	  if (query.getProtocol().equals("http"))
	  {   
	    // This is the same mapping input() applies to remote service URLs, so a query under
	    // "/queries/sawsdl" resolves to the local sawsdl-tc1 copy.
	    String [] path = realQueryURL.split("/"); 	  
		  realQueryURL="file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator
      + "sawsdl-tc1";
	  
		  for (int i = 0; i< path.length;i++)
		  {
		   if (!path[i].isEmpty())
		   {
		     realQueryURL=realQueryURL.concat(Utils.separator+path[i]);
		   }
		  
		  }
		    URL queryurl = null;
        try {
          queryurl = new URL(realQueryURL);
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        // getPath drops the "file:" scheme, so the placeholder receives a plain file system path.
        realQueryURL = queryurl.getPath().toString();
	  }
	  
	  List rl = getResults(realQueryURL, serviceSet,strategy);
	  Vector<URL> thisResults = PostProcessing.transformResultsHTTP(rl,serviceSet);
	  results.put(query, thisResults);
	}
    
  protected List getResults(String queryURL, String servicesURL,
      IStrategy strategy) {
    List results = null;
    // Paths are substituted literally, so a "$" or "\" in them is kept as is.
    String queryString = strategy.getStrategy().replace("<<<queryURL>>>",
        queryURL);
    queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
    
    
    System.out.println("Handling query: " + queryURL);
    
    System.out.println("Query String: " + queryString);
    // A new Saxon configuration is built, and the query compiled again, on every call.
    Configuration configuration = new Configuration();
    StaticQueryContext staticContext = new StaticQueryContext(configuration);
    DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
    XQueryExpression expQuery;
    try {
      expQuery = staticContext.compileQuery(queryString);
      // results is an empty list if the query fails to compile or evaluate.
      results =  expQuery.evaluate(dynamicContext);
    } catch (XPathException e) {
      e
          .printStackTrace();
      // On a compile or evaluation error the caller receives an empty list, so the query maps to
      // no services.
      results = new ArrayList();
    }   
      return results;
  }
 
  public static void main(String[] args) {
    LogisticRegressionv2 mm = new LogisticRegressionv2();  
    String services ="http://127.0.0.1/services/sawsdl/book_price_service.wsdl";
    String queries = "http://127.0.0.1/queries/sawsdl/fall_down_pill.wsdl";
    URL querURL;
    URL serURL;
    try
    {
      serURL=new URL(services);
      mm.input(serURL);
      File file = new File("./testcollections/sawsdl-tc1/queries/sawsdl"); 
      if (file.isDirectory())
      {
        File[] files = file.listFiles();
          for (int i =0; i < files.length; i++)
          {
            System.out.println("ok1");
            querURL = new URL("http://127.0.0.1/queries/sawsdl/"+files[i].getName());
            mm.query(querURL);
            System.out.println("ok");
           }
        }
      }
     catch (MalformedURLException e) {
        e.printStackTrace();
      }    
  } 
}
