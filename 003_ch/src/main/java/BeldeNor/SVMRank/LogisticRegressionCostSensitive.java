/*
 * Ranks the services of a test collection against each query with a cost-sensitive logistic
 * regression. input() must run before any query: its first call fixes the service directory and
 * the collection name and builds the per-strategy similarity scores through wakaDataGeneration.
 * query() and myQuery() resolve a query URL to one remote query, one file or a directory of .wsdl
 * files, and hand each query to myMatchmake or Matchmake. Both matchers call getResults.
 * getResults trains the classifier on that query's training data, scores every service file from
 * the stored similarities and sorts the scored pairs with ServiceComparator.
 */
package BeldeNor.SVMRank;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.MachineLearning.ServiceComparator;
import ch.uzh.ifi.MachineLearning.wakaDataGeneration;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import weka.classifiers.CostMatrix;
import weka.classifiers.meta.CostSensitiveClassifier;
import weka.core.Instance;
import weka.core.Instances;

public class LogisticRegressionCostSensitive implements IMatchmakerPlugin {


  protected String queryStringQueryURL;
  protected FilenameFilter filter;
  /**
   * Path of the service directory; it stays null until the first input() call, and getResults
   * lists its .wsdl files as the candidates.
   */
  protected String serviceSet = null;
  /**
   * Full URL text, protocol included, of the directory passed to input(); myMatchmake prefixes it
   * to each ranked file name to build result URLs.
   */
  protected String service = null;

  private static Logger logger = Logger.getLogger(SVMRank.class);
  
  public String IDtoServiceCache = "IDtoService.ser"; 

  /**
   * The order of these names fixes the attribute index of each similarity in the test instances
   * built by getResults, and each name is a key into dataGen.datamodel.
   */
  protected String[] pickedStrategies = {"XingStrategy",
      "SemanticStrategy",     
      "EuclideanOutStrategy",
      "EuclideanInStrategy",
      "TextPearsonVSMStrategy"
      };
 
  public wakaDataGeneration dataGen = null;
  
  public HashMap<Integer, String> IDtoService = null; 
  /**
   * Constructor.
   */ 
  public LogisticRegressionCostSensitive(){
      // Read only .wsdl files
      filter = new FilenameFilter() {
          public boolean accept(File dir, String name) {
              return name.endsWith(".wsdl");
          }
      };
     
  }
  
  public LogisticRegressionCostSensitive(String[] strategies){
         
      // Read only .wsdl files
      filter = new FilenameFilter() {
          public boolean accept(File dir, String name) {
              return name.endsWith(".wsdl");
          }
      };
     
      // The array is copied element by element, so later changes to the caller's array do not
      // alter the chosen strategies.
      pickedStrategies = new String[strategies.length];
      for (int i = 0; i < pickedStrategies.length; i++) {
        pickedStrategies[i] = strategies[i];
      }
  }
  
  /**
   * @param serviceURL Is a URL to a service description; its parent
   *        directory is taken as the service set
   */
  
  public void input(URL serviceURL){

    // Only the first call initialises; later calls are ignored even when they name a different
    // service URL.
    if (serviceSet==null) {
      
      String ser = serviceURL.getFile();
      // A file part "/x/coll/services/sawsdl/" gives "/x/coll/services/sawsdl", because only the
      // text after the last "/" is dropped.
      serviceSet = ser.substring(0,ser.lastIndexOf("/")); 
      System.out.println("serviceSet: "+serviceSet);


      service =serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));

