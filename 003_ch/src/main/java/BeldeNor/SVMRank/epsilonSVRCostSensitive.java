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

import weka.classifiers.Classifier;
import weka.classifiers.CostMatrix;
import weka.classifiers.functions.LibSVM;
import weka.classifiers.meta.ClassificationViaRegression;
import weka.classifiers.meta.CostSensitiveClassifier;
import weka.core.Instance;
import weka.core.Instances;

/*!
  SVM matchmaker implemented with a cost-sensitive epsilon-SVR
 */
public class epsilonSVRCostSensitive implements IMatchmakerPlugin {

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	
	protected String serviceSet = null;
	protected String service = null;
	
	private static Logger logger = Logger.getLogger(epsilonSVR.class);
	
	public String IDtoServiceCache = "IDtoService.ser";

	/**
	 * strategy subset for sawsdl-tc1 data
	 */
	protected String[] pickedStrategies1 = {"XingStrategy",
											   "SemanticStrategy",
											   "EuclideanOutStrategy",
											   "EuclideanInStrategy"
										  };

	/**
	 * strategy subset for JGD data
	 */
	protected String[] pickedStrategies2 = {"XingStrategy",
									   "SemanticStrategy",
									   "OverlapOutStrategy",
									   "OverlapInStrategy",
									   "TextPearsonVSMStrategy"
										  };

	/**
	 * the subset of strategies used in the classifier
	 */
	protected String[] pickedStrategies;
	
	public wakaDataGeneration dataGen = null;
	public HashMap<Integer, String> IDtoService = null;
	
	/**
	 * epsilonSVRCostSensitive Constructor
	 */
	public epsilonSVRCostSensitive() {
		super();
		filter=new FilenameFilter() {
			public boolean accept(File dir, String name){
				return name.endsWith(".wsdl");
			}
		};
	}
	
	/**
	 * The given names are copied, so later changes to the caller's array have no effect. input may
	 * still replace them for a known collection.
	 */
	public epsilonSVRCostSensitive(String[] strategies) {
		super();
		filter=new FilenameFilter() {
			public boolean accept(File dir, String name){
				return name.endsWith(".wsdl");
			}
		};
		pickedStrategies = new String[strategies.length];
		for(int i = 0; i < pickedStrategies.length; ++i)
		{
			pickedStrategies[i] = strategies[i];
		}
		System.out.println("generate data model");
		
	}
	
