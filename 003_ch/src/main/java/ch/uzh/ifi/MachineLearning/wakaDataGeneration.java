/*
 * Turns the similarity scores that several matching strategies gave each query–service pair into
 * training data. The data comes back either as Weka Instances or as ARFF text written under
 * modelpath. generateDataModel must run first: it reads one folder per strategy and one file per
 * query into datamodel, keyed by strategy, then query, then service. Each generator then walks the
 * queries of the first strategy and builds one row per service, with one score per strategy in
 * array order, labelled from relevanceSet, which a constructor chooses. The variants differ in
 * which queries they keep, in the label type, and in how they balance relevant and non-relevant
 * rows.
 */
package ch.uzh.ifi.MachineLearning;

import BeldeNor.PostProcessing;
import ch.uzh.ifi.Domains.Domains;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.SAWSDLRelevanceSet;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Track3RelevanceSet;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Instances keep state between calls: a constructor fixes the strategies and relevance set,
 * generateDataModel fills datamodel, and trainFile must be set before any ARFF writer is called.
 */
public class wakaDataGeneration {

	/**
	 * Order matters: index i names attribute i in every generated row, and entry 0 supplies the
	 * query and service keys for every Instances builder.
	 */
	public String[] pickedStrategies = null;
	/**
	 * Base name of the ARFF output; the writers append ".arff" and place it under modelpath, so a
	 * null value yields a file named null.arff.
	 */
	public String trainFile = null;
	public String testFile = null;
	/**
	 * Scores as strategy name, then query file name, then service name, mapped to a similarity;
	 * stays null until generateDataModel runs, and every generator checks for null and then only
	 * prints a notice instead of adding rows.
	 */
	public Hashtable<String, Hashtable<String, Hashtable<String, Double>>> datamodel = null;

	/**
	 * Root folder for the score folders, laid out as
	 * testcollections/<dataset>/similarityNew/<strategy>; the no-argument constructor also lists
	 * strategy names from it.
	 */
	private String path = "testcollections/";
	private String modelpath = "data/modeldata/weka/";
	/**
	 * A file URL built from the working directory; only the sawsdl-tc1 relevance set reads it.
	 */
	private String relevanceFile = "file://" + Utils.userDir + Utils.separator
			+ "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator
			+ "relevance_sets";
	/**
	 * Unlike relevanceFile this stays a plain string and is handed to Track3RelevanceSet as is.
	 */
	private String track3RelevanceFile = "file://" + Utils.userDir
			+ Utils.separator + "testcollections" + Utils.separator + "JGD50-SAWSDL"
			+ Utils.separator + "JGD50SAWSDL.xml";

	public SAWSDLRelevanceSet Tc1relevanceSet = null;
	public Track3RelevanceSet JGDRelevanceSet = null;
	/**
	 * The labelling source for every generator; the first constructor leaves it null for any
	 * dataset name other than the two it recognises.
	 */
	public SAWSDLRelevanceSet relevanceSet = null;

