/*
 * Ranks the .wsdl services of a collection for each query by scoring them with a cost-sensitive
 * classifier built on LibSVM epsilon-SVR. input() must run first: from the service directory URL
 * it sets serviceSet and service, picks the strategy list from the collection name and builds the
 * wakaDataGeneration data model. query() and myQuery() accept one query file, an http URL or a
 * directory of query files, and send each query through myMatchmake or Matchmake to getResults.
 * getResults trains on per-query data, turns each service's strategy scores into a test instance
 * and sorts the scored services.
 */
package BeldeNor.DomainLearning;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.Domains.Domains;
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

import weka.classifiers.Classifier;
import weka.classifiers.CostMatrix;
import weka.classifiers.functions.LibSVM;
import weka.classifiers.meta.ClassificationViaRegression;
import weka.classifiers.meta.CostSensitiveClassifier;
import weka.core.Instance;
import weka.core.Instances;

public class epsilonSVRCostSensitive  implements IMatchmakerPlugin {
 
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;
	protected String service = null;
	private static Logger logger		= Logger.getLogger (epsilonSVR.class);
	public String IDtoServiceCache = "IDtoService.ser";	
    /**
     * Strategy list chosen by input() when the collection folder is named "sawsdl-tc1".
     */
    protected String[] pickedStrategies1 = {
			                                "XingStrategy",
			                                "SemanticStrategy",                     
			                                "EuclideanOutStrategy",				                               
			                                "EuclideanInStrategy"
		                                      };
    /**
     * Strategy list chosen by input() when the collection folder is named "JGD50-SAWSDL".
     */
    protected String[] pickedStrategies2 = {
                                            "XingStrategy",
                                            "SemanticStrategy",                     
                                            "OverlapOutStrategy",
                                            "OverlapInStrategy",
                                            "TextPearsonVSMStrategy"
                                      };
    
    /**
     * Strategies in use; attribute k of each test instance in getResults holds the score of
     * pickedStrategies[k], and the same array is handed to wakaDataGeneration.
     */
    protected String[] pickedStrategies;
    /**
     * Created in input(); getResults reads both training data and per-service scores from it, so a
     * query before input() has nothing to read.
     */
    public wakaDataGeneration dataGen = null;
    public HashMap<Integer, String> IDtoService = null;
    
	/**
	 * pickedStrategies stays null here until input() recognises the collection name.
	 */
	public epsilonSVRCostSensitive (){
		filter = new FilenameFilter (){
							  public boolean accept (File dir, String name){
								  return name.endsWith (".wsdl");
							  }
							};
							Domains.DomainsInitiative();

	}
	// 构造函数后面加上策略
	public epsilonSVRCostSensitive (String[] strategies) {
	    // 识别wsdl文件
		filter = new FilenameFilter (){
			  public boolean accept (File dir, String name)
			  {
				  return name.endsWith (".wsdl");
			  }
			};
		
			// The array is copied, so later changes to the caller's array don't reach this list;
			// input() still replaces it when it recognises the collection name.
			pickedStrategies = new String[strategies.length];
			for (int i = 0; i < pickedStrategies.length; i++) {
				pickedStrategies[i] = strategies[i];
			}	
			System.out.println("generate data model");
			Domains.DomainsInitiative();
	}

