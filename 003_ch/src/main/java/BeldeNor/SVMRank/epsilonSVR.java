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
import weka.classifiers.functions.LibSVM;
import weka.core.Instance;
import weka.core.Instances;

/*!
  SVM matchmaker implemented with epsilon-SVR
 */
public class epsilonSVR implements IMatchmakerPlugin {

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
	 * epsilonSVR Constructor
	 */
	public epsilonSVR() {
		super();
		filter=new FilenameFilter() {
			public boolean accept(File dir, String name){
				return name.endsWith(".wsdl");
			}
		};
	}
	
	public epsilonSVR(String[] strategies) {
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
	}
	
	/**
	 * The method that derives the service directory and the collection name from the URL,
	 * picks the strategy subset for that collection and generates the data model
	 * @param serviceURL the URL of the service repository
	 */
	public void input(URL serviceURL) {
		// Only the first call sets up paths, strategies and the data model. Later calls are
		// ignored, even with a URL for another collection.
		if (this.serviceSet == null) {
			String ser = serviceURL.getFile();
			// The URL must end with "/": "/d/data/sawsdl-tc1/services/sawsdl/" gives serviceSet
			// "/d/data/sawsdl-tc1/services/sawsdl".
			this.serviceSet = ser.substring(0,ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			this.service = serviceURL.toString().substring(0,serviceURL.toString().lastIndexOf("/"));
			
			// Two levels are stripped off and the last segment is kept, so
			// "/d/data/sawsdl-tc1/services/sawsdl" gives "sawsdl-tc1".
			String servicecol = this.serviceSet.substring(0,this.serviceSet.lastIndexOf("/"));
			servicecol = servicecol.substring(0,servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring(servicecol.lastIndexOf("/") + 1);
			System.out.println(servicecol);
		    // Any other collection keeps pickedStrategies from the constructor. The no-argument
		    // constructor leaves it null.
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
	        // getResults reads dataGen, so input must run before query or myQuery.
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
		
		// Decoding "%20" lets File find paths with spaces. The protocol test and matchmaking still
		// use the undecoded queryURL.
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
				// File.list returns null when the path is not a directory or cannot be read. The
				// query then returns no results.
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
	     // The key is the last path segment, still percent-encoded, because getPath does not
	     // decode it.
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
				// Names are resolved against service, e.g. "file:/d/.../sawsdl" + "/" + "x.wsdl".
				URL serURL = new URL(service + "/" + serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		 }

		 results.put(query, result);
	}
	/**
	 * Trains an epsilon-SVR on the data generated for the query and scores every service
	 * in the service directory with the strategy values of the data model.
	 * @param queryURL the URL of the query
	 * @param servicesURL the URL of the service
	 * @return a Vector containing pairs of serviceURL - relevanceScore, sorted
	 */
	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		Vector<Pair> list = new Vector<Pair>();
		
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		// The decoded name must equal the query key used in dataGen.datamodel.
		queryName = queryName.replaceAll("%20"," " );
		System.out.println("Handle query: " + queryName);
		//to get the model here
		Instances trainningdata = dataGen.GenerateTrainDataNumericClass(queryName);
		System.out.println("number of trainning data:"+ trainningdata.numInstances());
		
		Classifier classifier = new LibSVM();
		// epsilon-SVR with RBF kernel
		String[] options = new String[4];
		options[0] = "-S";
		options[1] = "3";
		options[2] = "-K";
		options[3] = "2";
        try {
			// Rejected options are only printed, and training goes on.
			classifier.setOptions(options);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        try {
			// A failed build is printed and the query gets an empty ranking. Any scoring error
			// below leaves that service's score at 0.0.
			classifier.buildClassifier(trainningdata);
			System.out.println("Build success");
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
		  // File.list yields bare names, so lastIndexOf gives -1 and substring(0) leaves the name
		  // unchanged.
		  ser = ser.substring(ser.lastIndexOf("/") + 1);
		  System.out.println(ser);
		  
		 double sum = 0.0;
		  // Attribute i holds strategy i. This must match the column order of the training data
		  // generated from the same pickedStrategies.
		  Instance test = new Instance(pickedStrategies.length);
		  for(int i = 0; i < pickedStrategies.length; ++i)
		  {
			  // The lookup goes strategy, then query, then service file name. A missing key fails
			  // here with a NullPointerException.
			  double singlevalue = dataGen.datamodel.get(pickedStrategies[i]).get(queryName).get(ser);
			  test.setValue(i,singlevalue);
			  sum += singlevalue;
		  }
		 
		  double value = 0.0;
		  try {
			// The dataset supplies attribute types and the class index, which the classifier needs
			// to read the instance.
			test.setDataset(trainningdata);
			
			double[] dis = classifier.distributionForInstance(test);
			// For a numeric class Weka returns a one-element array holding the predicted value,
			// which is used as the relevance score.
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
		// The final order is whatever ServiceComparator defines.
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
					// Line k, counted from 0, is stored under key k, replacing any earlier entry.
					// A line that is not a number throws an uncaught NumberFormatException.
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
		Weka mm = new Weka(strategies);

		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections" +Utils.separator+
		"sawsdl-tc1" + Utils.separator + 
		"queries" + Utils.separator + 
		"sawsdl" + Utils.separator +"userscience-fiction-novel_price_service.wsdl";
		
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections"  +Utils.separator+
		"sawsdl-tc1" + Utils.separator + 
		"services" + Utils.separator + 
		"sawsdl";
		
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
