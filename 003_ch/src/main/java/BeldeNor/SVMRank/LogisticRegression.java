/*
 * Ranks the .wsdl service files of a collection against a query with a Weka Logistic model trained
 * for each query on strategy scores from wakaDataGeneration. input must run first: it records the
 * service directory and URL prefix, picks the strategy list by collection name and builds the data
 * model. query and myQuery then resolve a query URL to one file or to every .wsdl file of a
 * directory and score each one through getResults. query returns service URLs per query URL, while
 * myQuery returns the scored Pair lists keyed by query file name.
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
import weka.classifiers.functions.Logistic;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Logistic regression matcher
 */
public class LogisticRegression implements IMatchmakerPlugin{

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;
	protected String service = null;
	private static Logger logger = Logger.getLogger(LogisticRegression.class);
	public String IDtoServiceCache = "IDtoService.ser";
	/**
	 * Strategy list that input picks when the collection resolves to sawsdl-tc1.
	 */
	protected String[] pickedStrategies1 = {"XingStrategy", "SemanticStrategy", "EuclideanOutStrategy", "EuclideanInStrategy"};
	/**
	 * Strategy list that input picks when the collection resolves to JGD50-SAWSDL.
	 */
	protected String[] pickedStrategies2 = {"XingStrategy", "SemanticStrategy", "OverlapOutStrategy", "OverlapInStrategy", "TextPearsonVSMStrategy"};
	/**
	 * Set by the array constructor or by input; with the default constructor it stays null unless
	 * input finds one of the two named collections.
	 */
	protected String[] pickedStrategies;
	public wakaDataGeneration dataGen = null;
	public HashMap<Integer, String> IDtoService = null;