	@Override
	// read serviceset
	public void input (URL serviceURL){
			// Runs once: after the first call serviceSet is set and later calls change nothing.
			if (serviceSet == null){
				// get serviceset urls
				String ser = serviceURL.getFile();
				 // Cuts at the last '/': a file part
				 // "/u/testcollections/sawsdl-tc1/services/sawsdl/" gives
				 // "/u/testcollections/sawsdl-tc1/services/sawsdl", so the trailing slash keeps
				 // the last folder.
				 serviceSet = ser.substring(0, ser.lastIndexOf("/"));
				System.out.println(serviceSet);
				 // Same cut on the full URL text, so the scheme stays; myMatchmake appends service
				 // file names to this base.
				 service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
				// get servicecol url
				String servicecol = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
				servicecol = servicecol.substring(0, servicecol.lastIndexOf("/"));
				servicecol = servicecol.substring(servicecol.lastIndexOf("/")+1);
				System.out.println(servicecol);
				// Any other collection name keeps the constructor's list, which is null after the
				// no-argument constructor.
				if(servicecol.equals("sawsdl-tc1"))
				{
					pickedStrategies = new String[pickedStrategies1.length];
	                for (int i = 0;i < pickedStrategies.length;i++)
                     pickedStrategies[i] = pickedStrategies1[i];
				} else if(servicecol.equals("JGD50-SAWSDL")){
				    pickedStrategies = new String[pickedStrategies2.length];
                    for (int i = 0;i < pickedStrategies.length;i++)
                     pickedStrategies[i] = pickedStrategies2[i];
				}
				// The data model is built only after pickedStrategies is settled, since the
				// strategies are passed in.
				dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
				dataGen.generateDataModel(servicecol);
			}
	}//intput
	
	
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
				// list() returns null when the path is not a readable directory, and an empty
				// result is returned.
				if (files == null){
					logger.error("Error on readig "+file+" Aborting...");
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

	}	
	
	
	// 输入查询的url，返回以查询名字为键的服务及其分值
	public Hashtable<String, Vector<Pair>> myQuery (URL queryURL){
		Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try{
			newqueryURL = new URL(querystr);
		}catch(MalformedURLException e){
			e.printStackTrace();
		}

		File file = new File(newqueryURL.getFile());
		
		if (queryURL.getProtocol().equals("http")){
		
				Matchmake(queryURL, results);

		}else{
			if (file.isFile()){
				Matchmake(queryURL, results);
			}else{
				// handle query directory
				String [] files = file.list(filter);
				if (files == null){
					logger.error("Error on readig "+file+" Aborting...");
					return results;
				}
	
				for (int i = 0; i < files.length; i++){			
				
					logger.debug("Read "+file+"/"+files[i]);
					PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
					Matchmake(PostProcessing.fileURL(file, files[i]), results);
				}//for loop
				return results;
			}
		}
		return results;

	}	//myQuery
	
	protected void Matchmake (URL query, Hashtable<String, Vector<Pair>> results){
		String realQueryURL = query.getPath ().toString ();
		Vector<Pair> thisResults = getResults (realQueryURL, serviceSet);
		String querystr = query.getPath();
		// The key is the last path segment, e.g. ".../queries/sawsdl/a.wsdl" gives "a.wsdl"; a
		// second query with that name replaces the first.
		results.put (querystr.substring(querystr.lastIndexOf("/")+1), thisResults);
	}//protected void Matchmake
	
	protected void myMatchmake (URL query, Hashtable<URL, Vector<URL>> results){
		String realQueryURL = query.getPath ().toString ();
		Vector<Pair> thisResults = getResults (realQueryURL, serviceSet);
		Vector<URL> result = new Vector<URL>();
		// Keeps the ranked order of getResults; a name that makes a malformed URL is printed and
		// left out.
		for(int i =0;i<thisResults.size();i++) {
			String serName = thisResults.get(i).getKey();		
			try{
				URL serURL = new URL (service+"/"+serName);
				result.add(serURL);
			}catch(MalformedURLException e){
				e.printStackTrace();
			}
		}

		results.put (query, result);
	}//protected void myMatchmake