	public wakaDataGeneration(String[] strategies, String dataset) {
		// Copied element by element, so later changes to the caller's array do not alter the
		// attribute order.
		pickedStrategies = new String[strategies.length];
		for (int i = 0; i < pickedStrategies.length; i++) {
			pickedStrategies[i] = strategies[i];
		}

		URL relevanceURL = null;
		try {
			// On a malformed URL the trace is printed and relevanceURL stays null, and that null
			// is what SAWSDLRelevanceSet then receives.
			relevanceURL = new URL(relevanceFile);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Names are matched exactly and case-sensitively; for example "SAWSDL-TC1" matches neither
		// branch, so no relevance set is loaded.
		if (dataset.equals("sawsdl-tc1")) {
			Tc1relevanceSet = new SAWSDLRelevanceSet(relevanceURL);
			relevanceSet = Tc1relevanceSet;
		} else if (dataset.equals("JGD50-SAWSDL")) {
			JGDRelevanceSet = new Track3RelevanceSet(track3RelevanceFile);
			relevanceSet = JGDRelevanceSet;
		}

	}

	/**
	 * Takes strategy names from the entries under path, in whatever order listFiles returns them.
	 * If path is not a directory, pickedStrategies stays null. Both relevance sets are loaded
	 * here; sawsdl-tc1's is the one used.
	 */
	public wakaDataGeneration() {
		// initial strategies

		File strategyFile = new File(path);

		// Every entry directly under path, files included, becomes a strategy name, in whatever
		// order listFiles yields.
		if (strategyFile.isDirectory()) {

			File[] files = strategyFile.listFiles();
			pickedStrategies = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				pickedStrategies[i] = files[i].getName();
			}
		}

		URL relevanceURL = null;
		try {
			relevanceURL = new URL(relevanceFile);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		Tc1relevanceSet = new SAWSDLRelevanceSet(relevanceURL);
		relevanceSet = Tc1relevanceSet;

		JGDRelevanceSet = new Track3RelevanceSet(track3RelevanceFile);
	}

	/**
	 * Builds a leave-one-query-out set: numeric attributes named after the strategies, then a
	 * nominal class with values p and n as the last attribute. With 3 strategies each row holds 4
	 * values and the class index is 3.
	 */
	public Instances GenerateTrainDataNominalClass(String queryTest) {

		// creat attributes
		FastVector fvWekaAttributes = new FastVector(pickedStrategies.length + 1);

		Attribute attribute = null;

		for (int i = 0; i < pickedStrategies.length; i++) {
			attribute = new Attribute(pickedStrategies[i]);
			fvWekaAttributes.addElement(attribute);
		}

		// The value order fixes Weka's internal class indices: p is 0 and n is 1.
		FastVector fvClassVal = new FastVector(2);
		fvClassVal.addElement("p");
		fvClassVal.addElement("n");
		Attribute ClassAttribute = new Attribute("class", fvClassVal);
		fvWekaAttributes.addElement(ClassAttribute);

		// creat training set
		Instances trainningSet = new Instances("training", fvWekaAttributes, 10);

		// set class attribute
		trainningSet.setClassIndex(pickedStrategies.length);

		// fill in data set
		Instance vector;
		Set<String> serviceSet = null;
		Set<String> querySet;
		if (datamodel != null) {
			// Queries come from the first strategy only; every other strategy must hold scores for
			// the same queries and services, or a lookup returns null and doubleValue throws.
			querySet = datamodel.get(pickedStrategies[0]).keySet();
			for (String query : querySet) {
				// A null or unknown queryTest matches no query, so then all queries are kept.
				if (!query.equals(queryTest)) {

					// The service IDs of the first kept query are reused for every later query, so
					// all queries must share one service set.
					if (serviceSet == null) {
						serviceSet = datamodel.get(pickedStrategies[0]).get(
								query).keySet();
					}
					for (String ser : serviceSet) {
						vector = new Instance(pickedStrategies.length + 1);
						for (int i = 0; i < pickedStrategies.length; i++) {
							vector
									.setValue(
											(Attribute) fvWekaAttributes
													.elementAt(i), datamodel
													.get(pickedStrategies[i])
													.get(query).get(ser)
													.doubleValue());
						}
						// The label comes only from the relevance set: services listed for this
						// query get p, all others n.
						if (relevanceSet.relevanceSetContainsID(query, ser)) {
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), "p");
						} else
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), "n");
						trainningSet.add(vector);
					}
				}
			}

			return trainningSet;
		} else {
			// Without a data model the empty, schema-only set is still returned rather than null.
			System.out.println("Please generate data model first");
			return trainningSet;
		}
	}
	
	/**
	 * Same construction as the one-argument version but with no query held out, so every query of
	 * the first strategy contributes one row per service.
	 */
	public Instances GenerateTrainDataNominalClass() {

		// creat attributes
		FastVector fvWekaAttributes = new FastVector(pickedStrategies.length + 1);

		Attribute attribute = null;

		for (int i = 0; i < pickedStrategies.length; i++) {
			attribute = new Attribute(pickedStrategies[i]);
			fvWekaAttributes.addElement(attribute);
		}

		FastVector fvClassVal = new FastVector(2);
		fvClassVal.addElement("p");
		fvClassVal.addElement("n");
		Attribute ClassAttribute = new Attribute("class", fvClassVal);
		fvWekaAttributes.addElement(ClassAttribute);

		// creat training set
		Instances trainningSet = new Instances("training", fvWekaAttributes, 10);

		// set class attribute
		trainningSet.setClassIndex(pickedStrategies.length);

		// fill in data set
		Instance vector;
		Set<String> serviceSet = null;
		Set<String> querySet;
		if (datamodel != null) {
			querySet = datamodel.get(pickedStrategies[0]).keySet();
			for (String query : querySet) {
				if (serviceSet == null) {
					serviceSet = datamodel.get(pickedStrategies[0]).get(query)
							.keySet();
				}
				for (String ser : serviceSet) {
					vector = new Instance(pickedStrategies.length + 1);
					for (int i = 0; i < pickedStrategies.length; i++) {
						vector.setValue(
								(Attribute) fvWekaAttributes.elementAt(i),
								datamodel.get(pickedStrategies[i]).get(query)
										.get(ser).doubleValue());
					}
					if (relevanceSet.relevanceSetContainsID(query, ser)) {
						vector.setValue((Attribute) fvWekaAttributes
								.elementAt(pickedStrategies.length), "p");
					} else
						vector.setValue((Attribute) fvWekaAttributes
								.elementAt(pickedStrategies.length), "n");
					trainningSet.add(vector);
				}

			}

			return trainningSet;
		} else {
			System.out.println("Please generate data model first");
			return trainningSet;
		}
	}
	
	/**
	 * Leave-one-out set with a numeric class: relevant pairs get 1 and all others -1.
	 */
	public Instances GenerateTrainDataNumericClass(String queryTest) {

		// creat attributes
		FastVector fvWekaAttributes = new FastVector(pickedStrategies.length + 1);

		Attribute attribute = null;

		for (int i = 0; i < pickedStrategies.length; i++) {
			attribute = new Attribute(pickedStrategies[i]);
			fvWekaAttributes.addElement(attribute);
		}

		// A name-only Attribute is numeric in Weka, which lets the class take 1 and -1.
		Attribute ClassAttribute = new Attribute("class");
		fvWekaAttributes.addElement(ClassAttribute);

		// creat training set
		Instances trainningSet = new Instances("training", fvWekaAttributes, 10);

		// set class attribute
		trainningSet.setClassIndex(pickedStrategies.length);

		// fill in data set
		Instance vector;
		Set<String> serviceSet = null;
		Set<String> querySet;
		if (datamodel != null) {
			querySet = datamodel.get(pickedStrategies[0]).keySet();
			for (String query : querySet) {
				if (!query.equals(queryTest)) {
					if (serviceSet == null) {
						serviceSet = datamodel.get(pickedStrategies[0]).get(
								query).keySet();
					}
					for (String ser : serviceSet) {
						vector = new Instance(pickedStrategies.length + 1);
						for (int i = 0; i < pickedStrategies.length; i++) {
							vector
									.setValue(
											(Attribute) fvWekaAttributes
													.elementAt(i), datamodel
													.get(pickedStrategies[i])
													.get(query).get(ser)
													.doubleValue());
						}
						if (relevanceSet.relevanceSetContainsID(query, ser)) {
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), 1);
						} else
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), -1);
						trainningSet.add(vector);
					}
				}
			}

			return trainningSet;
		} else {
			System.out.println("Please generate data model first");
			return trainningSet;
		}
	}

	/**
	 * Like the nominal leave-one-out set, but limited to queries that Domains places in
	 * queryTest's domain.
	 */
	public Instances GenerateTrainDataNominalClassDomain(String queryTest) {

		// creat attributes
		FastVector fvWekaAttributes = new FastVector(pickedStrategies.length + 1);

		Attribute attribute = null;

		for (int i = 0; i < pickedStrategies.length; i++) {
			attribute = new Attribute(pickedStrategies[i]);
			fvWekaAttributes.addElement(attribute);
		}

		FastVector fvClassVal = new FastVector(2);
		fvClassVal.addElement("p");
		fvClassVal.addElement("n");
		Attribute ClassAttribute = new Attribute("class", fvClassVal);
		fvWekaAttributes.addElement(ClassAttribute);

		// creat training set
		Instances trainningSet = new Instances("training", fvWekaAttributes, 10);

		// set class attribute
		trainningSet.setClassIndex(pickedStrategies.length);

		// fill in data set
		Instance vector;
		Set<String> serviceSet = null;
		Set<String> querySet;
		if (datamodel != null) {
			// Only the scored queries in the same domain as queryTest are used. A query outside
			// every domain of Domains has no such queries, so its training set stays empty.
			Set<String> domain = Domains.domainQueries.get(Domains.queryDomain.get(queryTest));
			querySet = datamodel.get(pickedStrategies[0]).keySet();
			for (String query : querySet) {
				if (!query.equals(queryTest) && domain != null && domain.contains(query)) {
				if (serviceSet == null) {
					serviceSet = datamodel.get(pickedStrategies[0]).get(query)
							.keySet();
				}
				for (String ser : serviceSet) {
					vector = new Instance(pickedStrategies.length + 1);
					for (int i = 0; i < pickedStrategies.length; i++) {
						vector.setValue(
								(Attribute) fvWekaAttributes.elementAt(i),
								datamodel.get(pickedStrategies[i]).get(query)
										.get(ser).doubleValue());
					}
					if (relevanceSet.relevanceSetContainsID(query, ser)) {
						vector.setValue((Attribute) fvWekaAttributes
								.elementAt(pickedStrategies.length), "p");
					} else
						vector.setValue((Attribute) fvWekaAttributes
								.elementAt(pickedStrategies.length), "n");
					trainningSet.add(vector);
				}

				}else System.out.println();
			}

			return trainningSet;
		} else {
			System.out.println("Please generate data model first");
			return trainningSet;
		}
	}
	
	/**
	 * Numeric-class counterpart of the domain-limited set: same query filter, with class 1 for
	 * relevant pairs and -1 otherwise.
	 */
	public Instances GenerateTrainDataNumericClassDomain(String queryTest) {

		// creat attributes
		FastVector fvWekaAttributes = new FastVector(pickedStrategies.length + 1);

		Attribute attribute = null;

		for (int i = 0; i < pickedStrategies.length; i++) {
			attribute = new Attribute(pickedStrategies[i]);
			fvWekaAttributes.addElement(attribute);
		}

		Attribute ClassAttribute = new Attribute("class");
		fvWekaAttributes.addElement(ClassAttribute);

		// creat training set
		Instances trainningSet = new Instances("training", fvWekaAttributes, 10);

		// set class attribute
		trainningSet.setClassIndex(pickedStrategies.length);

		// fill in data set
		Instance vector;
		Set<String> serviceSet = null;
		Set<String> querySet;
		if (datamodel != null) {
			// A queryTest missing from Domains.queryDomain yields a null domain, and the domain !=
			// null check then skips every query.
			Set<String> domain = Domains.domainQueries.get(Domains.queryDomain.get(queryTest));
			querySet = datamodel.get(pickedStrategies[0]).keySet();
			for (String query : querySet) {
				if (!query.equals(queryTest) && domain != null && domain.contains(query)) {
					if (serviceSet == null) {
						serviceSet = datamodel.get(pickedStrategies[0]).get(
								query).keySet();
					}
					for (String ser : serviceSet) {
						vector = new Instance(pickedStrategies.length + 1);
						for (int i = 0; i < pickedStrategies.length; i++) {
							vector
									.setValue(
											(Attribute) fvWekaAttributes
													.elementAt(i), datamodel
													.get(pickedStrategies[i])
													.get(query).get(ser)
													.doubleValue());
						}
						if (relevanceSet.relevanceSetContainsID(query, ser)) {
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), 1);
						} else
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), -1);
						trainningSet.add(vector);
					}
				}
			}

			return trainningSet;
		} else {
			System.out.println("Please generate data model first");
			return trainningSet;
		}
	}

	@SuppressWarnings("unused")
	public void GenerateTrainData(String[] pickStrategies) {

		// For example, trainFile "NEIOResemOversampling" gives
		// data/modeldata/weka/NEIOResemOversampling.arff relative to the working directory; an
		// existing file is overwritten.
		File train = new File(modelpath + trainFile+".arff");
		PrintWriter trainwriter = null;

		Set<String> serviceSet = null;
		Set<String> querySet;

		// creat training attributes
		try {
			trainwriter = new PrintWriter(train);
			trainwriter.println("@relation Input-Output");
			// Header order must match each data line: class first, then one column per strategy in
			// pickStrategies order.
			trainwriter.println("@attribute class real");

			for (int i = 0; i < pickStrategies.length; i++) {
				trainwriter.println("@attribute " + pickStrategies[i] + " real");
			}

			trainwriter.println("@data");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the file cannot be created, for example because the folder is missing, the trace
			// is printed and nothing is written.
			return;
		}

		// get training data

		try {
		if (datamodel != null) {
			// Header and lookups use the pickStrategies argument, not pickedStrategies; every name
			// passed must be a key of datamodel.
			querySet = datamodel.get(pickStrategies[0]).keySet();
			for (String query : querySet) {

				if (serviceSet == null) {
					serviceSet = datamodel.get(pickStrategies[0]).get(query)
							.keySet();
				}
				for (String ser : serviceSet) {
					String vector = "";
					if (relevanceSet.relevanceSetContainsID(query, ser)) {
						vector += "1";
					} else
						vector += "0";
					for (int i = 0; i < pickStrategies.length; i++) {
						vector += ","
								+ datamodel.get(pickStrategies[i]).get(query)
										.get(ser).toString();
					}
					trainwriter.println(vector);
				}
			}

		} else {
			System.out.println("Please generate data model first");
		}

		} finally {
			// The writer is closed even when a lookup throws, so the lines already printed are
			// flushed.
			trainwriter.close();
		}
	}

	/**
	 * Balances the classes by repeating each relevant row while adding each non-relevant row once;
	 * queryTest is held out as in the other leave-one-out builders.
	 */
	public Instances GenerateTrainDataOverSampling(String queryTest) {

		// creat attributes
		FastVector fvWekaAttributes = new FastVector(pickedStrategies.length + 1);

		Attribute attribute = null;

		for (int i = 0; i < pickedStrategies.length; i++) {
			attribute = new Attribute(pickedStrategies[i]);
			fvWekaAttributes.addElement(attribute);
		}

		FastVector fvClassVal = new FastVector(2);
		fvClassVal.addElement("p");
		fvClassVal.addElement("n");
		Attribute ClassAttribute = new Attribute("class", fvClassVal);
		fvWekaAttributes.addElement(ClassAttribute);

		// creat training set
		Instances trainningSet = new Instances("training", fvWekaAttributes, 10);

		// set class attribute
		trainningSet.setClassIndex(pickedStrategies.length);

		// fill in data set
		Instance vector;
		Set<String> serviceSet = null;
		Set<String> querySet;
		if (datamodel != null) {
			querySet = datamodel.get(pickedStrategies[0]).keySet();
			for (String query : querySet) {
				if (!query.equals(queryTest)) {

				if (serviceSet == null) {
					serviceSet = datamodel.get(pickedStrategies[0]).get(query)
							.keySet();
				}
				for (String ser : serviceSet) {
					if (relevanceSet.relevanceSetContainsID(query, ser)) {
						// Integer ratio of non-relevant to relevant services for this query. For
						// example, 50 services with 5 relevant gives (50-5)/5 = 9, so each
						// relevant row is added 10 times: 50 p rows against 45 n rows. With 50
						// services and 20 relevant the ratio is 1.
						int times = (serviceSet.size() - relevanceSet
								.relevanceSetSize(query))
								/ relevanceSet.relevanceSetSize(query);

						// The + 1 keeps at least one copy even when relevant services outnumber
						// the rest and times is 0.
						for (int j = 0; j < times + 1; j++) {
							vector = new Instance(pickedStrategies.length + 1);
							for (int i = 0; i < pickedStrategies.length; i++) {
								vector
										.setValue(
												(Attribute) fvWekaAttributes
														.elementAt(i),
												datamodel.get(
														pickedStrategies[i])
														.get(query).get(ser)
														.doubleValue());
							}
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), "p");
							trainningSet.add(vector);
						}
					} else {
						vector = new Instance(pickedStrategies.length + 1);
						for (int i = 0; i < pickedStrategies.length; i++) {
							vector.setValue(
									(Attribute) fvWekaAttributes.elementAt(i),
									datamodel.get(pickedStrategies[i]).get(
											query).get(ser).doubleValue());
						}
						vector.setValue((Attribute) fvWekaAttributes
								.elementAt(pickedStrategies.length), "n");
						trainningSet.add(vector);
					}
				}
				}
			}

			return trainningSet;
		} else {
			System.out.println("Please generate data model first");
			return trainningSet;
		}
	}

	/**
	 * Balances the other way: each relevant service gives one p row, and only a random sample of
	 * non-relevant services gives n rows.
	 */
	public Instances GenerateTrainDataUnderSampling(String queryTest) {

		// creat attributes
		FastVector fvWekaAttributes = new FastVector(pickedStrategies.length + 1);

		Attribute attribute = null;

		for (int i = 0; i < pickedStrategies.length; i++) {
			attribute = new Attribute(pickedStrategies[i]);
			fvWekaAttributes.addElement(attribute);
		}

		FastVector fvClassVal = new FastVector(2);
		fvClassVal.addElement("p");
		fvClassVal.addElement("n");
		Attribute ClassAttribute = new Attribute("class", fvClassVal);
		fvWekaAttributes.addElement(ClassAttribute);

		// creat training set
		Instances trainningSet = new Instances("training", fvWekaAttributes, 10);

		// set class attribute
		trainningSet.setClassIndex(pickedStrategies.length);

		// fill in data set
		Instance vector;
		Set<String> serviceSet = null;
		Set<String> querySet;
		if (datamodel != null) {
			querySet = datamodel.get(pickedStrategies[0]).keySet();
			for (String query : querySet) {
				if (!query.equals(queryTest)) {
					// Rebuilt per query, so the sampled indices point only into this query's
					// non-relevant services, kept in serviceSet iteration order.
					Vector<String> nonrelevanceSet = new Vector<String>();

					if (serviceSet == null) {
						serviceSet = datamodel.get(pickedStrategies[0]).get(
								query).keySet();
					}
					for (String ser : serviceSet) {
						if (relevanceSet.relevanceSetContainsID(query, ser)) {
							vector = new Instance(pickedStrategies.length + 1);
							for (int i = 0; i < pickedStrategies.length; i++) {
								vector
										.setValue(
												(Attribute) fvWekaAttributes
														.elementAt(i),
												datamodel.get(
														pickedStrategies[i])
														.get(query).get(ser)
														.doubleValue());
							}
							vector.setValue((Attribute) fvWekaAttributes
									.elementAt(pickedStrategies.length), "p");
							trainningSet.add(vector);

						} else {
							nonrelevanceSet.add(ser);
						}
					}

					// Draws as many indices into nonrelevanceSet as the query has relevant IDs,
					// read from relevanceSetsIDs directly.
					// nonrelevanceSet must not be empty, because generateRandom needs a positive
					// range.
					Set<Integer> selected = generateRandom(nonrelevanceSet
							.size(),
							relevanceSet.relevanceSetsIDs
									.get(query).size());

					// generateRandom drops repeated draws, so there can be fewer n rows than
					// relevant IDs; for example draws 0, 4, 0 give two rows.
					for (Iterator<Integer> it = selected.iterator(); it
							.hasNext();) {
						int index = it.next();
						vector = new Instance(pickedStrategies.length + 1);
						for (int i = 0; i < pickedStrategies.length; i++) {
							vector
									.setValue(
											(Attribute) fvWekaAttributes
													.elementAt(i), datamodel
													.get(pickedStrategies[i])
													.get(query).get(
															nonrelevanceSet
																	.get(index))
													.doubleValue());
						}

						vector.setValue((Attribute) fvWekaAttributes
								.elementAt(pickedStrategies.length), "n");
						trainningSet.add(vector);
					}

				}
			}

			return trainningSet;
		} else {
			System.out.println("Please generate data model first");
			return trainningSet;
		}
	}

	/**
	 * ARFF counterpart of GenerateTrainDataOverSampling with all queries kept: each relevant row
	 * is written times + 1 times with class 1, and every other row once with class 0.
	 */
	@SuppressWarnings("unused")
	public void GenerateTrainDatasetOverSampling(String[] pickStrategies) {

		File train = new File(modelpath + trainFile+".arff");
		PrintWriter trainwriter = null;

		Set<String> serviceSet = null;
		Set<String> querySet;

		// creat training attributes
		try {
			trainwriter = new PrintWriter(train);
			trainwriter.println("@relation Input-Output");
			trainwriter.println("@attribute class real");

			for (int i = 0; i < pickStrategies.length; i++) {
				trainwriter.println("@attribute " + pickStrategies[i] + " real");
			}

			trainwriter.println("@data");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// get training data

		if (datamodel != null) {
			querySet = datamodel.get(pickStrategies[0]).keySet();
			for (String query : querySet) {
				Vector<String> nonrelevanceSet = new Vector<String>();

				if (serviceSet == null) {
					serviceSet = datamodel.get(pickStrategies[0]).get(query)
							.keySet();
				}
				for (String ser : serviceSet) {
					String vector = "";
					if (relevanceSet.relevanceSetContainsID(query, ser)) {

						// Same repeat count as the Instances version; for example 40 services with
						// 8 relevant gives times 4, so five identical lines per relevant service.
						int times = (serviceSet.size() - relevanceSet
								.relevanceSetSize(query))
								/ relevanceSet.relevanceSetSize(query);

						for (int j = 0; j < times + 1; j++) {
							vector = "";
							vector += "1";
							for (int i = 0; i < pickStrategies.length; i++) {
								vector += ","
										+ datamodel.get(pickStrategies[i])
												.get(query).get(ser).toString();
							}
							trainwriter.println(vector);
						}
					} else {
						vector += "0";
						for (int i = 0; i < pickStrategies.length; i++) {
							vector += ","
									+ datamodel.get(pickStrategies[i]).get(
											query).get(ser).toString();
						}
						trainwriter.println(vector);
						nonrelevanceSet.add(ser);
					}
				}
			}

		} else {
			System.out.println("Please generate data model first");
		}

		trainwriter.close();
	}

	/**
	 * ARFF counterpart of GenerateTrainDataUnderSampling over all queries: each relevant service
	 * is written once with class 1, followed by sampled non-relevant services with class 0.
	 */
	public void GenerateTrainDatasetSampling(String[] pickStrategies) {
		
		File train = new File(modelpath + trainFile+".arff");
		PrintWriter trainwriter = null;
		
		Set<String> serviceSet = null;
		Set<String> querySet;

		// creat training attributes
		try {
			trainwriter = new PrintWriter(train);
			trainwriter.println("@relation Input-Output");
			trainwriter.println("@attribute class real");

			for (int i = 0; i < pickStrategies.length; i++) {
				trainwriter.println("@attribute " + pickStrategies[i] + " real");
			}

			trainwriter.println("@data");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		// get training data

		if (datamodel != null) {
			querySet = datamodel.get(pickStrategies[0]).keySet();
			for (String query : querySet) {
				Vector<String> nonrelevanceSet = new Vector<String>();

				if (serviceSet == null) {
					serviceSet = datamodel.get(pickStrategies[0]).get(query)
							.keySet();
				}
				for (String ser : serviceSet) {
					String vector="";
					if (relevanceSet.relevanceSetContainsID(query, ser)) {
						vector += "1";
						for (int i = 0; i < pickStrategies.length; i++) {
							vector += ","
									+ datamodel.get(pickStrategies[i]).get(
											query).get(ser).toString();
						}
						trainwriter.println(vector);
					} else {
						nonrelevanceSet.add(ser);
					}

				}
				// The sample size equals the query's relevance set size, read from
				// relevanceSetsIDs. nonrelevanceSet must not be empty.
				Set<Integer> selected = generateRandom(nonrelevanceSet.size(),
						relevanceSet.relevanceSetsIDs
								.get(query).size());
				// The HashSet's iteration order, not the draw order, decides the order of the
				// sampled lines.
				for (Iterator<Integer> it = selected.iterator(); it.hasNext();) {
					
					
					int index = it.next();
					
					String vector="";
					vector += "0";
					for (int i = 0; i < pickStrategies.length; i++) {
						vector += ","
								+ datamodel.get(pickStrategies[i]).get(query)
										.get(nonrelevanceSet.get(index))
										.toString();
					}
					trainwriter.println(vector);
				}
			}

		} else {
			System.out.println("Please generate data model first");
		}

		trainwriter.close();
		
	}

	/**
	 * Draws number indices in [0, range) with replacement and keeps only distinct ones, so the set
	 * can be smaller than number. range must be positive, or Random.nextInt throws
	 * IllegalArgumentException. A fresh unseeded Random per call makes samples differ between
	 * runs.
	 */
	public Set<Integer> generateRandom(int range, int number) {
		Set<Integer> results = new HashSet<Integer>();
		Random randomGenerator = new Random();

		for (int i = 0; i < number; i++) {
			int num = randomGenerator.nextInt(range);
			results.add(new Integer(num));
		}

		return results;
	}

	/**
	 * Replaces any earlier model with a new one, reading one folder per picked strategy and one
	 * score file per query.
	 */
	public void generateDataModel(String dataset) {

		datamodel = new Hashtable<String, Hashtable<String, Hashtable<String, Double>>>();

		for (int i = 0; i < pickedStrategies.length; i++) {

			String strategyName = pickedStrategies[i];

			Hashtable<String, Hashtable<String, Double>> results = new Hashtable<String, Hashtable<String, Double>>();

			// dataset here is independent of the relevance set chosen in the constructor; both
			// must name the same collection for labels to line up with scores.
			File strategyFile = new File(path + dataset + "/similarityNew/" + strategyName);

			// A strategy without a folder still gets an empty table, so its later query lookups
			// return null.
			if (strategyFile.isDirectory()) {

				File[] queryFiles = strategyFile.listFiles();

				for (int j = 0; j < queryFiles.length; j++) {

					File query = queryFiles[j];
					Hashtable<String, Double> matchResult = new Hashtable<String, Double>();
					readFile(matchResult, query);
					String queryName = query.getName();
					// The substring spans the whole name, so the key is the full file name,
					// extension included, and relevance-set query names must match it exactly.
					results.put(queryName.substring(0, queryName.length()),
							matchResult);

				}
			}
			datamodel.put(strategyName, results);

			// Printed once per strategy, after that strategy's table is stored.
			System.out.println("data model is generated");
		}

	}

	/**
	 * Adds one entry per line of file to result, splitting at the first colon into service name
	 * and score; for example "serviceA:0.75" maps serviceA to 0.75. A repeated service name keeps
	 * the later value.
	 */
	public void readFile(Hashtable<String, Double> result, File file) {

		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));

			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// Every line, blank ones included, must contain a colon followed by a parsable
					// number; otherwise substring or the Double constructor throws an unchecked
					// exception that this method does not catch.
					int index = line.indexOf(":");
					String servicename = line.substring(0, index);
					Double value = new Double(line.substring(index + 1));
					result.put(servicename, value);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the reader both at normal end and after a read
				// error.
				PostProcessing.close(reader);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds a sawsdl-tc1 model from four fixed strategies and writes the oversampled ARFF set;
	 * the calls run in the required order: constructor, generateDataModel, trainFile, writer.
	 */
	public static void main(String args[]) {

		String[] pickStrategies = new String[]{"XingStrategy","EidtDistanceTfidfSchemaStrategy","SemanticResembalanceInputNonAlignment","SemanticResembalanceOutputNonAlignment"};
		wakaDataGeneration dataGeneration = new wakaDataGeneration(pickStrategies, "sawsdl-tc1");

		dataGeneration.generateDataModel("sawsdl-tc1");

		dataGeneration.trainFile = "NEIOResemOversampling";
		dataGeneration.GenerateTrainDatasetOverSampling(pickStrategies);

	}
}
