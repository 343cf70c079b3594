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
 * Same pipeline as SimpleLinearRegressionMatcher, but with a nominal class and Logistic. Services
 * are ranked by the probability of the first class value.
 */
public class Weka implements IMatchmakerPlugin {

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;
	protected String servicesetname = null;

	private static Logger logger = Logger.getLogger(Weka.class);

	protected String[] pickedStrategies = null;
	public wakaDataGeneration dataGen = null;

	/**
	 * Copies the names so the caller's array can change freely. Unlike the other matcher, input()
	 * never replaces them.
	 */
	public Weka(final String[] strategies) {
		filter = new FilenameFilter() {

			public boolean accept(final File dir, final String name) {
				return (name.endsWith(".wsdl"));
			}
		};

		pickedStrategies = new String[strategies.length];

		for (int i = 0; i < pickedStrategies.length; i++) {
			pickedStrategies[i] = strategies[i];

		}
	}

	/**
	 * Derives the test collection name from the services URL and builds the
	 * data model for it.
	 * 
	 * @param serviceURL
	 *            URL : the URL to the services
	 */
	public void input(final URL serviceURL) {
		// Only the first call takes effect. Later calls are ignored, even with another URL.
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			// Here the URL must not end with "/". For "/d/sawsdl-tc1/services/sawsdl" this gives
			// ".../sawsdl-tc1/services", then ".../sawsdl-tc1", and the last segment is
			// "sawsdl-tc1".
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));

			String testcoll = serviceSet.substring(0, serviceSet
					.lastIndexOf("/"));

			servicesetname = testcoll.substring(testcoll.lastIndexOf("/") + 1);

			// From here on, serviceSet is the full services path, which getResults lists and
			// myMatchmake uses as a prefix.
			serviceSet = ser;

			System.out.println(serviceSet);

			System.out.println(servicesetname);

			// Must run before any query, because getResults reads dataGen.
			dataGen = new wakaDataGeneration(pickedStrategies, servicesetname);
			dataGen.generateDataModel(servicesetname);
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
	public Hashtable<URL, Vector<URL>> query(final URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Only used to test whether the path is a file. The matchmaking calls still get the
		// original URL.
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

			if (files == null) {
				logger.error("Error on readig " + file + " Aborting...");
				return results;
			}
			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " + file + "/" + files[i]);

				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
				myMatchmake(PostProcessing.fileURL(file, files[i]), results);

			}
		} else {
			// or some single file
			myMatchmake(queryURL, results);
		}
		return results;
	}

	public Hashtable<String, Vector<Pair>> myQuery(final URL queryURL) {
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

	/**
	 * The key is the query file name, so equal names from different folders overwrite each other.
	 */
	protected void Matchmake(final URL query,
			final Hashtable<String, Vector<Pair>> results) {

		String realQueryURL = query.getPath().toString();

		Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);

		String querystr = query.getPath();

		results.put(querystr.substring(querystr.lastIndexOf("/") + 1),
				thisResults);

	}

	/**
	 * Keeps the ranked order from getResults. A name that does not form a valid URL is left out.
	 */
	protected void myMatchmake(final URL query,
			final Hashtable<URL, Vector<URL>> results) {

		String realQueryURL = query.getPath().toString();

		Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);
		Vector<URL> result = new Vector<URL>();
		String serName;
		for (int i = 0; i < thisResults.size(); i++) {
			serName = thisResults.get(i).getKey();
			URL serURL;
			try {
				serURL = new URL("file:" + serviceSet + "/" + serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		results.put(query, result);

	}

	protected Vector<Pair> getResults(final String queryURL,
			final String servicesURL) {
		// Not decoded here, so datamodel keys must match the name exactly as it appears in the
		// path.
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);

		Instances trainningdata = dataGen
				.GenerateTrainDataNominalClass(queryName);

		Classifier classifier = new Logistic();

		try {
			classifier.buildClassifier(trainningdata);
		} catch (Exception e) {
			logger.error("Could not train classifier for " + queryName, e);
			return new Vector<Pair>();
		}

		Vector<Pair> list = new Vector<Pair>();

		// List elements of services
		File serFile = new File(servicesURL.replace("%20", " "));

		String[] serList = null;

		if (serFile.isDirectory()) {

			serList = serFile.list(filter);

		}

		for (String ser : serList) {
			double sum = 0;

			/*
			 * build a test instance from the strategy scores, then classify.
			 */
			Instance test = new Instance(pickedStrategies.length);
			// Values are set in pickedStrategies order, which must equal the attribute order of
			// the nominal training data. Each strategy needs a score for this query and service.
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

				double[] dis = classifier.distributionForInstance(test);

				// For a nominal class, the distribution holds one probability per class value, and
				// index 0 is the first value declared in the training data. It stays 0 if
				// classification fails.
				value = dis[0];

			} catch (Exception e) {
				e.printStackTrace();
			}

			Pair pair = new Pair(ser, new Double(value));

			list.add(pair);

		}

		ServiceComparator comp = new ServiceComparator();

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
	public void readFile(final Hashtable<Integer, Double> result, final File file) {

		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			try {
				// Keys start at 0 and count every line. A non-numeric line throws
				// NumberFormatException out of this method, and earlier lines stay in the table.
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
	 * The services URL has no trailing separator, which matches how input() cuts it.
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
