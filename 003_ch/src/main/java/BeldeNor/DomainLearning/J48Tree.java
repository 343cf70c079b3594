/*
 * Ranks the .wsdl services of one directory against each query by training a J48 decision tree for
 * that query. input must be called first: its first call records the service directory both as a
 * path (serviceSet) and as a URL prefix (service), chooses the strategy names from the collection
 * name, and builds the data model in dataGen. query and myQuery turn a query file, a directory of
 * query files or an http URL into one or more query paths. getResults then scores every service
 * with the tree, using the per-strategy scores in dataGen, and sorts the results with
 * ServiceComparator. query returns service URLs, while myQuery returns service names with their
 * scores.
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
import weka.classifiers.trees.J48;
import weka.core.Instance;
import weka.core.Instances;

public class J48Tree implements IMatchmakerPlugin {

	protected String queryStringQueryURL;
	
	protected FilenameFilter filter;
	
	/**
	 * Stays null until the first call of input, which tests it so that the data model is built
	 * only once; it then holds the path of the directory whose .wsdl files are ranked.
	 */
	protected String serviceSet = null;

	/**
	 * URL form of the same directory; myMatchmake appends a service name to it to build each
	 * result URL.
	 */
	protected String service = null;
	private static Logger logger = Logger.getLogger(SVMRank.class);
	
	public String IDtoServiceCache = "IDtoService.ser";
	
	/**
	 * Strategy set used when the collection is sawsdl-tc1; the next one is used for JGD50-SAWSDL.
	 */
	protected String[] pickedStrategies1 = {"XingStrategy", "SemanticStrategy", "EuclideanOutStrategy", "EuclideanInStrategy"};
	protected String[] pickedStrategies2 = {"XingStrategy", "SemanticStrategy", "OverlapOutStrategy", "OverlapInStrategy", "TextPearsonVSMStrategy"};


	/**
	 * Names the data-model scores that become the tree's attributes, in attribute order; the
	 * no-argument constructor leaves it null until input sets it.
	 */
	protected String[] pickedStrategies;

	public wakaDataGeneration dataGen = null;
	public HashMap<Integer, String> IDtoService = null;
	
	

	public J48Tree() {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		Domains.DomainsInitiative();
	}
	
	public J48Tree(String[] strategies) {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		// Copied element by element, so later changes to the caller's array do not reach this
		// matcher.
		pickedStrategies = new String[strategies.length];
		for (int i = 0; i < pickedStrategies.length; i++) {
			this.pickedStrategies[i] = strategies[i];
		}
		Domains.DomainsInitiative();
	}

	public void input(URL serviceURL) {
		// For file:/d/data/sawsdl-tc1/services/sawsdl/x.wsdl, serviceSet becomes
		// /d/data/sawsdl-tc1/services/sawsdl and service becomes
		// file:/d/data/sawsdl-tc1/services/sawsdl. Later calls change nothing, even when they pass
		// another URL.
		if (this.serviceSet == null){		
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			
			
			// name of the test collection, two directories above the service set
			String servicecol = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
			// Continuing the example: "/d/data/sawsdl-tc1/services", then "/d/data/sawsdl-tc1",
			// and the last cut below keeps "sawsdl-tc1".
			servicecol = servicecol.substring(0, servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring(servicecol.lastIndexOf("/") + 1);
			System.out.println(servicecol);
			// For any other collection name, the array set by the constructor is kept.
			if (servicecol.equals("sawsdl-tc1"))
			{
				pickedStrategies = new String[pickedStrategies1.length];
				 for(int i=0;i<pickedStrategies.length;i++)
				 {
					pickedStrategies[i] = pickedStrategies1[i]; 
				 }
			}
				
			else if(servicecol.equals("JGD50-SAWSDL"))
			{
				pickedStrategies = new String[pickedStrategies2.length];
				 for(int i=0;i<pickedStrategies.length;i++)
				 {
					pickedStrategies[i] = pickedStrategies2[i]; 
				 } 			
			}
 			// The data model is built from the strategies chosen above, so they must be settled
 			// before this line.
 			dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
			dataGen.generateDataModel(servicecol);			
		}
	}

	/**
	 * The %20 decoding only affects the local file check. If the directory cannot be listed,
	 * the error is logged and the empty results are returned.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Spaces are restored so that File finds paths that contain them.
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			 newqueryURL = new URL(querystr);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		
		File file = new File(newqueryURL.getFile());
		// http queries are not looked up on disk; they go straight to matching with the undecoded
		// URL.
		if (queryURL.getProtocol().equals("http") ) {
			myMatchmake(queryURL, results);
		} else {
			// A path that is not a file is treated as a directory of queries; each .wsdl file in
			// it becomes one query and one entry in results.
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
	 * Walks the query URL like query does, but keys each result by the query file name and keeps
	 * the scored pairs instead of service URLs.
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
	 * The key is the last path segment, so /q/a.wsdl is stored under a.wsdl; if two queries in one
	 * call share a file name, only the later ranking is kept.
	 */
	protected void Matchmake(URL query,	Hashtable<String, Vector<Pair>> results) {
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL,serviceSet);
		String querystr = query.getPath();
		results.put(querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);

	}
	
	/**
	 * Keeps the ranking order of getResults; a service whose URL cannot be built is left out of
	 * the list.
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
	 * A new tree is trained for every query. Only the .wsdl files of the directory servicesURL are
	 * scored.
	 */
	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		// queryName is the file name with %20 turned into spaces, which is the form used as the
		// key into the training data and the data model.
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		queryName = queryName.replaceAll("%20", " ");
		
		
		 Instances trainningdata = dataGen.GenerateTrainDataNominalClassDomain(queryName);
		 
		 Classifier classifier = new J48();


			// If the tree cannot be trained, no service is ranked for this query.
			try {
				classifier.buildClassifier(trainningdata);
			} catch (Exception e) {
				e.printStackTrace();
				return new Vector<Pair>();
			}
		
		Vector<Pair> list = new Vector<Pair>(); 
		File serFile = new File(servicesURL.replace("%20", " "));
		// Stays empty if servicesURL is not a directory, and an empty list is then returned.
		String[] serList = new String[0];
		if (serFile.isDirectory()) {
			serList = serFile.list(filter);	
		}
		
		for (String ser: serList) {


			// File.list returns bare names, so a name without a slash is kept as it is.
			ser = ser.substring(ser.lastIndexOf("/") + 1);
			System.out.println(ser);
			
			double sum = 0.0;
			
			 // Attribute i holds the score of pickedStrategies[i] for this query and service, in
			 // the same order that the training data uses.
			 Instance test = new Instance(pickedStrategies.length);
			 for (int i = 0; i < pickedStrategies.length; i++) {
			
			 double singlevalue =
			 dataGen.datamodel.get(pickedStrategies[i]).get(queryName).get(ser);
			
			 test.setValue(i, singlevalue);
			 sum += singlevalue;
			 }
			
			double value = 0.0;

			// setDataset gives the instance the attribute definitions of the training data. If
			// classification fails, value stays 0.0 and the service is still listed with that
			// score.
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
		
		// The list ends up in the order that ServiceComparator defines on the pairs.
		ServiceComparator comp = new ServiceComparator();
		Collections.sort(list, comp);
		return list;
	}
	/**
	 * Reads one number per line into result, keyed by line index starting at 0. A line that is not
	 * a number throws NumberFormatException out of the method after the finally block closes the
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
		Weka mm = new Weka(strategies);
		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections"
				+ Utils.separator + "sawsdl-tc1" + Utils.separator + "queries"
				+ Utils.separator + "sawsdl" + Utils.separator + "user"
				+ "science-fiction-novel_price_service.wsdl";
		
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections"
		+ Utils.separator + "sawsdl-tc1" + Utils.separator + "services"
		+ Utils.separator + "sawsdl";

		
		try {
			URL querURL = new URL(queries);
			
			URL serURL = new URL(services);
			
			// input has to come before query, since query needs dataGen and serviceSet.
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
