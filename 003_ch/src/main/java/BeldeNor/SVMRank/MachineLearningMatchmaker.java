/*
 * Ranks a collection of WSDL services against each query by training a Weka logistic regression on
 * per-strategy similarity scores and then scoring every service with it. input must be called
 * first: on its first call it fixes the service directory, chooses the strategy list from the
 * collection's folder name, and builds the wakaDataGeneration model that holds the scores. query
 * then resolves a query URL to one or more WSDL files. myMatchmake passes each file to getResults,
 * which trains the classifier for that query, scores each service and sorts the pairs. Service
 * names in the sorted list are turned back into URLs under the base of the first input URL.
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

public class MachineLearningMatchmaker implements IMatchmakerPlugin {

	protected String queryStringQueryURL;
	/**
	 * Accepts only names ending in .wsdl, and is used both for query directories and for the
	 * service directory.
	 */
	protected FilenameFilter filter;
	protected String serviceSet = null;
	/**
	 * URL of the directory that holds the first input service, kept in its original scheme; every
	 * result URL is built on it.
	 */
	protected String service = null;
	private static Logger logger = Logger.getLogger(MachineLearningMatchmaker.class);
	public String IDtoServiceCache = "IDtoService.ser";

	// strategies
	protected String[] pickedStrategies1 = { "XingStrategy",
			"SemanticStrategy", "EuclideanOutStrategy", "EuclideanInStrategy" };

	protected String[] pickedStrategies2 = { "XingStrategy",
			"SemanticStrategy", "OverlapOutStrategy", "OverlapInStrategy",
			"TextPearsonVSMStrategy" };

	/**
	 * Strategy names in feature order: index i of each test instance holds the score of strategy
	 * i, and dataGen is built from this same array, so its order matches the training data.
	 */
	protected String[] pickedStrategies;

	/**
	 * Set by the first input call; getResults reads its datamodel and training data, so a query
	 * before input throws NullPointerException.
	 */
	public wakaDataGeneration dataGen = null;

	public HashMap<Integer, String> IDtoService = null;

	public MachineLearningMatchmaker() {

		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};

	}

	public MachineLearningMatchmaker(String[] strategies) {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		// Copies the array, so later changes to the caller's array do not change the feature list.
		pickedStrategies = new String[strategies.length];
		for (int i = 0; i < pickedStrategies.length; i++) {
			pickedStrategies[i] = strategies[i];
		}
	}

	public void input(URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			// serviceSet is the directory of the first service URL only, because later calls skip
			// this block. For example, "/services/sawsdl/book_price_service.wsdl" becomes
			// "/services/sawsdl".
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			// myMatchmake prefixes every returned service name with it.
			this.service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			if (serviceURL.getProtocol().equals("http")) {
				// An http path is remapped onto the local collection. Empty segments are skipped
				// because the leading "/" makes the first split element empty.
				String[] path = serviceSet.split("/");
				serviceSet = "file://" + Utils.userDir + Utils.separator
						+ "testcollections" + Utils.separator
						+ "sawsdl-tc1";
				for(int i = 0; i < path.length; i++)
					if(!path[i].isEmpty())
						serviceSet = serviceSet.concat(Utils.separator + path[i]);
				try {
					serviceSet = new URL(serviceSet).getFile().toString();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
			}
			// This keeps the third-from-last segment of serviceSet. For example,
			// ".../testcollections/sawsdl-tc1/services/sawsdl" gives "sawsdl-tc1".
			String servicecol = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
			servicecol = servicecol.substring(0, servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring(servicecol.lastIndexOf("/")+1);
			System.out.println(servicecol);
			// Both named collections use pickedStrategies1 and are then treated as sawsdl-tc1 for
			// data generation; any other name keeps pickedStrategies as the constructor left it,
			// which is null for the no-argument constructor.
			if(servicecol.equals("sawsdl-tc1")||servicecol.equals("SAWSDL-TC3_WSDL11")){
				pickedStrategies = new String[pickedStrategies1.length];servicecol = "sawsdl-tc1";
				for (int i = 0; i < pickedStrategies.length; i++) {
					pickedStrategies[i] = pickedStrategies1[i];
				}
			}
			else if(servicecol.equals("JGD50-SAWSDL")){
				pickedStrategies = new String[pickedStrategies2.length];
				for (int i = 0; i < pickedStrategies.length; i++) {
					pickedStrategies[i] = pickedStrategies2[i];
				}
			}				
			// Builds the score model once; every later query reads it through dataGen.datamodel
			// and GenerateTrainDataNominalClass.
			this.dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
			this.dataGen.generateDataModel(servicecol);

		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {

		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Decoding "%20" lets the File below find paths that contain spaces.
		String querystr = queryURL.toString().replace("%20", " ");

		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		File file = new File(newqueryURL.getFile());

		// An http query names no local file, so it skips the directory check; myMatchmake remaps
		// its path.
		if (queryURL.getProtocol().equals("http"))
			myMatchmake(queryURL, results);
		else {
			if (!file.isFile()) {
				String[] files = file.list(this.filter);
				// list returns null when the path is not a readable directory, and the query
				// then returns no results.
				if (files == null) {
					logger.error("Error on readig " + file
							+ " Aborting...");
					return results;
				}
				// Each .wsdl file of the directory is matched on its own, under its own URL.
				for (int i = 0; i < files.length; i++) {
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
		System.out.println("Handling: " + realQueryURL);
		// Same remapping as in input: "/queries/sawsdl/fall_down_pill.wsdl" becomes userDir,
		// testcollections, sawsdl-tc1, queries, sawsdl and fall_down_pill.wsdl, joined with
		// Utils.separator.
		if (query.getProtocol().equals("http")) {
			String[] path = realQueryURL.split("/");
			realQueryURL = "file://" + Utils.userDir
					+ Utils.separator + "testcollections" + Utils.separator
					+ "sawsdl-tc1";
			for (int i = 0; i < path.length; i++)
				if (!path[i].isEmpty())
					realQueryURL = realQueryURL.concat(Utils.separator
							+ path[i]);
			URL queryurl = null;
			try {
				queryurl = new URL(realQueryURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			realQueryURL = queryurl.getPath().toString();
		}
		System.out.println("serviceSet:" + serviceSet);
		Vector<Pair> thisResults = this.getResults(realQueryURL, serviceSet);
		Vector<URL> result = new Vector<URL>();

		// Keeps the sorted order from getResults; a name that forms a malformed URL is printed and
		// left out.
		for (int i = 0; i < thisResults.size(); i++) {
			String serName = thisResults.get(i).getKey();
			URL serURL = null;
			try {
				serURL = new URL(service+"/"+serName);
				result.add(serURL);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}		
		}
		// Each query URL maps to one list; a second call with the same URL replaces the earlier
		// list.
		results.put(query, result);
	}

	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		// The query's file name, with "%20" decoded, is the key into both the training data and
		// the datamodel.
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		queryName = queryName.replaceAll("%20", " ");

		// get training data
		Instances trainningdata = this.dataGen
				.GenerateTrainDataNominalClass(queryName);
		// get classifier
		Classifier classifier = new Logistic();
		try {
			classifier.buildClassifier(trainningdata);
		} catch (Exception e) {
			e.printStackTrace();
			return new Vector<Pair>();
		}
		Vector<Pair> list = new Vector<Pair>();

		File serFile = new File(servicesURL.replace("%20", " "));
		String[] serList = null;
		// Only .wsdl files directly inside the service directory are scored.
		if (serFile.isDirectory())
			serList = serFile.list(this.filter);
		Set<String> services = null;
		for (String ser : serList) {
			ser = ser.substring(ser.lastIndexOf("/") + 1);
			double sum = 0;
			Instance test = new Instance(pickedStrategies.length);
			for (int i = 0; i < pickedStrategies.length; i++) {
				// Membership is looked up once, in the first strategy's scores for this query; a
				// service missing there gets 0 for every feature.
				if (services == null)
					services = this.dataGen.datamodel.get(pickedStrategies[0])
							.get(queryName).keySet();
				double singlevalue = 0;
				if (services.contains(ser)) {
					singlevalue = this.dataGen.datamodel.get(pickedStrategies[i]).get(
							queryName).get(ser).doubleValue();
				}
				test.setValue(i, singlevalue);
				sum += singlevalue;
			}
			double value = 0;
			try {
				// setDataset gives the instance the training header, which the classifier needs in
				// order to read its attributes and class.
				test.setDataset(trainningdata);
				double[] dis = classifier.distributionForInstance(test);
				// The score is the probability of the first value of the training data's nominal
				// class; if prediction throws, the score stays 0.
				value = dis[0];
			} catch (Exception  e) {
				e.printStackTrace();
			}

			Pair pair = new Pair(ser, new Double(value));
			list.add(pair);
		}

		ServiceComparator comp = new ServiceComparator();
		// ServiceComparator decides the final order from the Pair values.
		Collections.sort(list, comp);
		return list;
	}

	/**
	 * Reads one double per line into result, keyed by line number counted from 0. A missing file
	 * or a read error is printed and leaves whatever was already put, and a non-numeric line
	 * throws NumberFormatException.
	 */
	public void readFile(Hashtable<Integer, Double> result, File file) {
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			// repeat until all lines are read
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

	public static void main(String args[]) {

		String[] strategies = { "XingStrategy", "SemanticStrategy",
				"IOEuclideanStrategy" };
		MachineLearningMatchmaker mm = new MachineLearningMatchmaker(
				strategies);
		
		String services = "http://127.0.0.1/services/sawsdl/book_price_service.wsdl";
		String queries = "http://127.0.0.1/queries/sawsdl/fall_down_pill.wsdl";
		try {
			URL querURL;
			URL serURL;
			querURL = new URL(queries);
			serURL = new URL(services);
			// The http service URL maps onto testcollections/sawsdl-tc1/services/sawsdl, so input
			// replaces the three strategies given above with the four of pickedStrategies1.
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			for (Map.Entry<URL, Vector<URL>> en : set) {
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext()) {
					it.next();
				}
			}
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}

	}

}
