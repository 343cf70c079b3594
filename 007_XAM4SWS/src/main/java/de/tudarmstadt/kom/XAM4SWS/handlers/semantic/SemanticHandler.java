package de.tudarmstadt.kom.XAM4SWS.handlers.semantic;

import com.clarkparsia.modularity.IncrementalClassifier;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWSConfig;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;
import de.tudarmstadt.kom.csdm.factory.CSDMFactory;
import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyManager;

public class SemanticHandler {
	
	public static void createOntologyList() {
		SemanticHandler sh = new SemanticHandler();
		BufferedReader bin = new BufferedReader(new InputStreamReader(System.in));
		Vector<URI> onts = new Vector<URI>();
		System.out.println("Welcome to the manual ontology list builder!");
		String basePath = "http://127.0.0.1/ontology/";
		File ontologyListFile = new File("target/repo.ont");
		try {
			System.out.println("Please specify the base path for all ontologies (defaults to "+basePath+")");
			// Base path and target file are lowercased. Ontology names read below are not.
			String input = bin.readLine().toLowerCase();
			if (!input.equals("")) {
				basePath = input;
			}
			System.out.println("Please specify the path for the resulting ontology list file (defaults to "+ontologyListFile+")");
			input = bin.readLine().toLowerCase();
			if (!input.equals("")) {
				ontologyListFile = new File(input);
			}
			System.out.println("Please enter one ontology per line (empty input to proceed)");
			String ontName = "";
			while (true) {
				ontName = bin.readLine();
				if ((ontName == null) || ontName.equals("")) {
					break;
				}
				String ontPath = basePath + ontName;
				onts.add(URI.create(ontPath));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(onts.size() + " ontologies specified. Now refreshing reasoner.");
		long timestampX = System.currentTimeMillis();
		// Refreshing here loads every listed ontology, so the ones that failed show up in the
		// status info.
		sh.refreshReasoner(onts);
		long timestampY = System.currentTimeMillis();
		long deltaX = timestampY - timestampX;
		System.out.println("DONE. Loading and classifying all ontologies took "+deltaX+" millis");
		System.out.println("Status info: "+sh.getStatusInfo());
		// Only ontologies that loaded are saved, because saveOntologyList writes
		// m_loadedOntologies. Names that failed are dropped.
		sh.saveOntologyList(ontologyListFile);
	}
	
	public static void determineRelevantOntologies(File servicesPath) {
		SemanticHandler sh = new SemanticHandler();
		Vector<URI> usedOntologies = new Vector<URI>();
		
		for (File f : servicesPath.listFiles()) {
			CSDMService s;
			try {
				s = CSDMFactory.create(f.toURI().toURL());
				// Without ancestors, no ontology has to be loaded for counting.
				sh.countConceptFrequencies(s, false);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// m_conceptFrequencies accumulates over all files, so each pass rescans earlier
			// concepts. The contains check keeps the list free of duplicates.
			for (URI conceptURI : sh.m_conceptFrequencies.keySet()) {
				// Same fragment-stripping rule as refreshReasoner(URI): the concept's ontology is
				// its URI without the fragment.
				URI ontologyURI = URI.create(conceptURI.getScheme() + ":" + conceptURI.getSchemeSpecificPart());
				if (!usedOntologies.contains(ontologyURI)) {
					usedOntologies.add(ontologyURI);
				}
			}

		}
		
		System.out.println(sh.m_conceptFrequencies);
		for (URI u : usedOntologies) {
			System.out.println(u);
		}
	}
	
	public static void buildOntologyList() {
		File ontFolder=null;
		URI httpPath=null;
		File ontList=null;
		Vector<URI> additionalOnts = new Vector<URI>();
		
		JFileChooser fileChooserDialog = new JFileChooser();
		fileChooserDialog.setDialogTitle("Please select the local ontology folder");
		fileChooserDialog.setMultiSelectionEnabled(false);
		fileChooserDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		// determine folder
		int returnVal = fileChooserDialog.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			ontFolder = fileChooserDialog.getSelectedFile();
		}
		
		// determine http/file path to use
		String httpInput = JOptionPane.showInputDialog(null, "Please enter the HTTP path to the ontologies", "HTTP path to ontologies", JOptionPane.QUESTION_MESSAGE);
		if (httpInput != null) {
			httpPath = URI.create(httpInput);
		}
		
		// determine resulting ont list file
		fileChooserDialog.setDialogTitle("Please specify the target ontology list file");
		fileChooserDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		returnVal = fileChooserDialog.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			ontList = fileChooserDialog.getSelectedFile();
		}
		
		// determine additional ontologies, if any
		String input = "";
		do {
			input= JOptionPane.showInputDialog(null, "Please enter the full path to additional ontologies\n" +
												"(Empty input invokes list building)", "Additional ontologies", JOptionPane.QUESTION_MESSAGE);
			if (input == null) {
				input = "";
			}
			if (!input.equals("")) {
				additionalOnts.add(URI.create(input));
			}
		} while (!input.equals(""));
		
		buildOntologyList(ontFolder, httpPath, ontList, additionalOnts);
	}

	@SuppressWarnings("unchecked")
	public static void buildOntologyList(File ontFolder, URI httpPath, File ontList, Vector<URI> additionalOnts) {
		// Any dialog that was not approved leaves its value null, and then nothing is written.
		if ((ontFolder == null) || (httpPath == null) || (ontList == null)) {
			return;
		}
		SemanticHandler sh = new SemanticHandler();
		
		// try to load already existing ontology list
		Object o = IOUtilities.loadSerializedObject(ontList);
		// An existing list is extended, not replaced, and entries are appended without checking
		// for duplicates.
		if (o != null) {
			sh.m_loadedOntologies = (Vector<URI>)o;
		}
		
		// add any specified additional ontologies
		for (URI u : additionalOnts) {
			if (u != null) {
				sh.m_loadedOntologies.add(u);
			}
		}
		
		for (File currOnt : ontFolder.listFiles()) {
			// The suffix test has no dot, so any file name ending in owl matches.
			if ((currOnt.isFile())&&(currOnt.getName().endsWith("owl"))) {
				// URI.resolve replaces the last path segment of httpPath. A base a/b/ with x.owl
				// gives a/b/x.owl, but a base a/b gives a/x.owl.
				URI u = httpPath.resolve(currOnt.getName());
				sh.m_loadedOntologies.add(u);
			}
		}
		
		// save the ontology list
		sh.saveOntologyList(ontList);
	}

	private static Logger logger = Logger.getLogger(SemanticHandler.class);

	protected OWLOntologyManager m_manager = OWLManager.createOWLOntologyManager();

	/**
	 * Must stay declared after m_manager: field initializers run in declaration order, and this
	 * one reads m_manager.
	 */
	protected OWLDataFactory m_factory = m_manager.getOWLDataFactory();

	protected IncrementalClassifier m_classifier;

	
	/** Path length value meaning that no path exists */
	public static final int NO_PATH_EXISTS = Integer.MAX_VALUE;
	
	/** Contains URIs to all the loaded ontologies. */
	protected Vector<URI> m_loadedOntologies = new Vector<URI>();
	/** Contains URIs to all the ontologies which were tried to load but failed */
	protected Vector<URI> m_failedOntologies = new Vector<URI>();
	
	/** Indicates whether the list of loaded ontologies was updated */
	protected boolean m_ontologyListUpdated = false;
	/** Indicates whether the coverage cache was updated */
	protected boolean m_coverageCacheUpdated = false;
	/** Indicates whether the subsumption cache was updated */
	protected boolean m_subsumptionCacheUpdated = false;
	/** Indicates whether the path length cache was updated */
	protected boolean m_pathLengthCacheUpdated = false;
	/** Caches mutual coverage factors between concepts */
	protected HashMap<PairOfConcepts, Float> m_coverageCache = new HashMap<PairOfConcepts, Float>();
	/** Caches results of the match between two concepts for DoM and path length */
	protected HashMap<PairOfConcepts, SubsumptionMatchingResult> m_subsumptionCache = new HashMap<PairOfConcepts, SubsumptionMatchingResult>();
	/** Caches path lengths between concepts */
	protected HashMap<PairOfConcepts, Integer> m_pathLengthCache = new HashMap<PairOfConcepts, Integer>();

	/**
	 * Hits are counted only in the URI overload of computeMutualCoverage, and misses only when
	 * that method computes and stores a value.
	 */
	private int m_coverageCacheHit = 0;
	private int m_coverageCacheMiss = 0;

	/** Each class is assigned a probability which states how likely the class is compared to whole knowledge base */
	protected Hashtable<OWLClass, Double> m_resnikProbabilites = new Hashtable<OWLClass, Double>();
	
	/** Counter for occurrences of each concept (for Resnik method) */
	protected Hashtable<URI, Integer> m_conceptFrequencies = new Hashtable<URI, Integer>();
	/** Number of unique concepts explicitely specified in the processed SWS, set in method countConceptFrequencies() */
	protected int m_specifiedConceptCount = 0;
	/** Number of concept occurrences in the processed SWS, including concept ancestors in the taxonomy. Set in method countConceptFrequencies() */
	protected int m_overallConceptCount = 0;
	
	public SemanticHandler() {
		super();
		// The classifier is built on the same manager that refreshReasoner loads ontologies into.
		m_classifier = new IncrementalClassifier(m_manager);
	}
	
	/**
	 * Computes the probabilities to be used with the Resnik approaches
	 * using the mutual coverage approach for determining child classes
	 */
	public void assignResnikProbabilitiesMutualCoverage() {
		logger.info("Computing Resnik probabilities using mutual coverage");
		assignResnikProbabilitiesMutualCoverage(m_factory.getOWLThing(), 1);
		logger.info("Computing Resnik probabilities completed");
	}
	
	/**
	 * Assigns probabilities to the given class and all subclasses
	 * @param c The class for which to assign probabilities
	 * @param prob The probability to assign to the class
	 */
	private void assignResnikProbabilitiesMutualCoverage(OWLClass c, double prob) {
		// A class reachable from several parents is visited once per path. Keeping the maximum
		// makes the stored value independent of the visiting order.
		if ((m_resnikProbabilites.containsKey(c))) {
			prob = Math.max(m_resnikProbabilites.get(c), prob);
		}
		m_resnikProbabilites.put(c, prob);
		Vector<OWLClass> subClasses = new Vector<OWLClass>();
		try {
			// Same Thing/Nothing filter as in computeCoverage, so leaves do not pass a probability
			// on to owl:Nothing.
			subClasses = convertSetToVector(m_classifier.getSubClasses(c), true);
		} catch (OWLReasonerException e) {
			e.printStackTrace();
		}
		for (OWLClass child : subClasses) {
			// A child's probability is its coverage as seen from owl:Thing, not a share of c's
			// probability, so prob is only stored for c itself.
			assignResnikProbabilitiesMutualCoverage(child, computeMutualCoverage(m_factory.getOWLThing(), child));
		}		
	}

	/**
	 * Computes the probabilities to be used with the Resnik approaches
	 * using the top-down approach (uniform distribution-ish)
	 */
	public void assignResnikProbabilitiesTopDown() {
		logger.info("Computing Resnik probabilities using top-down approach");
		assignResnikProbabilitiesTopDown(m_factory.getOWLThing(), 1);
		logger.info("Computing Resnik probabilities completed");
	}
	
	/**
	 * Assigns probabilities to the given class and all subclasses
	 * @param c The class for which to assign probabilities
	 * @param prob The probability to assign to the class
	 */
	private void assignResnikProbabilitiesTopDown(OWLClass c, double prob) {
		if ((m_resnikProbabilites.containsKey(c))) {
			prob = Math.max(m_resnikProbabilites.get(c), prob);
		}
		m_resnikProbabilites.put(c, prob);
		Vector<OWLClass> subClasses = new Vector<OWLClass>();
		try {
			subClasses = convertSetToVector(m_classifier.getSubClasses(c), true);
		} catch (OWLReasonerException e) {
			e.printStackTrace();
		}
		for (OWLClass child : subClasses) {
			// The parent's probability, possibly raised above, is split evenly. For example, 1
			// over 4 subclasses gives 0.25 each, and 0.25 over 2 gives 0.125.
			assignResnikProbabilitiesTopDown(child, prob / subClasses.size());
		}		
	}
	
	
	/**
	 * Computes the probabilities to be used with the Resnik approaches
	 * using the actual concept frequencies from the processed SWS
	 * 
	 * REQUIRES that countConceptFrequencies() was used on the processed SWS
	 */
	public void assignResnikProbabilitiesFrequencies() {
		logger.info("Computing Resnik probabilities using frequencies; unique concepts with frequency assigned: " + m_conceptFrequencies.size() + "; " +
						"specified concept count: " + m_specifiedConceptCount + "; " +
						"overall concept count: " + m_overallConceptCount);
		double prob = 0;
		for (URI u : m_conceptFrequencies.keySet()) {
			// Example: a concept counted 3 times out of 10 gets 0.3. m_specifiedConceptCount is at
			// least 1 whenever a frequency exists, because countConceptFrequencies raises both
			// together.
			prob = (double)m_conceptFrequencies.get(u) / m_specifiedConceptCount;
			m_resnikProbabilites.put(getClass(u), new Double(prob));
		}
		// finally set Thing's probability to maximum
		m_resnikProbabilites.put(m_factory.getOWLThing(), 1.0);
		logger.info("Computing Resnik probabilities completed");
	}
	
	
	/**
	 * Recursively computes the coverage of a class in a tree assuming that every
	 * superclass and every linked class is considered equally likely
	 * @param baseClass Base for .setCoverageCache()
	 * @param fromClass Currently processed parent class
	 * @param toClass Also to be considered as prior knowledge for DoM; used to stop recursive search, i.e. if this class is encountered the search is stopped
	 * @param coverage Coverage of the baseClass at the toClass according to the level of fromClass
	 * @param depth The current depth of the search, will be compared against XAM4SWSConfig.HANDLER_MAX_COVERAGE_SEARCH_DEPTH to stop search too
	 */
	private void computeCoverage(OWLClass baseClass, OWLClass fromClass, OWLClass toClass, float coverage, int depth) {
		Vector<OWLClass> subClasses = new Vector<OWLClass>();
		try {
			// Filtering Thing and Nothing keeps the walk going downward only. owl:Nothing is a
			// subclass of every class and would otherwise be visited under each leaf.
			subClasses = convertSetToVector(m_classifier.getSubClasses(fromClass), true);
		} catch (OWLReasonerException e) {
			e.printStackTrace();
		}
		int scCount = subClasses.size();
		// compute new coverage: One link, therefore divide parent level coverage (1) through the amount of linked nodes
		float newCoverage = coverage * (1.0f / scCount);
		for (OWLClass currClass : subClasses) {
			PairOfConcepts currPoC = new PairOfConcepts(baseClass, currClass);
			// The cache keeps the largest coverage found for a pair, because a class reachable
			// along several paths gets a different share on each.
			if ((!m_coverageCache.containsKey(currPoC)) || (m_coverageCache.get(currPoC) <= newCoverage)) {
				m_coverageCache.put(currPoC, newCoverage);
				m_coverageCacheUpdated = true;
			}
			// stop search if toClass encountered, or if search depth exceeded
			if (currClass.equals(toClass) || (depth >= XAM4SWSConfig.HANDLER_MAX_COVERAGE_SEARCH_DEPTH)) {
				continue;
			} else {
				// go on recursively
				computeCoverage(baseClass, currClass, toClass, newCoverage, depth+1);
			}
		}
	}
	
	
	/**
	 * Recursively determines the length of an is-a-chain between two classes
	 * @param fromC The class to use as start
	 * @param toC The class to end with, will either be found or not
	 * @param len Length of is-a path (so far)
	 * @return The length of the is-a-chain, 1073741823 if there are no super classes to follow.
	 */
	private int computeLinearPathLength(OWLClass fromC, OWLClass toC, int len) {
		// directly encountered the destination class?
		if (fromC.equals(toC)) {
			return len;
		}
		// limit to specific search depth
		if (len >= XAM4SWSConfig.HANDLER_MAX_PATH_LENGTH_SEARCH_DEPTH) {
			// At the depth cap the current length is returned, not the sentinel, so a capped
			// branch reports a finite length even though toC was not reached.
			return len;
		}
		Vector<OWLClass> superC = new Vector<OWLClass>();
		// recursion for each of the superClasses
		try {
			// Superclasses keep owl:Thing here (false) so chains ending at Thing can be measured.
			// Thing itself has no superclasses, which ends the recursion.
			superC = convertSetToVector(m_classifier.getSuperClasses(fromC), false);
		} catch (OWLReasonerException e) {
			e.printStackTrace();
		}
		// With no superclasses to follow, as for owl:Thing, the sentinel comes back unchanged, so
		// any branch that does reach toC wins the Math.min below.
		int remLen = 1073741823; // half of Integer.MAX_VALUE, so two lengths can be added without overflow
		if (superC.size() > 0) {
			for (OWLClass currC : superC) {
				remLen = Math.min(remLen, computeLinearPathLength(currC, toC, len+1));
			}
		}
		return remLen;
	}
	
	
	/**
	 * Computes the Lin similarity of two classes
	 * Result should be > 0 presumably only if firstClass and secondClass are from similar sources
	 * @param firstConcept URI of the first Concept
	 * @param secondConcept URI of the second Concept
	 * @return Lin similarity; lies inbetween [0..1]
	 */
	public double computeLinSimilarity(URI firstConcept, URI secondConcept) {
		// Starting at 1 means common ancestors with no probability, or with probability 1, leave
		// the result at its neutral value.
		double probMIS = 1; // MIS == Most Informative Subsumer, discard if == 1
		Vector<OWLClass> cAs = getCommonRelatives(firstConcept, secondConcept, true, false);
		for (OWLClass commAnc : cAs) {
			// The most informative subsumer is the least probable one. Ancestors without an
			// assigned probability (0) are skipped by getNonZeroMin.
			probMIS = getNonZeroMin(probMIS, getResnikProbability(commAnc));
		}
		double probC1 = getResnikProbability(getClass(firstConcept)); 
		double probC2 = getResnikProbability(getClass(secondConcept));
		double res = 0;
		// A concept without an assigned probability would give log(0) = -Infinity, so such pairs
		// return 0 instead.
		if ((probC1 != 0) && (probC2 != 0)) {
			// Example: probMIS 0.25, probC1 0.125 and probC2 0.0625 give 2*(-2) / (-3 + -4) = 4/7,
			// about 0.57. If probMIS stayed 1, its log is 0 and the result is 0.
			res = 2 * logB(probMIS, 2) / (logB(probC1, 2) + logB(probC2, 2));
		}
		return res;
	}
	
	
	/**
	 * Computes the Jiang-Conrath similarity of two classes
	 * Result should be > 0 presumably only if firstClass and secondClass are from similar sources
	 * @param firstConcept URI of the first Concept
	 * @param secondConcept URI of the second Concept
	 * @return Jiang-Conrath similarity; lies inbetween [0..INF]
	 */
	public double computeJiangConrathSimilarity(URI firstConcept, URI secondConcept) {
		double probMIS = 1; // MIS == Most Informative Subsumer, discard if == 1
		Vector<OWLClass> cAs = getCommonRelatives(firstConcept, secondConcept, true, false);
		for (OWLClass commAnc : cAs) {
			probMIS = getNonZeroMin(probMIS, getResnikProbability(commAnc));
		}
		// attention: ordering is important here because probMIS is determined before!
		double probC1 = getResnikProbability(getClass(firstConcept)); 
		double probC2 = getResnikProbability(getClass(secondConcept));
		double res = 0;
		if ((probC1 != 0) && (probC2 != 0)) {
			// With the numbers from the Lin example this gives 1 / (2*(-2) - (-7)) = 1/3. When the
			// subsumer is as probable as both concepts, the denominator is 0 and the result is
			// Infinity. A subsumer less probable than the concepts makes it negative, which is
			// logged below.
			res = 1 / (2 * logB(probMIS, 2) - (logB(probC1, 2) + logB(probC2, 2)));
		}
		if (res < 0) {
			logger.warn("JC prob < 0: " + res);
		}
		return res;
	}
	
	
	/**
	 * Computes the degree of mutual coverage between two nodes.
	 * Improvement of computeMutualCoverage() as it also checked for coverage using an linking upper class
	 * Uses recursive methods to search the mutual coverage between both classes
	 * @param superClass First class for the mutual coverage, i.e. the superclass in the par-child relation
	 * @param subClass Second class for the mutual coverage, i.e. the child class in the par-child relation
	 * @return Value greater than zero if superClass is superclass of subClass, 0 else
	 */
	private float computeMutualCoverage(OWLClass superClass, OWLClass subClass) {
		// compute coverage first, value is automatically saved in cache
		computeCoverage(superClass, superClass, subClass, 1, 1);
		// get cached value finally
		PairOfConcepts desiredPoC = new PairOfConcepts(superClass, subClass);
		// The value read back may come from an earlier search with a larger share, because
		// computeCoverage only ever raises cache entries. 0 means subClass was not reached below
		// superClass within the depth limit.
		if (m_coverageCache.containsKey(desiredPoC)) {
			return m_coverageCache.get(desiredPoC);
		}
		return 0.0f;
	}
	

	/**
	 * Value > 0 means at least one of the concepts is the superclass of the other, 0 means no coverage (i.e. unrelated)
	 * Closely related to the Degree of Match: Component DoM for inputs is determined as the reverse order DoM of the outputs.
	 * Note that some error can occur for the determination that firstConcept is a superclass of secondConcept,
	 * as this might reject two concept for which a Degree of Match would otherwise be established.
	 * @param firstConcept Concept that should be the superclass (or coverage class) of secondConcept
	 * @param secondConcept Concept that should be the subclass (or covered class) of firstConcept
	 * @return Value greater than zero if firstConcept is superclass(or equivalent) of secondConcept, 0 else; bigger values mean better coverage
	 */
	public float computeMutualCoverage(URI firstConcept, URI secondConcept) {
		// Identical URIs return before any ontology is loaded. This result is neither cached nor
		// counted.
		if (firstConcept.equals(secondConcept)) {
			return 1;
		}
		OWLClass firstClass = getClass(firstConcept);
		OWLClass secondClass = getClass(secondConcept);
		// not-in-cache?
		PairOfConcepts desiredPoC = new PairOfConcepts(firstClass, secondClass);
		// The early returns below (failed load, disjoint classes) are neither cached nor counted
		// as misses, so they are recomputed on every call.
		if (m_coverageCache.containsKey(desiredPoC)) {
			m_coverageCacheHit++;
			return m_coverageCache.get(desiredPoC);
		}
		// no coverage if loading of either concept fails (both are attempted)
		if (!refreshReasoner(firstConcept) | !refreshReasoner(secondConcept)) {
			return 0;
		}
		// compute whether disjoint; no match if so
		if (m_classifier.getReasoner().isDisjointWith(firstClass, secondClass)) {
			return 0;
		}

		float mc = 0;
		try {
			// case: first class subclass of second class, no matter how many path links are in between
			if (m_classifier.isSubClassOf(firstClass, secondClass)) {
				// invert order to compute coverage
				mc = Math.max(mc, computeMutualCoverage(secondClass, firstClass));
			}
			// case: second class subclass of first class, no matter how many path links are in between
			if (m_classifier.isSubClassOf(secondClass, firstClass)) {
				mc = Math.max(mc, computeMutualCoverage(firstClass, secondClass));
			}
			// find commonRelatives,
			Vector<OWLClass> comAncs = getCommonRelatives(firstConcept, secondConcept, true, true);
			Vector<OWLClass> comDescs = getCommonRelatives(firstConcept, secondConcept, false, true);
			// get the max of the product of the types
			// case 1 common relative is an ancestor of both
			for (OWLClass comAnc : comAncs) {
				// Coverage through a shared ancestor is the product of both shares, e.g. 0.5 *
				// 0.25 = 0.125. The largest of all candidates wins.
				mc = Math.max(mc, computeMutualCoverage(comAnc, firstClass) * 
						computeMutualCoverage(comAnc, secondClass));
			}
			// case 2 common relative is a descendant of both
			for (OWLClass comDesc : comDescs) {
				// Same rule for a shared descendant, with the two classes now as the covering
				// ends.
				mc = Math.max(mc, computeMutualCoverage(firstClass, comDesc) *
						computeMutualCoverage(secondClass, comDesc));
			}
		} catch (OWLReasonerException e) {
			e.printStackTrace();
		}
		m_coverageCacheMiss++;
		m_coverageCacheUpdated = true; // update the cache with a new value, so it should be saved later
		m_coverageCache.put(desiredPoC, mc);
		return mc;
	}
	
	
	/**
	 * Computes the Resnik similarity of two classes
	 * Result should be > 0 presumably only if firstClass and secondClass are from similar sources
	 * @param firstConcept URI of the first Concept
	 * @param secondConcept URI of the second Concept
	 * @return Resnik similarity; lies inbetween [0..INF]
	 */
	public double computeResnikSimilarity(URI firstConcept, URI secondConcept) {
		double probMIS = 1; // MIS == Most Informative Subsumer, discard if == 1
		Vector<OWLClass> cAs = getCommonRelatives(firstConcept, secondConcept, true, false);
		for (OWLClass commAnc : cAs) {
			probMIS = getNonZeroMin(probMIS, getResnikProbability(commAnc));
		}
		// Example: probMIS 0.125 gives 3. probMIS 1 gives -0.0, which compares equal to 0.
		return -logB(probMIS, 2);
	}

	
	/**
	 * Calculates shortest is-a path length between two nodes.
	 * @param firstConcept Beginning of the search
	 * @param secondConcept End of the search
	 * @return The shortest (linear) path length between firstConcept and secondConcept. NO_PATH_EXISTS if there is no path.
	 */
	public int computeShortestPathLength(URI firstConcept, URI secondConcept) {
		OWLClass firstClass = m_factory.getOWLClass(firstConcept);
		OWLClass secondClass = m_factory.getOWLClass(secondConcept);
		// check if cache already contains the desired lookup
		PairOfConcepts desiredPoC = new PairOfConcepts(firstClass, secondClass, false);
		if (m_pathLengthCache.containsKey(desiredPoC)) {
			return m_pathLengthCache.get(desiredPoC);
		}
		// Integer.MAX_VALUE equals NO_PATH_EXISTS. It is also the result stored when either
		// ontology cannot be loaded.
		int pathLength = Integer.MAX_VALUE; // just to be sure to init and constant looks nicer
		// only search for a path if both concepts can be resolved
		if (refreshReasoner(firstConcept) && refreshReasoner(secondConcept)) {
			try {
				// case: firstClass == baseClass
				if (m_classifier.isEquivalentClass(firstClass, secondClass)) {
					pathLength = 0;
				}
				// case: first class subclass of second class
				if (m_classifier.isSubClassOf(firstClass, secondClass)) {
					pathLength = Math.min(pathLength, computeLinearPathLength (firstClass, secondClass, 0));
				}
				// case: second class subclass of first class
				if (m_classifier.isSubClassOf(secondClass, firstClass)) {
					pathLength = Math.min(pathLength, computeLinearPathLength(secondClass, firstClass, 0));
				}
				// find commonRelatives,
				Vector<OWLClass> comAncs = getCommonRelatives(firstConcept, secondConcept, true, false);
				Vector<OWLClass> comDescs = getCommonRelatives(firstConcept, secondConcept, false, true);
					// case 1 common relative is an ancestor of both
				for (OWLClass comRel : comAncs) {
					// Each term is at most 1073741823, so the sum is at most 2147483646 and cannot
					// overflow into a negative length.
					pathLength = Math.min(pathLength, computeLinearPathLength (firstClass, comRel, 0) +
									computeLinearPathLength(secondClass, comRel, 0));
				}
					// case 2 common relative is a descendant of both
				for (OWLClass comRel : comDescs) {
					pathLength = Math.min(pathLength, computeLinearPathLength(comRel, firstClass, 0) +
									computeLinearPathLength(comRel, secondClass, 0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Results are cached even when loading failed, so a pair already cached keeps its value
		// after a later successful load.
		m_pathLengthCache.put(desiredPoC, pathLength);
		m_pathLengthCacheUpdated = true;
		return pathLength;
	}
	
	/**
	 * Computes the upper and lower bound for the degree of match between two concepts
	 * @param firstConcept First concept for the degree of match
	 * @param secondConcept Second concept for the degree of match
	 * @return Result of the subsumption match between the two concepts. 
	 */
	public SubsumptionMatchingResult computeSubsumptionMatch(URI firstConcept, URI secondConcept) {
		OWLClass firstClass = m_factory.getOWLClass(firstConcept);
		OWLClass secondClass = m_factory.getOWLClass(secondConcept);
		// check if cache already contains the desired lookup
		PairOfConcepts desiredPoC = new PairOfConcepts(firstClass, secondClass, false);
		if (m_subsumptionCache.containsKey(desiredPoC)) {
			return m_subsumptionCache.get(desiredPoC);
		}
		// Unrelated, disjoint and unloadable pairs all end as FAIL with path length
		// Integer.MAX_VALUE, and that result is cached too.
		SubsumptionMatchingResult.DoMLevel domLevel = SubsumptionMatchingResult.DoMLevel.FAIL;
		int pathLength = Integer.MAX_VALUE; // just to be sure to init and constant looks nicer
		// only match if both concepts can be resolved
		if (refreshReasoner(firstConcept) && refreshReasoner(secondConcept)) {
			try {
				// check for disjunction
				if (m_classifier.getReasoner().isDisjointWith(firstClass, secondClass)) {
					domLevel = SubsumptionMatchingResult.DoMLevel.FAIL;
					pathLength = Integer.MAX_VALUE;
				} else 
				// case 1: firstClass == secondClass
				if (m_classifier.isEquivalentClass(firstClass, secondClass)) {
					domLevel = SubsumptionMatchingResult.DoMLevel.EXACT;
					pathLength = 0;
				} else // case 2: first class subclass of second class
				if (m_classifier.isSubClassOf(firstClass, secondClass)) {
					// SUPER means firstConcept is the more specific class. Swapping the arguments
					// turns SUPER into SUB.
					domLevel = SubsumptionMatchingResult.DoMLevel.SUPER;
					pathLength = computeLinearPathLength (firstClass, secondClass, 0);
				}	else // case 3: second class subclass of first class
				if (m_classifier.isSubClassOf(secondClass, firstClass)) {
					domLevel = SubsumptionMatchingResult.DoMLevel.SUB;
					pathLength = computeLinearPathLength(secondClass, firstClass, 0);
				}

			} catch (OWLReasonerException e) {
				e.printStackTrace();
			}
		}

		SubsumptionMatchingResult res = new SubsumptionMatchingResult(domLevel, pathLength);
		// put result in cache and deliver it
		m_subsumptionCache.put(desiredPoC, res);
		m_subsumptionCacheUpdated = true;
		return res;
	}
	
	/**
	 * Helper for converting the return type of an IncrementalClassifier to a vector including all contained classes
	 * @param setOfSets Return value from an IncrementalClassifier method
	 * @param ignoreOWLThingNothing If set to true, OWLThing and OWLNothing are not added to the result vector
	 * @return A vector including all classes from the set(s) of sets
	 */
	 private Vector<OWLClass> convertSetToVector(Set<Set<OWLClass>> setOfSets, boolean ignoreOWLThingNothing) {
		 Vector<OWLClass> res = new Vector<OWLClass>();
		 for (Set<OWLClass> currSet : setOfSets) {
			 for (OWLClass currClass : currSet) {
				 if (ignoreOWLThingNothing && (currClass.isOWLThing() || currClass.isOWLNothing())) {
					 continue;
				 }
				 res.add(currClass);
			 }
		 }
		 return res;
	 }
	 

	 /**
	  * Counts the number of occurrences for each concept respectively URI in the whole SWS
	  * This value can be used instead of the concept count in an ontology to determine the Resnik probability
	  * REQUIRES that the needed ontologies are already loaded
	  * @param s The SWS for which the concept frequencies shall be determined
	  * @param inclAscendants boolean value that controls whether only the occurrences of concepts in the SWS (inclAscendants == false)
	  * 						are used or all occurrences of their ancestors, too (inclAscendants == true)
	  */
	 public void countConceptFrequencies(CSDMService s, boolean inclAscendants) {
		 // Only semantic references on interfaces, operations and input/output parameters are
		 // counted. Each call adds to the totals already gathered.
		 for (CSDMInterface iface : s.getInterfaces()) {
			 countConceptFrequencies(iface.getSemanticReferences(), inclAscendants);
			 for (CSDMOperation op : iface.getOperations()) {
				 countConceptFrequencies(op.getSemanticReferences(), inclAscendants);
				 for (CSDMMessageReference in : op.getInputs()) {
					 for (CSDMParameter param : in.getParameters()) {
						 countConceptFrequencies(param.getSemanticReferences(), inclAscendants);
					}
				 }
				 for (CSDMMessageReference out : op.getOutputs()) {
					 for (CSDMParameter param : out.getParameters()) {
						 countConceptFrequencies(param.getSemanticReferences(), inclAscendants);
					}
				 }
			}
		 }
	 }
	 
	 /**
	  * Count the concept (+ancestors if inclAscendants is true) frequency for a set of concepts
	  * @param concepts A set of concepts (typically inputs of a SWS operation)
	  * @param inclAscendants boolean value that controls whether only the occurrences of concepts in the SWS (inclAscendants == false)
	  * 						are used or all occurrences of their ancestors, too (inclAscendants == true)
	  */
	 public void countConceptFrequencies(Vector<URI> concepts, boolean inclAscendants) {
		for (URI currConcept : concepts) {
			Vector<URI> conceptsInclAsc = new Vector<URI>();
			// just use the currConcept itself if no ascendants should be taken into account
			conceptsInclAsc.add(currConcept);
			// Ancestors are requested with Thing and Nothing kept (false), so these are counted as
			// well.
			if (inclAscendants) {
				// determine ascendants of each concept, if more input concept parameters come up NOT in this round of counting we will miss them
				for (OWLClass asc : getAncestors(currConcept, false)) {
					// in success case, add it to the concept selection to be counted
					conceptsInclAsc.add(asc.getURI());
				}
			}
			// count all concepts
			for (URI conceptToCount : conceptsInclAsc) {
				// check if concept occurred before, increase counter if so
				if (m_conceptFrequencies.containsKey(conceptToCount)) {
					m_conceptFrequencies.put(conceptToCount, new Integer(m_conceptFrequencies.get(conceptToCount) + 1));
				} else {
					// or set to 1 if not
					m_conceptFrequencies.put(conceptToCount, new Integer(1));
				}
			}
			// Every occurrence is counted, repeats included, while the overall count also adds the
			// ancestors. For example, a concept with 3 ancestors adds 1 to m_specifiedConceptCount
			// and 4 to m_overallConceptCount.
			m_specifiedConceptCount ++;
			m_overallConceptCount += conceptsInclAsc.size();
		}
	 }
	 
	 /**
	  * Returns the set of super classes of a given class
	  * @param u URI of a Concept defined in a loaded ontology
	  * @param ignoreOWLThingNothing If set to true, OWLThing or OWLNothing in the result set are not used
	  * @return Vector of ancestors of u
	  */
	 public Vector<OWLClass> getAncestors(URI u, boolean ignoreOWLThingNothing) {
		 return getRelatedClasses(u, true, ignoreOWLThingNothing);
	 }
	 
	 /**
	  * Returns the set of sub classes of a given class
	  * @param u URI of a Concept defined in a loaded ontology
	  * @param ignoreOWLThingNothing If set to true, OWLThing or OWLNothing in the result set are not used
	  * @return Vector of descendants of u
	  */
	 public Vector<OWLClass> getDescendants(URI u, boolean ignoreOWLThingNothing) {
		 return getRelatedClasses(u, false, ignoreOWLThingNothing);
	 }
	 
	 /**
	  * Returns the OWL class for the given URI
	  * Helps to build a simpler interface
	  * @param u URI to get an OWL class for
	  * @return The corresponding OWL class
	  */
	 public OWLClass getClass(URI u) {
		 return m_factory.getOWLClass(u);
	 }
	 
	 
	 /**
	  * Return the related class sets to u, depending on direction
	  * @param u URI of a Concept defined in a loaded ontology
	  * @param upTheTree Indicates whether to go upTheTree for the taxonomy tree. If set to false, the tree is traversed from top to bottom.
	  * @param ignoreOWLThingNothing If set to true, OWLThing or OWLNothing in the result set are not used
	  * @return The Vector containing the related classes (ancestors/descendants) of Concept u
	  */
	 private Vector<OWLClass> getRelatedClasses(URI u, boolean upTheTree, boolean ignoreOWLThingNothing) {
			Vector<OWLClass> res = new Vector<OWLClass>();
			// note that we do not care whether the reasoner could refresh here
			refreshReasoner(u);
			OWLClass ocBase = m_factory.getOWLClass(u);
			try {
				Set<Set<OWLClass>> s;
				if (upTheTree) {
					s = m_classifier.getAncestorClasses(ocBase);
				} else {
					s = m_classifier.getDescendantClasses(ocBase);
				}
				// convert the Set<OWLClass> to a Vector of all contained classes
				res = convertSetToVector(s, ignoreOWLThingNothing);
			} catch (OWLReasonerException e) {
				e.printStackTrace();
			}
			return res;
		}
	 
	 /**
	  * Determines common ancestors or descendants of the given concepts.
	  * @param firstConcept URI of a concept, first entry for the possible subsumer
	  * @param secondConcept URI of a concept, second entry for the possible subsumer
	  * @param upTheTree 	If true, searches sets of common ancestors. If false, searches common descendants.
	  * @param ignoreOWLThingNothing If set to true, OWLThing or OWLNothing in the result set are not used
	  * @return Vector of all common subsumers (or subsumees, if upTheTree == false)
	  */
	 public Vector<OWLClass> getCommonRelatives(URI firstConcept, URI secondConcept, boolean upTheTree, boolean ignoreOWLThingNothing) {
		 Vector<OWLClass> res = new Vector<OWLClass>();
		 // refresh reasoner for both concepts
		 refreshReasoner(firstConcept);
		 refreshReasoner(secondConcept);
		 // get ancestor / descendant sets
		 Vector<OWLClass> firstRelatives, secondRelatives;
		 if (upTheTree) {
			 firstRelatives = getAncestors(firstConcept, ignoreOWLThingNothing);
			 secondRelatives = getAncestors(secondConcept, ignoreOWLThingNothing);
		 } else {
			 firstRelatives = getDescendants(firstConcept, ignoreOWLThingNothing);
			 secondRelatives = getDescendants(secondConcept, ignoreOWLThingNothing);
		 }
		 // compare sets of relatives to determine common relatives
		 for (OWLClass c : secondRelatives) {
			if (firstRelatives.contains(c)) {
				res.add(c);
			}
		 }
		 return res;
	 }
	 
	 /**
	  * Returns some info about the coverage cache
	  * @return A String summary of the coverage cache size, hits and misses
	  */
	 public String getCacheInfo() {
		 return "Coverage cache: " + m_coverageCache.size() + " entries; " + m_coverageCacheHit + " hits; " + m_coverageCacheMiss + " misses";
	 }
	 
	 /**
	  * If any of the given values != 0 then min, else 0
	  * Helper method for probability rating approaches calculation
	  * @return Minimum of a and b (greater than zero, if any is bigger than 0)
	  */
	 private double getNonZeroMin(double a, double b){
		 // Zero stands for "no probability assigned" (see getResnikProbability), so it is skipped
		 // instead of winning the minimum. Examples: (0, 0.3) gives 0.3, (0.5, 0.3) gives 0.3, and
		 // (0, 0) gives 0.
		 if (a == 0) { return b; }
		 if (b == 0) { return a; }
		 return Math.min(a,b);
	 }
	 
	 /**
	  * Determines all ranges for which there are properties that always associate
	  * (intelligible) objects with objects of the given domain.
	  * DOMAIN MUST BE KNOWN BY ALL THE CALLING METHODS!
	  * @param concept URI of the domain concept as defined in an ontology
	  * @return A vector containing the classes of the ranges the given concept is
	  * 		   associated with, may be empty if no ranges could be found.
	  */
	 public Vector<OWLClass> getRanges(URI concept) {
		Vector<OWLClass> res = new Vector<OWLClass>();
		// An unloadable ontology yields an empty result rather than an exception.
		if (refreshReasoner(concept) == false) {
			return res;
		}
		OWLClass c = getClass(concept);
		
		// get all object properties
		Set<OWLObjectProperty> s = m_classifier.getReasoner().getObjectProperties();
		
		OWLObjectProperty currObjProp;
		// iterate through all object properties
		for (Iterator<OWLObjectProperty> iter = s.iterator(); iter.hasNext();) {
			currObjProp = iter.next();
			
			// get all domains for that property
			Set<Set<OWLDescription>> propDomains = m_classifier.getReasoner().getDomains(currObjProp);
			for (Iterator<Set<OWLDescription>> diter = propDomains.iterator(); diter.hasNext();) {
				Set<OWLDescription> currDomain = diter.next();
				
				// property's domain include our domain of interest? (dom)
				if (currDomain.contains(c)) {
					
					// get property's range
					Set<OWLDescription> propRanges = m_classifier.getReasoner().getRanges(currObjProp);
					for (Iterator<OWLDescription> iterRan = propRanges.iterator(); iterRan.hasNext();) {
						OWLDescription currRange = iterRan.next();
						
						// found a range that was not our domain (!dom) and was not added so far
						if (!(currRange.equals(c)) && !(res.contains(currRange))) {
							// assuming that range objects are always classes!!
							res.add(currRange.asOWLClass());
						}
					}
				}
			}
		}
		return res;
	}
	 
	 /**
	  * Checks what probability was assigned to the given class
	  * @param oc The class to check for
	  * @return Its probability or 0 if no probability was assigned before
	  */
	 public double getResnikProbability(OWLClass oc) {
		 if (m_resnikProbabilites.containsKey(oc)) {
			return m_resnikProbabilites.get(oc);
		 }
		 return 0;
	 }
	 
	 public String getStatusInfo() {
		 return "Status: Loaded ontologies: " + m_loadedOntologies.size() + "; failed ontologies: " + m_failedOntologies.size();
	 }
	 
	 /**
	  * Loads the coverage cache
	  * Note that any previous content is overwritten 
	  * @param f File to read the data from
	  */
	 @SuppressWarnings("unchecked")
	 public void loadConverageCache(File f) {
			logger.info("Loading coverage cache: " + f);
			Object o = IOUtilities.loadSerializedObject(f);
			if (o != null) {
				// The loaded map replaces the whole cache, and the hit and miss counters are not
				// reset.
				m_coverageCache = (HashMap<PairOfConcepts, Float>)o;
				logger.info("Loading coverage cache completed.");
				m_coverageCacheUpdated = false;
			} else {
				logger.warn("Loading coverage cache failed.");
			}
		}
		
		/**
		 * Loads the ontology list and refreshes the reasoner with it
		 * @param f File to read the data from
		 */
		@SuppressWarnings("unchecked")
		public void loadOntologyList(File f) {
			logger.info("Loading ontology list: " + f);
			Object o = IOUtilities.loadSerializedObject(f);
			if (o != null) {
				Vector<URI> storedOntologies = (Vector<URI>)o;
				logger.info("Loading ontology list completed.");
				refreshReasoner(storedOntologies);
				// Cleared after the refresh, which sets the flag for each ontology it loads,
				// because these ontologies come from the stored list itself.
				m_ontologyListUpdated = false;
			} else {
				logger.warn("Loading ontology list failed.");
			}
		}
		
		/**
		 * Loads the path length cache
		 * Note that any previous content is overwritten
		 * @param f File to read the data from
		 */
		@SuppressWarnings("unchecked")
		public void loadPathLengthCache(File f) {
			logger.info("Loading path length cache: " + f);
				Object o = IOUtilities.loadSerializedObject(f);
				if (o != null) {
					m_pathLengthCache = (HashMap<PairOfConcepts, Integer>)o;
					logger.info("Loading path length cache completed.");
					m_pathLengthCacheUpdated = false;
				} else {
					logger.warn("Loading path length cache failed.");
				}
			}
		
		/**
		 * Loads the subsumption cache
		 * Note that any previous content is overwritten
		 * @param f File to read the data from
		 */
		@SuppressWarnings("unchecked")
		public void loadSubsumptionCache(File f) {
			logger.info("Loading subsumption cache: " + f);
			Object o = IOUtilities.loadSerializedObject(f);
			if (o != null) {
				m_subsumptionCache = (HashMap<PairOfConcepts, SubsumptionMatchingResult>)o;
				logger.info("Loading subsumption cache completed.");
				m_subsumptionCacheUpdated = false;
			} else {
				logger.warn("Loading subsumption cache failed.");
			}
		}
	 
	/**
	 * logarithm with base base.
	 * Helper method for probability rating approaches calculation
	 * @return Logarithm of a to the base base.
	 */
	private double logB(double a, double base) {
		// Math.log(0) is -Infinity. Callers check concept probabilities for 0, and probMIS cannot
		// be 0 because it starts at 1 and getNonZeroMin returns 0 only when both arguments are 0.
		return Math.log(a)/Math.log(base);
	}
	
	/**
	 * Prints the class hierarchy of the reasoner's knowledge base
	 */
	public void printClassTree() {
		m_classifier.getReasoner().getKB().printClassTree();
	}
	
	/**
	 * Currently does nothing
	 */
	public void printConceptFrequencies() {
	}

	/**
	 * Currently does nothing
	 */
	public void printResnikProbabilities() {
	}
	
	public void printTree() {
		m_classifier.getReasoner().getKB().printClassTree();
	}
	

	/**
	 * Refresh the SemanticHandler's OWL reasoner using a specific class,
	 * i.e. using exactly the ontology the class's URI belongs to
	 * @param c The class to get the reasoner up to date for, i.e. a class used in the service description
	 * @return true if reasoner could be used, false otherwise
	 */
	public boolean refreshReasoner(OWLClass c) {
		return refreshReasoner(c.getURI());
	}
	
	/**
	 * Refresh the SemanticHandler's OWL reasoner for the ontology the given concept belongs to.
	 * @param conceptURI URI of the concept to get the reasoner up to date for, i.e. a concept used in the service description
	 * @return true if reasoner could be used, false otherwise
	 */
	public boolean refreshReasoner(URI conceptURI) {
		// get the base of the URI, i.e. the part without the fragment part
		URI ontologyURI = URI.create(conceptURI.getScheme() + ":" + conceptURI.getSchemeSpecificPart());
		Vector<URI> ontologies = new Vector<URI>();
		ontologies.add(ontologyURI);
		return refreshReasoner(ontologies);
	}
	
	/**
	 * Refresh the SemanticHandler's OWL reasoner.
	 * @param ontologies Vector containing the URIs of the ontologies to ensure are currently loaded
	 * @return true if reasoner could be loaded, false otherwise
	 */
	public boolean refreshReasoner(Vector<URI> ontologies) {
		boolean res = true;
		for (URI ontologyURI : ontologies) {
			// be sure not to invoke loading an already non-available ontology
			if (m_failedOntologies.contains(ontologyURI)) {
				logger.debug("Not loading ontology due to previous failure: " + ontologyURI);
				// note that this doesn't mean that we can't load new ontologies!
				res = false;
				continue;
			}
			if (!m_loadedOntologies.contains(ontologyURI)) {
				logger.info("Loading ontology: " + ontologyURI);
				try {
					OWLOntology ontology =  m_manager.loadOntology(ontologyURI);
					// if loading was successful, add to classifier's list and remember for next classifying
					m_classifier.loadOntology(ontology);
					m_loadedOntologies.add(ontologyURI);
					m_ontologyListUpdated = true;
				} catch (Exception e) {
					logger.warn("Loading failed for ontology: " + ontologyURI);
					m_failedOntologies.add(ontologyURI);
					res = false; // indicate that classifying could not be fully restored, even if it didn't have to
					e.printStackTrace();
				}
			}
		}
		// classify only once if the ontology list changed
		if (m_ontologyListUpdated) {
			logger.info("Classifying loaded ontologies.");
			// divert System.err while classifying
			PrintStream defaultErr = System.err;
			PrintStream divertedErr = null;
			try {
				// If the divert file cannot be opened, classification still runs with the original
				// stream.
				divertedErr = new PrintStream(XAM4SWSConfig.HANDLER_SYTEM_ERR_DIVERT_FILE);
				System.setErr(divertedErr);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				m_classifier.classify();
			} catch (OWLReasonerException e) {
				e.printStackTrace();
				res = false;
			}
			System.setErr(defaultErr);
			if (divertedErr != null) {
				divertedErr.close();
			}
			if (res) {
				logger.info("Classification finished without any errors.");
			} else {
				logger.info("Classification finished, but errors occured.");
			}
		}
		return res;
	}
	
	public void saveConverageCache(File f) {
		logger.info("Saving coverage cache: " + f);
		if (IOUtilities.saveSerializedObject(m_coverageCache, f)) {
			logger.info("Saving coverage cache completed.");
			m_coverageCacheUpdated = false;
		} else {
			logger.warn("Saving coverage cache failed.");
		}
	}
	
	/**
	 * Saves the ontology list, i.e. the result of refreshReasoner()
	 * @param f The File used to save the serialized list
	 */
	public void saveOntologyList(File f) {
		logger.info("Saving ontology list: " + f);
		if (IOUtilities.saveSerializedObject(m_loadedOntologies, f)) {
			logger.info("Saving ontology list completed.");
			m_ontologyListUpdated = false;
		} else {
			logger.warn("Saving ontology list failed.");
		}
	}
	
	/**
	 * Saves the path length cache
	 * @param f File to store the data into. If the file already exists, it is overwritten
	 */
	public void savePathLengthCache(File f) {
		logger.info("Saving path length cache: " + f);
		if (IOUtilities.saveSerializedObject(m_pathLengthCache, f)) {
			logger.info("Saving path length cache completed.");
			m_pathLengthCacheUpdated = false;
		} else {
			logger.warn("Saving path length cache failed.");
		}
	}
	
	/**
	 * Saves the subsumption cache
	 * @param f File to store the data into. If the file already exists, it is overwritten
	 */
	public void saveSubsumptionCache(File f) {
		logger.info("Saving subsumption cache: " + f);
		if (IOUtilities.saveSerializedObject(m_subsumptionCache, f)) {
			logger.info("Saving subsumption cache completed.");
			m_subsumptionCacheUpdated = false;
		} else {
			logger.warn("Saving subsumption cache failed.");
		}
	}
	
	/**
	 * Indicates whether the coverage cache was updated, i.e. new entries were added
	 * Note that this does not include changes due to loadConverageCache(...) !!!
	 * @return true if the coverage cache was updated, false otherwise
	 */
	public boolean wasCoverageCacheUpdated() {
		return m_coverageCacheUpdated;
	}
	
	/**
	 * Checks whether additional ontologies were loaded
	 * 	Note that this does not include changes due to loadOntologyList(...) !!!
	 * @return true if additional ontologies were loaded, false otherwise
	 */
	public boolean wasOntologyListUpdated() {
		return m_ontologyListUpdated;
	}
	
	/**
	 * Indicates whether the path length cache was updated, i.e. new entries were added
	 * Note that this does not include changes due to loadPathLengthCache(...) !!!
	 * @return true if the path length cache was updated, false otherwise
	 */
	public boolean wasPathLengthCacheUpdated() {
		return m_pathLengthCacheUpdated;
	}
	
	/**
	 * Indicates whether the subsumption cache was updated, i.e. new entries were added
	 * Note that this does not include changes due to loadSubsumptionCache(...) !!!
	 * @return true if the subsumption cache was updated, false otherwise
	 */
	public boolean wasSubsumptionCacheUpdated() {
		return m_subsumptionCacheUpdated;
	}
	
	// ========================= TESTING METHODS =========================
	
	
	public static void main(String[] args) throws OWLReasonerException, URISyntaxException {
		XAM4SWSConfig.updateConfiguration();
		SemanticHandler sh = new SemanticHandler();

		URI u1 = URI.create("http://127.0.0.1/ontology/travel.owl#Hotel");

		URI u2 = URI.create("http://127.0.0.1/ontology/extendedCamera.owl#Camera");

		URI u3 = URI.create("http://127.0.0.1/ontology/concept.owl#Price");
		
		
		System.out.println(sh.computeSubsumptionMatch(u2, u1));
		System.out.println(sh.computeSubsumptionMatch(u3, u1));
		
		System.exit(0);

		URI uDestination = URI.create("http://127.0.0.1/ontology/travel.owl#Destination");
		URI uRuralArea = URI.create("http://127.0.0.1/ontology/travel.owl#RuralArea");
		URI.create("http://127.0.0.1/ontology/travel.owl#Farmland");
		URI.create("http://127.0.0.1/ontology/travel.owl#NationalPark");
		URI.create("http://127.0.0.1/ontology/travel.owl#Accommodation");
		URI uThing = URI.create("http://www.w3.org/2002/07/owl#Thing");
		URI uCamera = URI.create("http://127.0.0.1/ontology/extendedCamera.owl#Camera");
		URI.create("http://127.0.0.1/ontology/travel.owl#City");
		URI.create("http://127.0.0.1/ontology/travel.owl#RetireeDestination");

		System.out.println(sh.computeSubsumptionMatch(uRuralArea, uDestination));
		System.out.println(sh.computeSubsumptionMatch(uDestination, uRuralArea));
		System.out.println(sh.computeSubsumptionMatch(uThing, uCamera));
	}
}
