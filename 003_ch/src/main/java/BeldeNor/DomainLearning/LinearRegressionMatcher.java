/*
 * Ranks the .wsdl services of one directory against each query with a classifier trained for that
 * query: ClassificationViaRegression with Weka's LinearRegression as the base learner. input must
 * run first; its first call records the service directory as a path and as a URL prefix, takes the
 * collection name from the path, and builds the data model in dataGen for the names in
 * pickedStrategies. query and myQuery turn a query file, a directory of query files or an http URL
 * into query paths. getResults scores every service from the per-strategy values in dataGen and
 * sorts the pairs with ServiceComparator. query returns service URLs, while myQuery returns names
 * with scores.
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
import weka.classifiers.meta.ClassificationViaRegression;
import weka.core.Instance;
import weka.core.Instances;

public class LinearRegressionMatcher implements IMatchmakerPlugin {

	protected String queryStringQueryURL;
	
	protected FilenameFilter filter;
	
	/**
	 * Stays null until input runs; the test there keeps the data model from being built twice.
	 */
	protected String serviceSet = null;

	/**
	 * URL form of the service directory, and the prefix of every URL that myMatchmake returns.
	 */
	protected String service = null;
	private static Logger logger = Logger.getLogger(SVMRank.class);
	
	public String IDtoServiceCache = "IDtoService.ser";
	
	/**
	 * Used for every collection unless the constructor that takes a strategies argument replaces
	 * it; its order is the attribute order of the training and test instances.
	 */
	protected String[] pickedStrategies = {"XingStrategy", "SemanticStrategy", "PearsonOutStrategy", "PearsonInStrategy"};
    

	

	public wakaDataGeneration dataGen = null;
	public HashMap<Integer, String> IDtoService = null;
	
	

	public LinearRegressionMatcher() {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		Domains.DomainsInitiative();
	}
	
	public LinearRegressionMatcher(String[] strategies) {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		// Copied element by element, so the caller's array can change afterwards without effect
		// here.
		pickedStrategies = new String[strategies.length];
		for (int i = 0; i < pickedStrategies.length; i++) {
			this.pickedStrategies[i] = strategies[i];
		}
		Domains.DomainsInitiative();
	}

	/**
	 * Only the first call does anything. serviceSet is the directory of the service URL. For
	 * "/d/sawsdl-tc1/services/sawsdl/x.wsdl", servicecol comes out as "sawsdl-tc1", the collection
	 * that the data model is built for.
	 */
	public void input(URL serviceURL) {
		if (this.serviceSet == null){		
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			String servicecol = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
			servicecol = servicecol.substring(0, servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring(servicecol.lastIndexOf("/") + 1);
			System.out.println(servicecol);
			// getResults looks up each name of pickedStrategies in the data model built here, so
			// the names must not change after this call.
			dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
			dataGen.generateDataModel(servicecol);		
		}
	}

	/**
	 * If the directory cannot be listed, the error is logged and the empty results are returned.
	 * The protocol test uses the undecoded URL.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Spaces are restored only to build the File below; matching gets the original URL.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			 newqueryURL = new URL(querystr);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		
		File file = new File(newqueryURL.getFile());
		if (queryURL.getProtocol().equals("http") ) {
			myMatchmake(queryURL, results);
		} else {
			// A path that is not a file is read as a directory of queries, and every .wsdl file in
			// it is matched as its own query.
			if (!file.isFile()) {
				String[] files = file.list(filter);
				if (files == null) {
					logger.error("Error on readig " + file
							+ " Aborting...");
					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					// Each query file is opened through Jena's FileManager and closed at once,
					// before it is matched.
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);		
				}
				return results;
			}
			myMatchmake(queryURL, results);		
		}
		return results;
	}

	/**
	 * Does the same walk as query, but results are keyed by query file name and keep the scored
	 * pairs.
	 */
	public Hashtable<String, Vector<Pair>> myQuery (URL queryURL) {
		Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();


		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		
		File file = new File(newqueryURL.getFile());
		if (queryURL.getProtocol().equals("http") ) {
			Matchmake(queryURL, results);
		} else {
			if (!file.isFile()) {
				String[] files = file.list(filter);
				if (files == null) {
					logger.error("Error on readig " + file
							+ " Aborting...");
					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					Matchmake(PostProcessing.fileURL(file, files[i]), results);		
				}
				return results;
			}
			Matchmake(queryURL, results);		
		}
		return results;
	}
	
	/**
	 * The key is the last path segment, so /q/a.wsdl is stored as a.wsdl; if two queries in one
	 * call share a file name, only the later ranking is kept.
	 */
	protected void Matchmake(URL query,	Hashtable<String, Vector<Pair>> results) {
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL,serviceSet);
		String querystr = query.getPath();
		results.put(querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);

	}
	
	/**
	 * The result order follows getResults; a name that does not form a valid URL with the service
	 * prefix is dropped.
	 */
	protected void myMatchmake(URL query,	Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL,serviceSet);
		
		Vector<URL> result = new Vector<URL>();
		for (int i = 0; i < thisResults.size(); i++) {
			String serName = thisResults.get(i).getKey();
			try {
		    	URL serURL = new URL(this.service+"/"+serName);
		    	result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		
		}		
		results.put(query, result);
	}
	
 	/**
 	 * A new classifier is trained for each query, from the training data that dataGen derives for
 	 * that query name, which is the file name with %20 decoded.
 	 */
 	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		queryName = queryName.replaceAll("%20", " ");
		
		
		 Instances trainningdata = dataGen.GenerateTrainDataNominalClassDomain(queryName);
		 
		 Classifier classifier = new ClassificationViaRegression();
		 // use linear regression as the base learner
		 String[] options = new String[2];
		 options[0] = "-W";
		 options[1] = "weka.classifiers.functions.LinearRegression";
         
			// The options are set before training; if either step throws, no service is ranked for
			// this query.
			try {
				classifier.setOptions(options);
				classifier.buildClassifier(trainningdata);
			} catch (Exception e) {
				e.printStackTrace();
				return new Vector<Pair>();
			}

		Vector<Pair> list = new Vector<Pair>(); 
		File serFile = new File(servicesURL.replace("%20", " "));
		// Stays empty when servicesURL is not a directory, so the result is then an empty list.
		String[] serList = new String[0];
		// Only the .wsdl files of the directory servicesURL are scored.
		if (serFile.isDirectory()) {
			serList = serFile.list(filter);	
		}
		
		for (String ser : serList) {

			// File.list returns bare names, so this cut leaves a name without a slash unchanged.
			ser = ser.substring(ser.lastIndexOf("/") + 1);
			System.out.println(ser);
			
			double sum = 0.0;
			
			 // Attribute i is the score of pickedStrategies[i] and must follow the training
			 // attribute order; the class value, last, stays missing. A missing score fails when it
			 // is unboxed.
			 Instance test = new Instance(pickedStrategies.length + 1);
			 for (int i = 0; i < pickedStrategies.length; i++) {
			
			 double singlevalue =
			 dataGen.datamodel.get(pickedStrategies[i]).get(queryName).get(ser);
			
			 test.setValue(i, singlevalue);
			 sum += singlevalue;
			 }
			
			double value = 0.0;

			// setDataset gives the instance the attributes of the training data. If classification
			// fails, value stays 0.0 and the service is still listed with that score.
			try {
				test.setDataset(trainningdata);
				// the probability of the first class is the ranking score
				double[] dis = classifier.distributionForInstance(test);
				value = dis[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			Pair pair = new Pair(ser, new Double(value));
			list.add(pair);
		}

		
	
		
		// The final order is the one that ServiceComparator defines on the pairs.
		ServiceComparator comp = new ServiceComparator();
		Collections.sort(list, comp);
		return list;
	}
	
	/**
	 * Reads one number per line into result under keys 0, 1, 2 and so on. A line that is not a
	 * number throws NumberFormatException out of the method once the finally block has closed the
	 * reader, while a missing file is only printed.
	 */
	public void readFile(Hashtable<Integer, Double> result, File file) {
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader(file));
			String line = null;

			int i = 0;
			try {
				while ((line = reader.readLine()) != null) {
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

	

	/**
	 * Runs a sample query against the sawsdl-tc1 collection and prints the ranked services.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String[] strategies = {"XingStrategy", "SemanticStrategy", "IOEuclideanStrategy"};
		// The strategies passed here replace the default list, so the data model and the test
		// instances use these three names.
		LinearRegressionMatcher mm = new LinearRegressionMatcher(strategies);
		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections"
				+ Utils.separator + "sawsdl-tc1" + Utils.separator + "queries"
				+ Utils.separator + "sawsdl" + Utils.separator + "user"
				+ "science-fiction-novel_price_service.wsdl";
		
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections"
		+ Utils.separator + "sawsdl-tc1" + Utils.separator + "services"
		+ Utils.separator + "sawsdl" + Utils.separator;
		
		try {
			URL querURL = new URL(queries);
			
			URL serURL = new URL(services);
			
			// input has to run before query, because query reads dataGen and serviceSet.
			mm.input(serURL);
			
			System.out.println("ok1");
			
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);

			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			
			// Prints the service URLs of each query in rank order.
			for (Map.Entry<URL, Vector<URL>> en : set) {
				for (Iterator<URL> it = en.getValue().iterator(); it.hasNext();) {
						System.out.println(it.next().toString());
				}
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	

}