	/**
	 * The method that derives the service directory and the collection name from the URL,
	 * picks the strategy subset for that collection and generates the data model
	 * @param serviceURL the URL of the service repository
	 */
	public void input(URL serviceURL) {
		// Setup happens once per instance. A second call with another URL changes nothing.
		if (this.serviceSet == null) {
			String ser = serviceURL.getFile();
			// The URL must end with "/": "/d/data/sawsdl-tc1/services/sawsdl/" gives
			// "/d/data/sawsdl-tc1/services/sawsdl".
			this.serviceSet = ser.substring(0,ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			this.service = serviceURL.toString().substring(0,serviceURL.toString().lastIndexOf("/"));
			
			// Dropping two levels and keeping the last segment turns
			// ".../sawsdl-tc1/services/sawsdl" into "sawsdl-tc1".
			String servicecol = this.serviceSet.substring(0,this.serviceSet.lastIndexOf("/"));
			servicecol = servicecol.substring(0,servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring(servicecol.lastIndexOf("/") + 1);
			System.out.println(servicecol);
		    // For any other collection name pickedStrategies stays as the constructor left it,
		    // which is null for the no-argument constructor.
		    if(servicecol.equals("sawsdl-tc1"))
		    {
		    	pickedStrategies = new String[pickedStrategies1.length];
				for(int i = 0; i < pickedStrategies.length; ++i)
				{
					pickedStrategies[i] = pickedStrategies1[i];
				}
		    }
		    else if(servicecol.equals("JGD50-SAWSDL"))
		    {
		    	pickedStrategies = new String[pickedStrategies2.length];
				for(int i = 0; i < pickedStrategies.length; ++i)
				{
					pickedStrategies[i] = pickedStrategies2[i];
				}
		    }
	        // getResults depends on dataGen, so input must precede query and myQuery.
	        dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
	        dataGen.generateDataModel(servicecol);
	     }
	}
	
	/**
	 * The method that performs the matchmaking.
	 * It gets a queryURL and returns a hashtable with the query-results pairs. 
	 * @param queryURL the URL of the service query.
	 * @return a Hashtable that has the queryURL as key and an array of serviceURLs as value.
	 */
	public Hashtable <URL,Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		
		// The decoded form is used only to locate the file on disk. Matchmaking receives the
		// original queryURL.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		if(queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL,results);
		} else {	
			if (!file.isFile()) {
			// The query model is a dir with many query models
				String[] files = file.list(filter);
				// File.list gives null for a non-directory or an unreadable one. The query then
				// returns no results.
				if(files==null) {
					logger.error("Error on readig "+file+" Aborting...");
					return results;
				}
				for(int i=0;i<files.length;++i) {
					logger.debug("Read "+file+"/"+files[i]);
					PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]),results);
				}
			} else {
				myMatchmake(queryURL,results);
			}
		}
		return results;
	}

	/**
	 * Like query, but keyed by the query file name and keeping the scored pairs.
	 */
	public Hashtable <String,Vector<Pair>> myQuery(URL queryURL) {
		Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
		
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		if(queryURL.getProtocol().equals("http")) {
			Matchmake(queryURL,results);
		} else {	
			if (!file.isFile()) {
			// The query model is a dir with many query models
				String[] files = file.list(filter);
				if(files==null) {
					logger.error("Error on readig "+file+" Aborting...");
					return results;
				}
				for(int i=0;i<files.length;++i) {
					logger.debug("Read "+file+"/"+files[i]);
					PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
					Matchmake(PostProcessing.fileURL(file, files[i]),results);
				}
			} else {
				Matchmake(queryURL,results);
			}
		}
		return results;
	}
	
	
	/**
	 * The method that performs matchmaking between a query and a set of services.
	 * It fills the results HashTable with the query file name as key and the scored service pairs as value.
	 * @param query the queryURL
	 * @param results the result HashTable passed by reference 
	 */
	protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results) {
		 String realQueryURL = query.getPath().toString();

	     Vector<Pair> thisResults = getResults(realQueryURL, this.serviceSet);
	     String querystr = query.getPath();
	     // The key is the still-encoded last path segment of the query.
	     results.put(querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);
		
	}
	
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();

	     Vector<Pair> thisResults = getResults(realQueryURL, this.serviceSet);
		 Vector<URL> result = new Vector<URL>();
		 for(int i = 0; i < thisResults.size(); ++i)
		 {
			 String serName = thisResults.get(i).getKey();
			 try {
				// Example: service "file:/d/.../sawsdl" and name "x.wsdl" give
				// "file:/d/.../sawsdl/x.wsdl".
				URL serURL = new URL(service + "/" + serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		 }

		 results.put(query, result);
	}
	/**
	 * Trains a cost-sensitive epsilon-SVR on the data generated for the query and scores every service
	 * in the service directory with the strategy values of the data model.
	 * @param queryURL the URL of the query
	 * @param servicesURL the URL of the service
	 * @return a Vector containing pairs of serviceURL - relevanceScore, sorted
	 */
	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		Vector<Pair> list = new Vector<Pair>();
		
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		// The decoded name must match the query keys of dataGen.datamodel.
		queryName = queryName.replaceAll("%20"," " );
		//to get the model here

		Instances trainningdata = dataGen.GenerateTrainDataNominalClass(queryName);
	
		
		CostSensitiveClassifier classifier = new CostSensitiveClassifier();
			
		Reader matrixReader = null;
		CostMatrix matrix = null;
		try {
			// The path is relative to the working directory. On any
			// read or parse error the exception is printed and matrix stays null.
			matrixReader = new FileReader("iris.cost");
			matrix = new CostMatrix(matrixReader);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (matrixReader != null) {
				PostProcessing.close(matrixReader);
			}
		}
		
		// base learner: epsilon-SVR with RBF kernel
		Classifier svr = new LibSVM();
		String[] svroptions = new String[4];
		svroptions[0] = "-S";
		svroptions[1] = "3";
		svroptions[2] = "-K";
		svroptions[3] = "2";
        try {
			// An option error is only printed, and the base learner is still used.
			svr.setOptions(svroptions);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// The wrapper trains and predicts through svr, so svr and the cost matrix must be set
		// before buildClassifier. epsilon-SVR regresses each class's 0/1 indicator, which gives
		// the wrapper the nominal class it needs.
		ClassificationViaRegression viaRegression = new ClassificationViaRegression();
		viaRegression.setClassifier(svr);
		classifier.setClassifier(viaRegression);
        // Set the misclassification cost matrix 
        classifier.setCostMatrix(matrix);
		try {
			// A failed build is printed and the query gets an empty ranking.
			classifier.buildClassifier(trainningdata);
		} catch (Exception e) {
			e.printStackTrace();
			return new Vector<Pair>();
		} 

		  File serFile = new File(servicesURL.replace("%20", " "));
		  String [] serList = null;
		  if(serFile.isDirectory())
		  {
		   serList = serFile.list(filter);
		  }
		  for(String ser : serList)
		  {
		  // File.list returns bare names, so the index is -1 and the name is unchanged.
		  ser = ser.substring(ser.lastIndexOf("/") + 1);
		  System.out.println(ser);
		  
		 double sum = 0.0;
		  // Attribute i must be strategy i, in the same order the training data was generated from
		  // pickedStrategies. The class value, last, stays missing.
		  Instance test = new Instance(pickedStrategies.length + 1);
		  for(int i = 0; i < pickedStrategies.length; ++i)
		  {
			  // This needs an entry for every strategy, this query and every listed .wsdl file. A
			  // gap throws a NullPointerException here.
			  double singlevalue = dataGen.datamodel.get(pickedStrategies[i]).get(queryName).get(ser);
			  test.setValue(i,singlevalue);
			  sum += singlevalue;
		  }
		  
		  double value = 0.0;
		  try {
			// The training set gives the instance its attribute types and class index.
			test.setDataset(trainningdata);
			
			double[] dis = classifier.distributionForInstance(test);
			// dis[0], the weight of the class "p" (relevant), becomes the score. Any exception
			// keeps 0.0.
			value = dis[0];		
		  } catch (Exception e) 
		  {
				  e.printStackTrace();
		  }
		
		Pair pair;
	    pair = new Pair(ser,new Double(value));

		list.add(pair);
		  }
		ServiceComparator comp = new ServiceComparator();
		// The ranking order is defined by ServiceComparator.
		Collections.sort(list, comp);
		return list;	
	}
	
	public void readFile(Hashtable<Integer, Double> result, File file)
	{
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			try {
				while ((line = reader.readLine()) != null) {
					// Keys run 0, 1, 2, … in line order, and existing keys are overwritten. A
					// non-numeric line throws an uncaught NumberFormatException.
					result.put(new Integer(i++), new Double(line));
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				PostProcessing.close(reader);
			}
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Just a test
	 * @param args
	 */
	public static void main(String args[]) {
		
		String [] strategies = {"XingStrategy",
				  "SemanticStrategy",
				  "IOEuclideanStrategy",
					};
		epsilonSVRCostSensitive mm = new epsilonSVRCostSensitive(strategies);

		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections" +Utils.separator+
		"sawsdl-tc1" + Utils.separator + 
		"queries" + Utils.separator + 
		"sawsdl" + Utils.separator +"userscience-fiction-novel_price_service.wsdl";
		
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections"  +Utils.separator+
		"sawsdl-tc1" + Utils.separator + 
		"services" + Utils.separator + 
		"sawsdl" + Utils.separator;
		
		try {
			URL querURL = new URL(queries);
			URL serURL = new URL(services);
			
			mm.input(serURL);
			System.out.println("ok1");

			Hashtable<URL,Vector<URL>> results = mm.query(querURL);
			
			System.out.println("ok");
			
			Set<Map.Entry<URL,Vector<URL>>> set = results.entrySet();
			for(Map.Entry<URL,Vector<URL>> en : set) {
				Iterator<URL> it=en.getValue().iterator();
				while(it.hasNext()) {
					System.out.println(it.next().toString());
				}
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