      // Two more trailing segments are cut and the last remaining one is kept:
      // "/x/coll/services/sawsdl" becomes "/x/coll/services", then "/x/coll", then "coll", which
      // names the collection.
      String servicecol = serviceSet.substring(0,serviceSet.lastIndexOf("/"));  
      servicecol = servicecol.substring(0,servicecol.lastIndexOf("/"));
      servicecol = servicecol.substring(servicecol.lastIndexOf("/")+1);
      System.out.println(servicecol);
      this.dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
      // The generated model is what getResults reads as
      // datamodel.get(strategy).get(queryName).get(serviceFile).
      this.dataGen.generateDataModel(servicecol);
       
     }
    
  }
  
  /**
   * @param queryURL Is a URL to the query re parameters
   * @return the ranked service URLs for each query
   */
  public Hashtable<URL, Vector<URL>> query(URL queryURL) {
    
    Hashtable<URL,Vector<URL>> results = new Hashtable<URL,Vector<URL>>();
    // Add the URLs to the services
    
    String querystr = queryURL.toString().replace("%20", " ");
    // "%20" is turned back into spaces so that the File built below names the real path on disk.
    URL newqueryURL = null;
    try {
      newqueryURL = new URL(querystr);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    File file = new File(newqueryURL.getFile());
    
    
      // Remote queries go straight to matching, with no check on the local file system.
      if (queryURL.getProtocol().equals("http"))
      {
        myMatchmake(queryURL, results);
      } 
      else
      {        
      
        // Read entire directory when requested
        if (!file.isFile()) {          
           // Read all accepted files
      
             String[] files = file.list(filter);
             // list returns null when the path is not a readable directory; the query then yields
             // no results.
             if (files == null) {
                logger.error("Error on readig " + file + " Aborting...");
                return results;
             }      
      
         // Each .wsdl file of the directory is matched on its own, under its own URL.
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
 

/**
 * Follows the same resolution as query(), but it returns the raw scored pairs, keyed by query file
 * name rather than by URL.
 */
public Hashtable<String,Vector<Pair>> myQuery(URL queryURL) {
    
    Hashtable<String,Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
    // Add the URLs to the services
    
    String querystr = queryURL.toString().replace("%20", " ");
    URL newqueryURL = null;
    try {
      newqueryURL = new URL(querystr);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    File file = new File(newqueryURL.getFile());
    
    
      if (queryURL.getProtocol().equals("http"))
      {
     
        Matchmake(queryURL, results);
      } 
      else
      {        
      
        // Read entire directory when requested
        if (!file.isFile()) {          
           // Read all accepted files
      
             String[] files = file.list(filter);
             if (files == null) {
                logger.error("Error on readig " + file + " Aborting...");
                return results;
             }      
      
         for (int i= 0; i < files.length; i++) {
           logger.debug("Read " + file + "/" + files[i]);
           PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
           Matchmake(PostProcessing.fileURL(file, files[i]), results);
         }
       } else {
           Matchmake(queryURL, results);         
       }
    }     
    return results;
  }
 

 protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results) {
    
	// Watch out! For resultSet I also have to strip the file from the 
	// folder. When the plugins load the services they use the *.wsdl mask
	String realQueryURL = query.getPath().toString();
    Vector<Pair>  thisResults = getResults(realQueryURL, serviceSet);
    String querystr =query.getPath();
    
    // results are keyed by the query file name
    results.put(querystr.substring(querystr.lastIndexOf("/")+1), thisResults);
  }
 
  
  /**
   * The ranked pairs are turned into service URLs in their sorted order; a name that yields a
   * malformed URL is printed and left out.
   */
  protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) 
  {    
	// Watch out! For resultSet I also have to strip the file from the 
	// folder. When the plugins load the services they use the *.wsdl mask
	String realQueryURL = query.getPath().toString();
    Vector<Pair>  thisResults = getResults(realQueryURL, serviceSet);
    
    Vector<URL> result = new Vector<URL>();
    for (int i = 0; i < thisResults.size(); i++) 
    {
      Pair resultEntry = thisResults.get(i);
      String serName = resultEntry.getKey();
      try {
        URL serURL = new URL(service+"/"+serName);
        result.add(serURL);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
     
    }    
    results.put(query, result);
  } 
 
 
  
  
  protected Vector<Pair> getResults(String queryURL, String servicesURL) {
    
    // The last path segment, with "%20" decoded, is the key into the data model:
    // "/q/my%20query.wsdl" gives "my query.wsdl".
    String queryName = queryURL.substring(queryURL.lastIndexOf("/")+1);
    queryName = queryName.replaceAll("%20", " ");
   
    Instances trainningdata =this.dataGen.GenerateTrainDataNominalClass(queryName);
    
    CostSensitiveClassifier classifier = new CostSensitiveClassifier();
    Reader matrixReader = null;
    CostMatrix matrix = null;
    // The cost matrix is read from the file "iris.cost" in the working directory, and the reader
    // is closed whether or not parsing succeeds.
    try  {
      matrixReader=new FileReader("iris.cost");
      matrix = new CostMatrix(matrixReader);
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      PostProcessing.close(matrixReader);
    }
    // wrap a logistic regression in the cost-sensitive classifier
    String[] options = {"-W", "weka.classifiers.functions.Logistic"};
    
   
    
    try {
      // The "-W" option selects the base classifier that the cost-sensitive wrapper trains.
      classifier.setOptions(options);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    classifier.setCostMatrix(matrix);
    
    try {
      classifier.buildClassifier(trainningdata);
    } catch (Exception e) {
      e.printStackTrace();
      // If training fails, the query gets an empty ranking.
      return new Vector<Pair>();
    }
   
    Vector<Pair> list = new Vector<Pair>();
    File serFile = new File(servicesURL.replace("%20", " "));      
    String[] serList = null;
    if (serFile.isDirectory()){
       serList =serFile.list(this.filter);                
    } 
    for (String ser : serList)
    {
      // File.list returns bare names, so lastIndexOf gives -1 here and the name stays unchanged;
      // it must match the service keys of the data model.
      ser = ser.substring(ser.lastIndexOf("/")+1);
      System.out.println(ser);
      double sum = 0.00d;
      
      // The test instance has one value per picked strategy, set in the order of pickedStrategies
      // so that it lines up with the training attributes.
      Instance test = new Instance(pickedStrategies.length);
      for (int j =0; j< pickedStrategies.length;j++)
      {
          double singlevalue = dataGen.datamodel.get(pickedStrategies[j]).get(queryName).get(ser);
          test.setValue(j, singlevalue);
          sum += singlevalue;
       
      }
      double value = 0.0;
      try {
        // Attaching the training header lets the classifier read the attributes and class of the
        // new instance.
        test.setDataset(trainningdata);
        double[] dis = classifier.distributionForInstance(test);
        // The score is the predicted probability of the first class value; if prediction throws,
        // the score stays 0.0.
        value = dis[0];
        
      } catch (Exception e) {
        e.printStackTrace();
      }     
            
      Pair pair = new Pair(ser,new Double(value));
      list.add(pair);
      
    }
    ServiceComparator comp = new ServiceComparator();
    // The final order comes from ServiceComparator's comparison of the pairs.
    Collections.sort(list, comp);
    
  return list;
    
  }
  
  
  
  
 
  
  
  /*
   * readFile()
   * reads one double per line into result, keyed by line index
   */  

 

  public void readFile(Hashtable<Integer, Double> result, File file)
  {        
        try
        {
             // Each line is parsed as a double and stored under its 0-based line index, so lines
             // "0.5" and "1.2" give {0=0.5, 1=1.2}. A line that is not a number throws
             // NumberFormatException, which is not caught here.
             BufferedReader reader = new BufferedReader(new FileReader(file));
             String line  = null;
             int i = 0;
             try {
              while((line=reader.readLine())!=null)
              {
                result.put(new Integer(i++), new Double(line));
              }
            } catch (IOException e) {
              e.printStackTrace();
            } finally {
              PostProcessing.close(reader);
            }
        }
        catch(FileNotFoundException e)
        {
          e.printStackTrace();
        }
    
  }
  
    
  /**
   * Runs one local query against the sawsdl-tc1 service directory under the user directory and
   * prints every ranked service URL per query.
   */
  public static void main(String[] args) {
   
    String[] strategies={"XingStrategy",
        "SemanticStrategy",
        "IOEuclideanStrategy",        
        }; 
   
    LogisticRegression mm = new LogisticRegression(strategies);

    
    String queries= "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator +  "sawsdl-tc1" + Utils.separator + "queries"+ Utils.separator + "sawsdl" + Utils.separator + "userscience-fiction-novel_price_service.wsdl" ;
    String services = "file://" + Utils.userDir + Utils.separator +"testcollections" + Utils.separator +  "sawsdl-tc1"+ Utils.separator +  "services" + Utils.separator + "sawsdl" + Utils.separator;
    URL querURL;
    URL serURL;
    try{
    querURL = new URL(queries);
    serURL=new URL(services);
    mm.input(serURL);    
    System.out.println("ok1");
    Hashtable<URL,Vector<URL>> results = mm.query(querURL);
    System.out.println("ok");
    Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
    for (Map.Entry<URL, Vector<URL>> en : set)
    {
      Iterator<URL> it = en.getValue().iterator();
      while (it.hasNext())
      {
        System.out.println(en.getKey().getFile() + ": " + it.next());
      }
    }
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }    
  }
}