	protected Vector<Pair> getResults (String queryURL, String servicesURL){
		// use libsvm (epsilon-SVR) wrapped in a cost sensitive classifier
		
		String queryName = queryURL.substring(queryURL.lastIndexOf("/")+1);
		// Encoded spaces become real spaces before the name is used for training data and score
		// lookups.
		queryName = queryName.replaceAll("%20", " ");
		// Training data is built anew for every query, with a nominal class.
		Instances trainningdata = dataGen.GenerateTrainDataNominalClassDomain(queryName);
		CostSensitiveClassifier classifier = new CostSensitiveClassifier();
		Reader matrixReader = null;
		CostMatrix matrix = null;
		try { // read in the matrix
		       // Path is relative to the working directory. Read errors are printed, and
		       // scoring stops when no matrix was read.
		       matrixReader = new java.io.FileReader("iris.cost");
		       matrix = new CostMatrix(matrixReader);
		} catch (java.io.FileNotFoundException e1) {
		       e1.printStackTrace();
		} catch (Exception e) {
		       e.printStackTrace();
		} finally {
		       PostProcessing.close(matrixReader);
		}
		if (matrix == null) {
		       return new Vector<Pair>();
		}

		Classifier svr = new LibSVM();		
		// In Weka's LibSVM options, "-S 3" selects epsilon-SVR and "-K 2" the radial basis kernel;
		// if setting them fails, the error is printed and the classifier keeps its defaults.
		String[] svroptions = {"-S","3","-K","2"};
		try{
			svr.setOptions(svroptions);
		}catch(Exception e2){
			e2.printStackTrace();
		}
		// epsilon-SVR regresses each class's 0/1 indicator, which gives the wrapper the nominal
		// class it needs.
		ClassificationViaRegression viaRegression = new ClassificationViaRegression();
		viaRegression.setClassifier(svr);
		// Wrapper chain: the cost-sensitive classifier wraps ClassificationViaRegression, which
		// wraps the SVR; the cost matrix must be set before buildClassifier.
		classifier.setClassifier(viaRegression);
		classifier.setCostMatrix(matrix);
		try{
			// Build errors stop scoring for this query.
			classifier.buildClassifier(trainningdata);
		}catch(Exception e){
			 e.printStackTrace();
			 return new Vector<Pair>();
		}
		
		Vector<Pair> list = new Vector<Pair>();
		File serFile = new File(servicesURL.replace("%20", " "));
		// Starts empty, so a services path that is not a directory yields an empty ranked list.
		String[] serList = new String[0];
		if (serFile.isDirectory())
		{
			serList = serFile.list(filter);
		}
		for(String ser: serList) {
			// Names from list() hold no '/', so lastIndexOf gives -1 and the whole name is kept.
			ser = ser.substring(ser.lastIndexOf("/")+1);
			System.out.println(ser);
		    double sum = 0.0;
			 // scan all the services; the class value, last, stays missing
		    Instance test = new Instance(pickedStrategies.length + 1);
			 for (int k =0;k<pickedStrategies.length;k++){
					// Lookup runs strategy, then query name, then service file name in the data
					// model.
					double singlevalue = dataGen.datamodel.get(pickedStrategies[k]).get(queryName).get(ser);
					test.setValue(k, singlevalue);
					sum += singlevalue;	
			 }//for k
			// combine the output
			 double value = 0.0;
			 try{
				 // Attaching the training header gives the instance its attribute types and class
				 // index, which prediction needs.
				 test.setDataset(trainningdata);
				 double [] dis = classifier.distributionForInstance(test);
				 // dis[0] is the weight of the class "p" (relevant). If prediction throws, the
				 // score stays 0.0.
				 value = dis[0];
			  }catch(Exception e){
					 e.printStackTrace();      
			  }
			 
			Pair pair = new Pair(ser,new Double(value));
			list.add(pair);
		}//for ser
		
		ServiceComparator comp = new ServiceComparator();
		// The final order comes from ServiceComparator over the Pair scores.
		Collections.sort(list, comp);        
		
        return list;
	}//getResults
	/**
	 * Reads one number per line into result, keyed by 0-based line number: lines "0.5" and "1"
	 * give {0: 0.5, 1: 1.0}; a line that isn't a number throws NumberFormatException, which isn't
	 * caught here.
	 */
	public void readFile(Hashtable<Integer,Double>result, File file)
	{
		try {
		    BufferedReader reader = new BufferedReader(new FileReader(file));
		    String line = null;
		    int i = 0;
		    
			try {
				while ((line = reader.readLine()) != null) {
					 result.put(new Integer(i++),new Double(line));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				PostProcessing.close(reader);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
	}
	

	public static void main(String[] args){
		// Because the query path lies under "sawsdl-tc1", input() replaces this list with
		// pickedStrategies1.
		String[] strategies = {"XingStrategy", "SemanticStrategy","IOEuclideanStrategy"};
		epsilonSVRCostSensitive mm = new epsilonSVRCostSensitive(strategies);
		String queries = "file://"+
		Utils.userDir   + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" +
		Utils.separator + "queries" +Utils.separator + "sawsdl" + Utils.separator + "userscience-fiction-novel_price_service.wsdl";
		// The trailing separator matters: input() cuts at the last '/', so without it the "sawsdl"
		// folder would be dropped.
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
			
		    // The loop only walks the ranked URLs; nothing is printed or kept.
		    for(Map.Entry<URL, Vector<URL>> en: set){
		    	Iterator<URL> it = en.getValue().iterator();
		    	while(it.hasNext()){
		    		it.next();
		        }	    	
		    }
		    
		    
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		}
	}//main

}//class epsilonSVRCostSensitive