	public LogisticRegression() {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};	
	}
	
	public LogisticRegression(String[] strategies) {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		// Copied element by element, so later changes to the caller's array do not reach this
		// matcher.
		pickedStrategies = new String[strategies.length]; 
		for (int i = 0; i < pickedStrategies.length; i++) {
			pickedStrategies[i] = strategies[i];
		}
	}
	
	
	public void input(URL serviceURL) {
		// The first call fixes the service set, the strategy list and the data model; serviceSet
		// is non-null afterwards, so later calls change nothing.
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			// For file:/x/tc/services/sawsdl/ this drops only the trailing slash and gives
			// /x/tc/services/sawsdl, and the next cut on the full URL keeps the scheme for result
			// URLs.
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			
			// collection name: the directory two levels above the service set
			String servicecol = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
			servicecol = servicecol.substring(0, servicecol.lastIndexOf("/"));
			// Traced on /x/tc/services/sawsdl: the cuts give /x/tc/services, then /x/tc, and this
			// one keeps tc.
			servicecol = servicecol.substring(servicecol.lastIndexOf("/") + 1);
			System.out.println(servicecol);
			// main's service URL resolves to sawsdl-tc1, so the three strategies passed to its
			// constructor are replaced by the four in pickedStrategies1; any other unlisted
			// collection keeps the constructor's list.
			if (servicecol.equals("sawsdl-tc1")) {
				pickedStrategies = new String[pickedStrategies1.length]; 
				for (int i = 0; i < pickedStrategies.length; i++) {
					pickedStrategies[i] = pickedStrategies1[i];
				}
			}
			else if (servicecol.equals("JGD50-SAWSDL")) {
				pickedStrategies = new String[pickedStrategies2.length]; 
				for (int i = 0; i < pickedStrategies.length; i++) {
					pickedStrategies[i] = pickedStrategies2[i];
				}
			}
			
			// dataGen is built from the list just chosen, and getResults walks the same list, so
			// attribute order matches.
			dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
			dataGen.generateDataModel(servicecol);		
			}
		

	}


	/* 
	 * (non-Javadoc)
	 * @see de.dfki.sme2.IMatchmakerPlugin#query(java.net.URL)
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL,Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		// Decoding %20 makes the File below point at the real path on disk; the undecoded queryURL
		// is still what gets matched in the http and single-file cases.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		}
		else {
			if (!file.isFile()) {
				String[] files = file.list(filter);
				if (files == null) {
					// list returns null when the path is not a readable directory; the query then
					// gives no results.
					logger.error("Error on readig " + file +" Aborting..."); return results;
				}
				// Each .wsdl file of the directory is matched on its own, under its own URL.
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
	            }
			}
			else {
				myMatchmake(queryURL, results);
			}
		}
		return results;
	}
	
	/**
	 * Dispatches the same way as query but through Matchmake, so the result keeps the scored Pairs
	 * keyed by query file name instead of service URLs.
	 */
	public Hashtable<String,Vector<Pair>> myQuery(URL queryURL) {
		Hashtable<String,Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		if (queryURL.getProtocol().equals("http")) {
			Matchmake(queryURL, results);
		}
		else {
			if (!file.isFile()) {
				String[] files = file.list(filter);
				if (files == null) {
					logger.error("Error on readig " + file +" Aborting..."); return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					Matchmake(PostProcessing.fileURL(file, files[i]), results);
	            }
			}
			else {
				Matchmake(queryURL, results);
			}
		}
		return results;
	}	
	
	protected void Matchmake(URL query, Hashtable<String,Vector<Pair>> results) {
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);
		String querystr = query.getPath();
		// URL.getPath does not decode, so a query my%20q.wsdl is stored under my%20q.wsdl while
		// getResults looks it up as my q.wsdl.
		results.put(querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);
	}
	
	protected void myMatchmake(URL query, Hashtable<URL,Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);
		Vector<URL> result = new Vector<URL>();
		// The sorted order is kept; a name that cannot form a URL is skipped after its stack
		// trace, so the result can be shorter than thisResults.
		for (int i = 0; i < thisResults.size(); i++) {
			String serName = thisResults.get(i).getKey();
			try {
				// With service file:/x/tc/services/sawsdl and name a.wsdl this gives
				// file:/x/tc/services/sawsdl/a.wsdl.
				URL serURL = new URL(service + "/" + serName );
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} 
		results.put(query, result);
	}	
	
	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		queryName = queryName.replaceAll("%20", " ");
		// Training data is built afresh for each query name, so every query gets its own model.
		Instances trainningdata = dataGen.GenerateTrainDataNominalClass(queryName);
		// Logistic is trained with its default options, since none are set.
		Classifier classifier = new Logistic();
		
		try {
			classifier.buildClassifier(trainningdata);
		} catch (Exception e) {
			e.printStackTrace();
			// A model that cannot be built yields an empty ranking for this query instead of an
			// exception.
			return new Vector<Pair>();
		}
		
		Vector<Pair> list = new Vector<Pair>();
		File serFile = new File(servicesURL.replace("%20", " "));
		String[] serList = null;	
		if (serFile.isDirectory()) {
			serList = serFile.list(filter);
		}
		for (String ser:serList) {
			// list already returns bare names such as a.wsdl, so this cut keeps the whole name,
			// which is the key into the data model and the Pair.
			ser = ser.substring(ser.lastIndexOf("/") + 1);
			System.out.println(ser);
			double sum = 0.0;
			// Attribute j holds the score of pickedStrategies[j], the same list dataGen was built
			// from.
			Instance test = new Instance(pickedStrategies.length);
			for (int j = 0; j < pickedStrategies.length; j++) {
				// datamodel is nested by strategy, then by query name, then by service file name;
				// a missing entry at any level throws NullPointerException on unboxing.
				double singlevalue = dataGen.datamodel.get(pickedStrategies[j]).get(queryName).get(ser);
				test.setValue(j, singlevalue);
				sum += singlevalue;
			}
			double value = 0;
			try {
				test.setDataset(trainningdata);
				double[] dis = classifier.distributionForInstance(test);
				// dis[0] is the probability of the first class value of trainningdata; if
				// classification throws, the service keeps the score 0.
				value = dis[0];
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			Pair pair = new Pair(ser, new Double(value));
			list.add(pair);
		}

		ServiceComparator comp = new ServiceComparator();
		// The order of the returned list is whatever ServiceComparator defines over the Pair
		// scores.
		Collections.sort(list, comp);
		return list;
	}
	
	/**
	 * Line n of the file, counted from 0, becomes key n with its text parsed as a Double,
	 * replacing any earlier entry under that key. A line that is not a number throws
	 * NumberFormatException, which is not caught here, while open and read errors only print a
	 * stack trace.
	 */
	public void readFile(Hashtable<Integer,Double> result, File file) {
        try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			
			try {
				while ((line = reader.readLine()) != null) {
					result.put(new Integer(i++), new Double(line));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so the reader is closed even when reading stops with an
				// IOException.
				PostProcessing.close(reader);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}	
	
	 public static void main(String[] args) {
		 String[] strategies = {"XingStrategy", "SemanticStrategy", "IOEuclideanStrategy"};
		 LogisticRegression mm = new LogisticRegression(strategies);
		 String queries = "file://"+Utils.userDir+Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"queries"+Utils.separator+"sawsdl" + Utils.separator+"userscience-fiction-novel_price_service.wsdl";
		 String services = "file://"+Utils.userDir+Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"services"+Utils.separator+"sawsdl"+Utils.separator;
		 try {
				URL querURL = new URL(queries);
				URL serURL = new URL(services);
				// input comes before query because getResults needs serviceSet, pickedStrategies
				// and dataGen.
				mm.input(serURL);
				System.out.println("ok1");
				Hashtable<URL,Vector<URL>> results = mm.query(querURL);
				System.out.println("ok");
				Set<Map.Entry<URL,Vector<URL>>> set = results.entrySet();
			    for (Map.Entry<URL, Vector<URL>> en:set) {
			    	Iterator<URL> it = en.getValue().iterator();
			    	while(it.hasNext()) {
			    		System.out.println(it.next());
			    	}
			    }
			 
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} 
	}
}
