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
import weka.classifiers.trees.J48;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Ranks the .wsdl services of one set against a query with a J48 decision tree. The tree is
 * retrained for every query on the strategy scores that dataGen precomputes, with each entry of
 * pickedStrategies as one feature, in array order.
 */
public class J48Tree implements IMatchmakerPlugin {
	
	/** 
	 *  This matcher is based on the Weka implementation of the J48 decision tree.
	 * @category Plugin
	 * @param queryURL it specifies the location of a query.
	 * the query URL can start with file:// or http://.
	 * @param servicesURL it specifies the location of services.
	 * the query URL can start with file:// or http://.
	 * @return resultsURI list of service's URL.
	 * 
	 */

	/**
	 * the searched query String.
	 */
	protected String queryStringQueryURL;
	
	/**
	 * the filename filter for reading services.
	 */
	protected FilenameFilter filter;
	
	/**
	 * Local directory of the service set; only the first input call sets it.
	 */
	protected String serviceSet = null;
	
	/**
	 * Service set URL up to its last slash, used as the base for the service URLs that myMatchmake
	 * returns.
	 */
	protected String service = null;

	/**
	 * the logger, logs all the information.
	 */
	private static Logger logger = Logger.getLogger(SVMRank.class);
	
	public String IDtoServiceCache = "IDtoService.ser";
	
	/**
	 * picked strategies for the sawsdl-tc1 collection
	 */
	protected String[] pickedStrategies1 = {"XingStrategy","SemanticStrategy",
			"EuclideanOutStrategy",
			"EuclideanInStrategy"
			};
	
	/**
	 * picked strategies for the JGD50-SAWSDL collection
	 */
	protected String[] pickedStrategies2 = {"XingStrategy","SemanticStrategy",
		"OverlapOutStrategy",
		"OverlapInStrategy",
		"TextPearsonVSMStrategy"
		};
	
	/**
	 * Null until the array constructor or input sets it; input replaces it for the two known
	 * collections.
	 */
	protected String[] pickedStrategies;
	
	public wakaDataGeneration dataGen = null;
	
	/**
	 * idToService of services.
	 */
	public HashMap<Integer, String> IDtoService = null;
	
	
	/**
	 * initializes the matcher.
	 */
	public J48Tree(){		
				
		filter = new FilenameFilter(){
			public boolean accept(File dir, String name){
				return name.endsWith(".wsdl");
			}
		};
	}
	
	public J48Tree(String []strategies){		
		
		filter = new FilenameFilter(){
			public boolean accept(File dir, String name){
				return name.endsWith(".wsdl");
			}
		};
		
		// The array is copied, so later changes to the caller's array do not change the features.
		pickedStrategies = new String[strategies.length];
		for(int  i=0; i<pickedStrategies.length; i++){
			pickedStrategies[i] = strategies[i];
		}
	}
	
	
	/**
	 * input service URL
	 * @param serviceURL the URL of service set.
	 */
	public void input(URL serviceURL){
		 
		// Only the first call does any setup; later calls are ignored.
		if(serviceSet == null){
			String ser = serviceURL.getFile();
			// The URL must end with a slash. Example: "/d/sawsdl-tc1/services/sawsdl/" gives
			// "/d/sawsdl-tc1/services/sawsdl"; without the trailing slash the last folder would be
			// cut off.
			this.serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(this.serviceSet);
			
			this.service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			
			//service collection
			String servicecol = this.serviceSet.substring(0, this.serviceSet.lastIndexOf("/"));
			// The collection name is the folder two levels above the service set:
			// "/d/sawsdl-tc1/services/sawsdl" gives "sawsdl-tc1".
			servicecol = servicecol.substring(0, servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring(servicecol.lastIndexOf("/")+1);
			System.out.println(servicecol);
			// A known collection name replaces any strategies passed to the constructor; for other
			// names the constructor's list is kept. The lists are copied, so the two field arrays
			// stay unchanged.
			if(servicecol.equals("sawsdl-tc1")){
				pickedStrategies = new String[pickedStrategies1.length];
				for(int i = 0; i< pickedStrategies.length; i ++){
					pickedStrategies[i] = pickedStrategies1[i];
				}
			}else if(servicecol.equals("JGD50-SAWSDL")){
				pickedStrategies = new String[pickedStrategies2.length];
				for(int i = 0; i< pickedStrategies.length; i ++){
					pickedStrategies[i] = pickedStrategies2[i];
				}
			}
			
			
			// Built after the strategy choice, so training data and test instances share the same
			// features. query and myQuery read dataGen, so input must be called first.
			dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
			dataGen.generateDataModel(servicecol);
						
		}
	}
	
	/**
	 * the query from a file or a folder, but the results will be put into different vectors.
	 * @param queryURL the URL of a query.
	 * @return serNames list of service's URL.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL){
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		
		/**
		 * we need to correct the queryURL, because java, it cannot open files with space in its filename?
		 */
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// An http query is matched directly, a local file is matched as one query, and any other
		// path is listed as a folder of queries.
		File file = new File(newqueryURL.getFile());
		if(queryURL.getProtocol().equals("http")){
			this.myMatchmake(queryURL, results);
			return results ;
		} else if(file.isFile()){
			this.myMatchmake(queryURL, results);
			return results ;
		}else{
			// A folder that can't be listed gives no results.
			String[] files = file.list(filter);
			if(files == null){
				logger.error("Error on readig " + file + " Aborting...");
				return results;
			}
			for(int i = 0; i < files.length; i++){
				logger.debug("Read " + file + "/" + files[i]);
				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
				this.myMatchmake(PostProcessing.fileURL(file, files[i]), results);
			}
		}
		return results;
	}
	
