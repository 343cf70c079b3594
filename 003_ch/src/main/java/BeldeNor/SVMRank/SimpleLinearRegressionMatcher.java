/*
 * Ranks the .wsdl services of a test collection against each query by training a Weka
 * SimpleLinearRegression per query on strategy scores and using its prediction as each service's
 * score. input must run before any query: its first call records the service directory, picks the
 * strategy list from the collection's folder name and builds the wakaDataGeneration model, and
 * later calls do nothing. query and myQuery accept an http URL, a single query file or a directory
 * of .wsdl queries, and pass each query to getResults. getResults trains the regression, scores
 * every service from dataGen.datamodel and sorts the pairs with ServiceComparator; query returns
 * service URLs, while myQuery returns name/score pairs keyed by query file name.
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
import weka.classifiers.functions.SimpleLinearRegression;
import weka.core.Instance;
import weka.core.Instances;

public class SimpleLinearRegressionMatcher implements IMatchmakerPlugin {

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	/**
	 * Service directory as a plain path without scheme; it stays null until input runs, and that
	 * null is what lets input do its work only once.
	 */
	protected String serviceSet = null;
	/**
	 * The same directory kept as a full URL string with its scheme, used by myMatchmake as the
	 * base for each ranked service URL.
	 */
	protected String service = null;

	private static Logger logger = Logger
			.getLogger(SimpleLinearRegressionMatcher.class);

	/**
	 * pickedStrategies stays null here, so this matcher gets its strategy list only from the
	 * collection check in input.
	 */
	public SimpleLinearRegressionMatcher() {
		filter = new FilenameFilter() {

			public boolean accept(File dir, String name) {
				return (name.endsWith(".wsdl"));
			}
		};
	}

	/**
	 * The names are copied element by element, so later changes to the caller's array do not reach
	 * this matcher.
	 */
	public SimpleLinearRegressionMatcher(final String[] strategies) {
		filter = new FilenameFilter() {

			public boolean accept(File dir, String name) {
				return (name.endsWith(".wsdl"));
			}
		};

		pickedStrategies = new String[strategies.length];

		for (int i = 0; i < pickedStrategies.length; i++) {
			pickedStrategies[i] = strategies[i];

		}
	}

	/**
	 * Picks the strategies for the test collection the services belong to and
	 * builds the data model for it.
	 * 
	 * @param serviceURL
	 *            URL : the URL to the services
	 */
	public void input(final URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			// With ".../testcollections/sawsdl-tc1/services/sawsdl/" this keeps
			// ".../sawsdl-tc1/services/sawsdl", and the steps below cut two more segments and keep
			// "sawsdl-tc1" as the collection name.
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			service = serviceURL.toString().substring(0,
					serviceURL.toString().lastIndexOf("/"));

			String servicecol = serviceSet.substring(0, serviceSet
					.lastIndexOf("/"));
			servicecol = servicecol.substring(0, servicecol.lastIndexOf("/"));

			servicecol = servicecol.substring(servicecol.lastIndexOf("/") + 1);

			System.out.println(servicecol);

			// A collection name matching neither branch keeps whatever strategies the constructor
			// set.
			if (servicecol.equals("sawsdl-tc1")) {
				pickedStrategies = new String[pickedStrategies1.length];
				for (int i = 0; i < pickedStrategies.length; i++) {
					pickedStrategies[i] = pickedStrategies1[i];
				}
			} else if (servicecol.equals("JGD50-SAWSDL")) {

				pickedStrategies = new String[pickedStrategies2.length];
				for (int i = 0; i < pickedStrategies.length; i++) {
					pickedStrategies[i] = pickedStrategies2[i];
				}
			}

			// The data generator is built only after pickedStrategies is settled, because it
			// receives that list.
			dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
			dataGen.generateDataModel(servicecol);
		}
	}

	/**
	 * Matches the query against the service set.
	 * 
	 * @param queryURL
	 *            URL : the query URL (a single file or a directory)
	 * @return matchmakingResults Hashtable<URL, Vector<URL>> : the matchresult
	 *         table. The keys are the query URLs and the values are the
	 *         service URLs sorted with the ServiceComparator
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Decoding %20 lets File find paths with real spaces; the protocol check below still uses
		// the undecoded URL.
		String querystr = queryURL.toString().replace("%20", " ");

		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());

		/*
		 * Read the current directory or a single file
		 */
		if (queryURL.getProtocol().equals("http")) {
			// if the queryURI is just a url
			myMatchmake(queryURL, results);
		} else if (!file.isFile()) {
			// or if the queryURI points to a directory
			String[] files = file.list(filter);

			// File.list returns null when the path is not a readable directory; the table, still
			// empty, is returned as is.
			if (files == null) {
				logger.error("Error on readig " + file + " Aborting...");
				return results;
			}
			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " + file + "/" + files[i]);

				// Each query file is opened through Jena's FileManager and closed again before it
				// is matched.
				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
				myMatchmake(PostProcessing.fileURL(file, files[i]), results);

			}
		} else {
			// or some single file
			myMatchmake(queryURL, results);
		}
		return results;
	}

	/**
	 * Same dispatch as query, but the table keeps the raw name/score pairs, keyed by query file
	 * name.
	 */
	public Hashtable<String, Vector<Pair>> myQuery(URL queryURL) {
		Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();

		String querystr = queryURL.toString().replace("%20", " ");

		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());

		/*
		 * Read the current directory or a single file
		 */
		if (queryURL.getProtocol().equals("http")) {
			// if the queryURI is just a url
			Matchmake(queryURL, results);
		} else if (!file.isFile()) {
			// or if the queryURI points to a directory
			String[] files = file.list(filter);

			if (files == null) {
				logger.error("Error on readig " + file + " Aborting...");
				return results;
			}
			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " + file + "/" + files[i]);

				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
				Matchmake(PostProcessing.fileURL(file, files[i]), results);

			}
		} else {
			// or some single file
			Matchmake(queryURL, results);
		}
		return results;
	}

	
	protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results) {

		String realQueryURL = query.getPath().toString();

		Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);

		String querystr = query.getPath();

		// Hashtable.put replaces any earlier entry, so two queries with the same file name leave
		// only the later ranking.
		results.put(querystr.substring(querystr.lastIndexOf("/") + 1),
				thisResults);

	}

	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {

		String realQueryURL = query.getPath().toString();

		Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);
		Vector<URL> result = new Vector<URL>();
		String serName;
		for (int i = 0; i < thisResults.size(); i++) {
			serName = thisResults.get(i).getKey();
			URL serURL;
			try {
				// A service whose URL cannot be built is skipped, so the list can be shorter than
				// the scored list.
				serURL = new URL(service + "/" + serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		results.put(query, result);

	}

	public wakaDataGeneration dataGen=null;
	public HashMap<Integer, String> IDtoService=null;
	public String IDtoServiceCache="IDtoService.ser";
	/**
	 * Strategy set for sawsdl-tc1; pickedStrategies2 is the set for JGD50-SAWSDL.
	 */
	protected String[] pickedStrategies1 = { "XingStrategy",
			"SemanticStrategy", "EuclideanOutStrategy", "EuclideanInStrategy" };
	protected String[] pickedStrategies2 = { "XingStrategy",
			"SemanticStrategy", "OverlapOutStrategy", "OverlapInStrategy",
			"TextPearsonVSMStrategy" };
	protected String[] pickedStrategies;

	/**
	 * For ".../queries/sawsdl/my%20query.wsdl" the query name becomes "my query.wsdl", and that
	 * name keys both the training data and every datamodel lookup.
	 */
	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);

		queryName = queryName.replaceAll("%20", " ");

		Instances trainningdata = dataGen
				.GenerateTrainDataNumericClass(queryName);

		Classifier classifier = new SimpleLinearRegression();

		try {
			// If training fails, the query gets an empty ranking instead of an exception.
			classifier.buildClassifier(trainningdata);
		} catch (Exception e) {
			e.printStackTrace();
			return new Vector<Pair>();
		}

		Vector<Pair> list = new Vector<Pair>();

		// List elements of services
		File serFile = new File(servicesURL.replace("%20", " "));

		// When servicesURL is not a directory this stays empty, so the returned list is empty.
		String[] serList = new String[0];
		if (serFile.isDirectory()) {

			serList = serFile.list(filter);

		}

		for (String ser : serList) {
			ser = ser.substring(ser.lastIndexOf("/") + 1);

			System.out.println(ser);
			double sum = 0;

			/*
			 * build a test instance from the strategy scores, then classify.
			 */
			Instance test = new Instance(pickedStrategies.length);
			// Attribute j of the test instance holds the score of strategy j for this query and
			// service, so the instance's values follow the order of pickedStrategies.
			for (int j = 0; j < pickedStrategies.length; j++) {
				double singlevalue = dataGen.datamodel.get(
						pickedStrategies[j]).get(queryName).get(ser)
						.doubleValue();
				test.setValue(j, singlevalue);
				sum += singlevalue;
			}

			double value = 0;

			// begin classify

			try {
				test.setDataset(trainningdata);

				// For a numeric class Weka returns a one-element distribution holding the
				// predicted value; value stays 0 if prediction throws.
				double[] dis = classifier.distributionForInstance(test);

				value = dis[0];

				// end classify
			} catch (Exception e) {
				e.printStackTrace();
			}

			Pair pair = new Pair(ser, new Double(value));

			list.add(pair);

		}

		ServiceComparator comp = new ServiceComparator();
		// The order of the ranking is whatever ServiceComparator defines over the pair scores.
		Collections.sort(list, comp);

		return list;
	}

	/**
	 * reads one double value per line of the file into the result table,
	 * keyed by the line number.
	 * 
	 * @param result
	 *            the table to fill
	 * @param file
	 *            the file to read
	 */
	public void readFile(Hashtable<Integer, Double> result, File file) {

		// A file holding "0.5" and "0.7" on two lines gives {0=0.5, 1=0.7}. A line that is not a
		// number throws NumberFormatException out of the method, and the lines before it stay in
		// the table. A missing file only prints a stack trace and leaves the table unchanged.
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			try {
				while ((line = reader.readLine()) != null) {

					result.put(new Integer(i++), new Double(line));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the reader even when reading stops on an
				// IOException.
				PostProcessing.close(reader);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the Logistic-based Weka matcher on one sawsdl-tc1 query; input is called before query
	 * because query needs serviceSet and dataGen.
	 */
	public static void main(String[] args) {
		String[] strategies = { "XingStrategy", "SemanticStrategy",
				"IOEuclideanStrategy" };
		Weka mm = new Weka(strategies);

		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections"
				+ Utils.separator + "sawsdl-tc1" + Utils.separator + "queries"
				+ Utils.separator + "sawsdl" + Utils.separator
				+ "userscience-fiction-novel_price_service.wsdl";

		// for sawsdl-tc1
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
			// Prints every ranked service URL of each query, in ranking order.
			for (Map.Entry<URL, Vector<URL>> en : set) {
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext())
					System.out.println(it.next().toString());

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

}
