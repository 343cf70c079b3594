/*
 * Ranks services for a query from SVMRank prediction files read from disk; no model is trained
 * here. input records the service base URL on its first call and, on every call, reloads a
 * serialized map from numeric service ID to service name. query and myQuery resolve a query URL to
 * one or more WSDL files in the same way. query returns service URLs under the first input URL,
 * while myQuery returns the scored name pairs keyed by query file name. getResults reads the
 * prediction scores for the query, names each line through the ID map and sorts the pairs.
 */
package BeldeNor.SVMRank;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.MachineLearning.ServiceComparator;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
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

public class SVMRank implements IMatchmakerPlugin {

	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;
	protected String service = null;
	private static Logger logger = Logger.getLogger(SVMRank.class);
	/**
	 * A relative path, so the map is read from the working directory.
	 */
	public String IDtoServiceCache = "IDtoService.ser";

	/**
	 * Filled by input; getResults looks up the ID of each prediction line here, so input must come
	 * before any query.
	 */
	public HashMap<Integer, String> IDtoService = null;

	public SVMRank() {

		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};

	}

	public void input(URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			this.service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			System.out.println(this.service);
		}
		// Unlike the block above, this runs on every input call and replaces the map each time.
		FileInputStream fis = null;
		try {
			File file = new File(IDtoServiceCache);
			fis = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(fis);
			this.IDtoService = (HashMap<Integer, String>) in.readObject();
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			this.IDtoService = new HashMap<Integer, String>();
		} finally {
			PostProcessing.close(fis);
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {

		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		String querystr = queryURL.toString().replace("%20", " ");

		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		File file = new File(newqueryURL.getFile());

		// http queries go straight to matching; any other query is either a single file or a
		// directory whose .wsdl files are matched one by one.
		if (queryURL.getProtocol().equals("http"))
			myMatchmake(queryURL, results);
		else {
			if (!file.isFile()) {
				String[] files = file.list(this.filter);
				// list returns null when the path is not a readable directory, and an empty result
				// is returned.
				if (files == null) {
					logger.error("Error on readig " + file
							+ " Aborting...");
					return results;
				}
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

	/**
	 * Same dispatch as query, but keeps the scores; results are keyed by query file name, for
	 * example "fall_down_pill.wsdl", not by URL.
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

		if (queryURL.getProtocol().equals("http"))
			Matchmake(queryURL, results);
		else {
			if (!file.isFile()) {
				String[] files = file.list(this.filter);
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
			} else {
				Matchmake(queryURL, results);
			}
		}
		return results;
	}

	protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results) {
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL, this.serviceSet);
		String querystr = query.getPath();
		// Keyed by the query's file name.
		results.put(querystr.substring(querystr.lastIndexOf("/") + 1),
				thisResults);
	}

	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults = getResults(realQueryURL, this.serviceSet);
		Vector<URL> result = new Vector<URL>();

		// Names become URLs under service, and the order from getResults is kept.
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
		results.put(query, result);
	}

	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		Vector<Pair> result = new Vector<Pair>();
		String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
		Hashtable<Integer, Double> resultrank = new Hashtable<Integer, Double>();
		// get rank information
		File file = new File("data/modeldata/svmRank/predication_"
				+ queryName);
		this.readFile(resultrank, file);

		Vector<Pair> list = new Vector<Pair>();

		// Hashtable iteration order is arbitrary, so only the sort below orders the list.
		Set<Map.Entry<Integer, Double>> enset = resultrank.entrySet();
		for (Map.Entry<Integer, Double> en : enset) {
			// The line number is the key into IDtoService.
			Pair pair = new Pair(this.IDtoService.get(en.getKey()),
					en.getValue());
			list.add(pair);
		}
		ServiceComparator comp = new ServiceComparator();
		Collections.sort(list, comp);
		return list;
	}

	/**
	 * Each line must parse as a double and is keyed by its line number counted from 1, the service
	 * ID that svmRankDataGeneration gives the row of the test file. A non-numeric line
	 * throws NumberFormatException, which is not caught here.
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
					result.put(new Integer(++i), new Double(line));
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

		SVMRank mm = new SVMRank();

		// Both paths are file URLs under the working directory, so query takes its non-http
		// branch.
		String queries = "file://" + Utils.userDir + Utils.separator
				+ "testcollections" + Utils.separator + "sawsdl-tc1"
				+ Utils.separator + "queries" + Utils.separator
				+ "sawsdl" + Utils.separator
				+ "userscience-fiction-novel_price_service.wsdl";
		String services = "file://" + Utils.userDir + Utils.separator
				+ "testcollections" + Utils.separator + "sawsdl-tc1"
				+ Utils.separator + "services" + Utils.separator + "sawsdl"
				+ Utils.separator;
		try {
			URL querURL;
			URL serURL;
			querURL = new URL(queries);
			serURL = new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			for (Map.Entry<URL, Vector<URL>> en : set) {
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext()) {
					System.out.println(it.next().toString());
				}
			}
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}

	}

}