	/**
	 * the query from a file or a folder
	 * @param queryURL the URL of a query.
	 * @return serNames list of service's URL.
	 */
	public Hashtable<String, Vector<Pair>> myQuery(URL queryURL){
		Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
		
		/**
		 * we need to correct the queryURL, because java, it cannot open files with space in its filename?
		 */
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		File file = new File(newqueryURL.getFile());
		if(queryURL.getProtocol().equals("http")){
			this.Matchmake(queryURL, results);
			return results ;
		} else if(file.isFile()){
			this.Matchmake(queryURL, results);
			return results ;
		}else{
			String[] files = file.list(filter);
			if(files == null){
				logger.error("Error on readig " + file + " Aborting...");
				return results;
			}
			for(int i = 0; i < files.length; i++){
				logger.debug("Read " + file + "/" + files[i]);
				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
				this.Matchmake(PostProcessing.fileURL(file, files[i]), results);
			}
		}
		return results;
	}
	
	/**
	 * the real implementation of query process.
	 * @param query the URL of a query.
	 * @param results results.
	 */
	protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results){
		
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL, this.serviceSet);
	
		String querystr = query.getPath();
		// The key is the query file name, e.g. "/q/a.wsdl" gives "a.wsdl", so queries with the
		// same name in different folders overwrite each other.
		results.put(querystr.substring(querystr.lastIndexOf("/")+1), thisResults);
	}
	
	/**
	 * the real implementation of query process.
	 * it returns the whole service's URL.
	 * @param query the URL of a query.
	 * @param results results.
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results){
		
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL, this.serviceSet);
		
		Vector<URL> result = new Vector<URL>();
		for(int i = 0; i< thisResults.size(); i++){
			String serName = thisResults.get(i).getKey();
			URL serURL;
			try {
				// Example: "file:/d/services/sawsdl" + "/" + "b.wsdl". Names that give a malformed
				// URL are dropped, so this list can be shorter than the ranking but keeps its
				// order.
				serURL = new URL(this.service + "/" + serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		// Replaces any earlier result stored for the same URL.
		results.put(query, result);
	}

	/**
	 * evaluation
	 * @param queryURL the URL of a query.
	 * @param servicesURL list of service's URL.
	 * @return results list of service with confidence values.
	 */
	protected Vector<Pair> getResults(String queryURL, String servicesURL){
		
		// training part
		
		//*** get the query name
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		// Query names are looked up with spaces, not "%20", in the data model and training data.
		queryName = queryName.replaceAll("%20", " ");

		
		Instances trainningdata = dataGen.GenerateTrainDataNominalClass(queryName);
		
		//***********
		//*** choose the classifier **
		//***********
		Classifier classifier = new J48();
		
		// J48 runs with its default options. A failed build is printed and the query gets an empty
		// ranking; a service whose distribution can't be computed keeps the score 0.
		try{
			classifier.buildClassifier(trainningdata);
		}catch(Exception e){
			e.printStackTrace();
			return new Vector<Pair>();
		}
		
		// test part
		// compute the match score for each candidate service
		Vector<Pair> list = new Vector<Pair>();
		
		
		//list the candidate services
		File serFile = new File(servicesURL.replace("%20", " "));
		// servicesURL must name an existing directory.
		String[] serList = null;
		if(serFile.isDirectory()){
			serList = serFile.list(filter);
		}
		
		
		
		for(String ser : serList){
			// The bare file name is the service key both in the data model and in the result.
			ser = ser.substring(ser.lastIndexOf("/")+1);
			System.out.println(ser);
			// Attribute j holds the score of strategy j; this order must match the attributes
			// dataGen built from the same array.
			Instance test = new Instance(pickedStrategies.length);
			
			double sum = 0;
			for(int j = 0; j < pickedStrategies.length; j ++){
				// Every picked strategy needs a score for this query and service; a missing entry
				// throws.
				double singlevalue = dataGen.datamodel.get(pickedStrategies[j]).get(queryName).get(ser);
				test.setValue(j, singlevalue);
				sum += singlevalue;
			}
			double value = 0;
			
				try{
					// The training header must be attached before classifying so that attribute
					// types and the class index are known.
					test.setDataset(trainningdata);
					double[] dis = classifier.distributionForInstance(test);
					// The score is the probability of the first class value, between 0 and 1.
					value = dis[0];
				}catch(Exception e){
					e.printStackTrace();
				}
			
						
			Pair pair = new Pair(ser, new Double(value));
			
			list.add(pair);			
		}
				
		//Rank
		ServiceComparator comp = new ServiceComparator();
		// The ranking order is defined entirely by ServiceComparator.
		Collections.sort(list, comp);
		
		
		return list;
		
	}
	
	/**
	 * Stores one number per line, keyed by zero-based line number. A line that isn't a number
	 * throws NumberFormatException, which is not caught here; lines read before it stay stored.
	 */
	public void readFile(Hashtable<Integer, Double> result, File file){
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			try {
				while((line = reader.readLine()) != null){
					result.put(new Integer(i++), new Double(line));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				PostProcessing.close(reader);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		String[] strategies = {"XingStrategy", "SemanticStrategy", "IOEuclideanStrategy"};
		Weka mm = new Weka(strategies);
		String queries = "file://" + Utils.userDir + Utils.separator
		+ "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator
		+ "queries" + Utils.separator + "sawsdl" + Utils.separator + "userscience-fiction-novel_price_service.wsdl";
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections"
		+ Utils.separator + "sawsdl-tc1" + Utils.separator + "services"
		+ Utils.separator + "sawsdl";
		try {
			URL querURL = new URL(queries);
			URL serURL = new URL(services);
			
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			for(Map.Entry<URL, Vector<URL>> en: set){
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext()) {
					System.out.println(it.next().toString());
					
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		
		
		

	}
}
