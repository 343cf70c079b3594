package de.tudarmstadt.kom.XAM4SWS;

import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos.HungarianAlgorithm;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos.IMatchingAlgorithm;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.CounterConservative;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.CounterMax;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.EvaluatorAverage;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.IResultEvaluator;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.IResultMerger;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies.MergerSimpleDivision;
import de.tudarmstadt.kom.XAM4SWS.utils.ConfigManager;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Holds global settings as static fields. Apart from the final matcher objects at the end, they
 * keep their Java defaults (null, false, 0) or their initialisers until updateConfiguration
 * succeeds.
 */
public class XAM4SWSConfig {

	private static Logger logger = Logger.getLogger(XAM4SWSConfig.class);
	
	/**
	 * Sets all the config properties below according to the configuration file.
	 */
	public static boolean updateConfiguration() {
		
		// first we need to locate our resources folder
		String cutOffTerm = "XAM4SWS";
		// identify the base path
		String basePath = IOUtilities.getClassLocation(XAM4SWSConfig.class);
		// now find following slash
		int cutOffIdx = basePath.indexOf(File.separator,basePath.indexOf(cutOffTerm));
		// cut off path to source and some more
		// append resources folder and store results
		basePath = basePath.substring(0,cutOffIdx)+File.separator+"resources";
		
		// check if folder exits
		if (!new File(basePath).exists()) {
			// The base path is cut at the first separator after the first "XAM4SWS" in the class
			// location, so a location like a/XAM4SWS/bin/x becomes a/XAM4SWS/resources. No static
			// field has been set yet when this check fails.
			logger.error("Could not find 'resources' folder in base directory: "+basePath);
			return false;
		}
		// we can set the global variable already
		SYS_RESOURCES_PATH = new File(basePath);
		
		// lets check for our template config file
		HANDLER_JWNL_PROPERTIES_TEMPLATE_FILE = new File(basePath+File.separator+"jwnl_file_properties_template.xml");
		if (!HANDLER_JWNL_PROPERTIES_TEMPLATE_FILE.exists()) {
			logger.error("Could not find JWNL properties template file. Expected at: "+HANDLER_JWNL_PROPERTIES_TEMPLATE_FILE);
			// Failing here or later leaves the fields set so far, such as SYS_RESOURCES_PATH, in
			// place; callers must go by the return value, not by which fields are non-null.
			return false;
		}
		// properties file is still to be created
		HANDLER_JWNL_PROPERTIES_FILE = new File(basePath+File.separator+"jwnl_file_properties.xml");
		
		// WN2.0 dict folder
		File wnDicPath = new File(basePath+File.separator+"dict");
		
		// specify replacements
		Hashtable<String,String> replacements = new Hashtable<String, String>();
		// The key must match the placeholder in the template file exactly. The dict folder itself
		// is not checked for existence here.
		replacements.put("$WN20_DIC_PATH$", wnDicPath.toString());
		
		// create configuration file for JWNL
		IOUtilities.adaptConfigFile(HANDLER_JWNL_PROPERTIES_TEMPLATE_FILE, HANDLER_JWNL_PROPERTIES_FILE, replacements);
		// verify that file was correctly created
		if (!HANDLER_JWNL_PROPERTIES_FILE.exists()) {
			// Only the existence of the output file is checked, not its content.
			logger.error("Could not create JWNL properties file at: "+HANDLER_JWNL_PROPERTIES_FILE);
			return false;
		}
		
		// lets see if we have a config directory
		File ccPath = new File(basePath+File.separator+"config");
		// core config file is to be selected
		File[] ccFiles = getConfigFiles(ccPath);
		// check if there are any config files available
		if (ccFiles.length<=0) {
			// A missing or unreadable config folder also ends here, because the search then yields
			// an empty array rather than null.
			logger.error("Could not find any core config file. Expected at: "+ccPath);
			return false;
		}
		// a single config file is used directly
		if (ccFiles.length==1) CORE_CONFIG_FILE = ccFiles[0];
		else {
			// user needs to select which config file should be used
			File selOption = (File)JOptionPane.showInputDialog(
					null,                        // frame
					"Please select which config file to use:\n",      // message
					"COM4SWS Config Selection",                     // title
					JOptionPane.PLAIN_MESSAGE,     
					null,                        
					ccFiles,                     // selection options
					ccFiles[0]);               // default
			// see if a selection was made
			if (selOption==null) System.exit(-1);
			// if there was one, use it
			else CORE_CONFIG_FILE = selOption;
		}
		// check if config file exists
		if (!CORE_CONFIG_FILE.exists()) {
			// The candidates come from a directory listing, so this fails only if the file has
			// gone away since. A cancelled selection dialog never gets here, because it ends the
			// whole process with exit code -1 instead of returning false.
			logger.error("Could not find core config file. Expected at: "+CORE_CONFIG_FILE);
			return false;
		}
		logger.info("Core config file: "+CORE_CONFIG_FILE);
		
		// we can now enter more paths
		HANDLER_SYTEM_ERR_DIVERT_FILE = new File(basePath+File.separator+"pellet_system_err_divert.txt");
		// These two files are assigned without an existence check and only after a core config
		// file has been chosen, so any earlier return leaves them at their prior values.
		HANDLER_STOP_WORD_FILE = new File(basePath+File.separator+"stop_words.txt");
		
		// we have to setup the config manager to read the file
		ConfigManager cm = new ConfigManager();
		// read file contents into manager
		cm.readConfigFile(CORE_CONFIG_FILE);
		
		// read in all properties
		// general
		CORE_USE_INTERACTIVE_MODE 					= cm.getPropertyAsBoolean("core_use_interactive_mode");
		CORE_POPULATE_CACHE_UPON_REGISTRATION		= cm.getPropertyAsBoolean("core_populate_cache_upon_registration");
		CORE_USE_CLUSTER_MATCHER 					= cm.getPropertyAsBoolean("core_use_cluster_matcher");
		CORE_USE_LOGIC_MATCHER					 	= cm.getPropertyAsBoolean("core_use_logic_matcher");
		CORE_GENERATE_TRAINING_DATA			 		= cm.getPropertyAsBoolean("core_generate_training_data");
		CORE_PREFER_BINARY_RELEVANCE			 	= cm.getPropertyAsBoolean("core_prefer_binary_relevance");
		// Only this property and LMATCHER_PARAMETER_MATCHING_DEPTH pass an explicit fallback; for
		// every other key, a missing entry yields whatever ConfigManager returns.
		CORE_DEFAULT_REPO_FOLDER					= cm.getProperty(		  "core_default_repo_folder", "default");
		
		// thresholds, limits
		CORE_PERIODICALLY_SAVE_AFTER 				= cm.getPropertyAsInt("core_periodically_save_after");
		CORE_MAX_RESULTS_PER_QUERY 					= cm.getPropertyAsInt("core_max_results_per_query");
		CORE_MAX_CONSECUTIVE_FAILED_CLUSTERS 		= cm.getPropertyAsInt("core_max_consecutive_failed_clusters");
		CORE_MAX_OVERALL_CLUSTERS 					= cm.getPropertyAsInt("core_max_overall_clusters");
		CORE_DOM_TRESHOLD_MATCH 					= cm.getPropertyAsFloat("core_dom_treshold_match");
		CORE_DOM_MINIMUM 							= cm.getPropertyAsFloat("core_dom_minimum");
		CORE_DOM_MAXIMUM 							= cm.getPropertyAsFloat("core_dom_maximum");
		HANDLER_SPLIT_MIN_WORD_LEN 					= cm.getPropertyAsInt("handler_split_min_word_len");
		HANDLER_MAX_RELATIONSHIP_DEPTH 				= cm.getPropertyAsInt("handler_max_relationship_depth");
		HANDLER_MAX_COVERAGE_SEARCH_DEPTH 			= cm.getPropertyAsInt("handler_max_coverage_search_depth");
		HANDLER_MAX_PATH_LENGTH_SEARCH_DEPTH 		= cm.getPropertyAsInt("handler_max_path_length_search_depth");
		CMATCHER_AVG_SERVICES_PER_CLUSTER 			= cm.getPropertyAsInt("cmatcher_avg_services_per_cluster");
		
		// logic matcher specific
		LMATCHER_SIMILARITY_MEASURE					= cm.getProperty("LMATCHER_SIMILARITY_MEASURE");
		// The logic matcher keys are spelled in upper case, unlike the core and handler keys
		// above; the config file must use the spelling given here.
		LMATCHER_CONCEPT_PROBABILITY_SOURCE			= cm.getProperty("LMATCHER_CONCEPT_PROBABILITY_SOURCE");
		LMATCHER_APPLY_FALLBACK_STRATEGIES			= cm.getPropertyAsBoolean("LMATCHER_APPLY_FALLBACK_STRATEGIES");
		LMATCHER_APPLY_COMPLEX_WORD_SPLIT			= cm.getPropertyAsBoolean("LMATCHER_APPLY_COMPLEX_WORD_SPLIT");
		// Without the key, parameters are unfolded one level deep.
		LMATCHER_PARAMETER_MATCHING_DEPTH			= cm.getPropertyAsInt("LMATCHER_PARAMETER_MATCHING_DEPTH", 1);
		// level weight adaption
		LMATCHER_LW_USE_OLS_WEIGHT_ADAPTION			= cm.getPropertyAsBoolean("LMATCHER_LW_USE_OLS_WEIGHT_ADAPTION");
		LMATCHER_LW_USE_OLS_CROSS_VALIDATION		= cm.getPropertyAsBoolean("LMATCHER_LW_USE_OLS_CROSS_VALIDATION");
		LMATCHER_LW_USE_OLS_CONSTANT				= cm.getPropertyAsBoolean("LMATCHER_LW_USE_OLS_CONSTANT");

		// The four level weights are taken as given, with no check that they add up to any fixed
		// total.
		LMATCHER_LEVEL_WEIGHT_IFACE					= cm.getPropertyAsFloat("LMATCHER_LEVEL_WEIGHT_IFACE");
		LMATCHER_LEVEL_WEIGHT_OP					= cm.getPropertyAsFloat("LMATCHER_LEVEL_WEIGHT_OP");
		LMATCHER_LEVEL_WEIGHT_IN					= cm.getPropertyAsFloat("LMATCHER_LEVEL_WEIGHT_IN");
		LMATCHER_LEVEL_WEIGHT_OUT					= cm.getPropertyAsFloat("LMATCHER_LEVEL_WEIGHT_OUT");
		// service weight adaption
		LMATCHER_SW_USE_OLS_WEIGHT_ADAPTION			= cm.getPropertyAsBoolean("LMATCHER_SW_USE_OLS_WEIGHT_ADAPTION");
		LMATCHER_SW_USE_OLS_CROSS_VALIDATION		= cm.getPropertyAsBoolean("LMATCHER_SW_USE_OLS_CROSS_VALIDATION");
		LMATCHER_SW_USE_OLS_CONSTANT				= cm.getPropertyAsBoolean("LMATCHER_SW_USE_OLS_CONSTANT");

		// equivalence matrix
		LMATCHER_EQUIV_IN_EXACT 					= cm.getPropertyAsFloat("LMATCHER_EQUIV_IN_EXACT");
		LMATCHER_EQUIV_IN_SUPER						= cm.getPropertyAsFloat("LMATCHER_EQUIV_IN_SUPER");
		LMATCHER_EQUIV_IN_SUB 						= cm.getPropertyAsFloat("LMATCHER_EQUIV_IN_SUB");
		LMATCHER_EQUIV_IN_FAIL 						= cm.getPropertyAsFloat("LMATCHER_EQUIV_IN_FAIL");
		LMATCHER_EQUIV_OUT_EXACT 					= cm.getPropertyAsFloat("LMATCHER_EQUIV_OUT_EXACT");
		LMATCHER_EQUIV_OUT_SUPER 					= cm.getPropertyAsFloat("LMATCHER_EQUIV_OUT_SUPER");
		LMATCHER_EQUIV_OUT_SUB 						= cm.getPropertyAsFloat("LMATCHER_EQUIV_OUT_SUB");
		LMATCHER_EQUIV_OUT_FAIL 					= cm.getPropertyAsFloat("LMATCHER_EQUIV_OUT_FAIL");
		
		// Property values are not range-checked, e.g. CORE_DOM_MINIMUM may exceed
		// CORE_DOM_MAXIMUM.
		return true;
	}
	
	/**
	 * Allows to retrieve all XML files within a given folder
	 * 
	 * @param baseFolder Where to search
	 * @return Found files
	 */
	private static File[] getConfigFiles(File baseFolder) {
		Vector<File> files = new Vector<File>();
		getConfigFiles(baseFolder, files);
		// The order follows File.listFiles, which is not sorted, so the order offered in the
		// selection dialog and its default entry can differ between systems.
		File[] res = new File[files.size()];
		return files.toArray(res);
	}
	
	/**
	 * This method navigates through the file system in search for config files.
	 * Any folder starting with . or _ will be ignored.
	 * 
	 * @param baseFolder Folder to search
	 * @param res Recipient for result files
	 */
	private static void getConfigFiles(File baseFolder, Vector<File> res) {
		// listFiles returns null for a path that is not a directory or cannot be read.
		File[] files = baseFolder.listFiles();
		// folder missing or not readable
		if (files == null) return;
		for (File f : files) {
			// The suffix check is case-sensitive and applies to the full path, so "core.XML" is
			// not found. Only folders are filtered by a leading "." or "_"; files with those
			// prefixes are still collected.
			if (f.isFile() && f.toString().endsWith(".xml")) res.add(f);
			// Subfolders are searched at any depth, e.g. config/lab/a.xml is offered, while
			// config/_old/a.xml is not.
			if (f.isDirectory() && 
					!f.getName().startsWith(".") &&
					!f.getName().startsWith("_")) getConfigFiles(f, res);
		}
	}
	
	// #####################
	/* START CONFIG SECTION */
	// #####################
	
	// general paths
	public static File SYS_RESOURCES_PATH;						// main resources folder. All other settings are based on this setting
	
	// handler
	public static File HANDLER_JWNL_PROPERTIES_FILE;			// path and filename for the JWNL properties
	public static File HANDLER_JWNL_PROPERTIES_TEMPLATE_FILE;	// path and filename for the JWNL properties template file
	public static File HANDLER_SYTEM_ERR_DIVERT_FILE;			// file to which Pellet's system err output is diverted
	public static File HANDLER_STOP_WORD_FILE;					// contains a list of stop words to omit from text 
	
	// core matcher
	public static File CORE_CONFIG_FILE;						// contains the various configuration parameters
	public static boolean CORE_USE_INTERACTIVE_MODE;			// are requests to be served one by one or processed batchwise
	public static boolean CORE_POPULATE_CACHE_UPON_REGISTRATION;	// whether the thesaurus and word caches should only be populated by the incoming service
	public static boolean CORE_USE_CLUSTER_MATCHER;				// whether the cluster matcher should be included
	public static boolean CORE_USE_LOGIC_MATCHER;				// whether the logic matcher should be included
	public static boolean CORE_GENERATE_TRAINING_DATA;			// whether the matching results should be logged as a trainings file
	public static boolean CORE_PREFER_BINARY_RELEVANCE;			// whether the result output should mimic the input or be coerced to binary representation
	public static String  CORE_DEFAULT_REPO_FOLDER;				// folder, in which results should be stored if no other destination is defined per service registration	
	
	public static int CORE_PERIODICALLY_SAVE_AFTER;				// after how many incoming services / queries we should save the state
	public static int CORE_MAX_RESULTS_PER_QUERY;				// limits how many results one query can produce
	public static int CORE_MAX_CONSECUTIVE_FAILED_CLUSTERS;		// experimental value
	public static int CORE_MAX_OVERALL_CLUSTERS;				// maximum number of clusters overall
	public static float CORE_DOM_TRESHOLD_MATCH;				// how many parameters inside a query have to have the same domain. If under this a query is irrelevant
	public static float CORE_DOM_MINIMUM;						// comparative minimum condition to check domain coverage
	public static float CORE_DOM_MAXIMUM;						// comparative maximum condition to check domain coverage
	
	public static int HANDLER_SPLIT_MIN_WORD_LEN;													// threshold for the min_word length considered valid for a word split within the split cache
	public static int HANDLER_MAX_RELATIONSHIP_DEPTH;												// experimental value, defines how deep we explore the neighborhood in case of compound words
	public static int HANDLER_MAX_COVERAGE_SEARCH_DEPTH;											// threshold to find relevant links while following relationship chain
	public static int HANDLER_MAX_PATH_LENGTH_SEARCH_DEPTH;											// threshold to find relevant links while following relationship chain
	
	// cluster matcher
	public static int CMATCHER_AVG_SERVICES_PER_CLUSTER;		// number of average services per domain
	
	// logic matcher
	public static String LMATCHER_SIMILARITY_MEASURE			="";		// similarity measure used in measuring instead of equivalence matrix. Empty if not used
	/**
	 * These "" initialisers only hold until updateConfiguration overwrites both fields with the
	 * results of cm.getProperty.
	 */
	public static String LMATCHER_CONCEPT_PROBABILITY_SOURCE	="";		// source of the concept probabilities
	
	public static boolean LMATCHER_APPLY_FALLBACK_STRATEGIES;	// whether simplified string matchers should be required in case of low partial matchings
	public static boolean LMATCHER_APPLY_COMPLEX_WORD_SPLIT;	// whether word splitting should be allowed for measuring similarity
	public static int     LMATCHER_PARAMETER_MATCHING_DEPTH;	// how deep the parameters should be unfolded
	
	public static boolean LMATCHER_SW_USE_OLS_WEIGHT_ADAPTION;	// whether the service weight should be adapted using OLS over training data
	public static boolean LMATCHER_SW_USE_OLS_CROSS_VALIDATION;	// whether the adaption should be excercised with a cross validation
	public static boolean LMATCHER_SW_USE_OLS_CONSTANT;			// whether to use a constant during weight adaption
	
	public static boolean LMATCHER_LW_USE_OLS_WEIGHT_ADAPTION;	// whether the level weights should be adapted using OLS over training data
	public static boolean LMATCHER_LW_USE_OLS_CROSS_VALIDATION;	// whether the adaption should be excercised with a cross validation
	public static boolean LMATCHER_LW_USE_OLS_CONSTANT;			// whether to use a constant during weight adaption
	
	
	public static float LMATCHER_LEVEL_WEIGHT_IFACE;			// relative importance of the interface level when determining your subscores
	public static float LMATCHER_LEVEL_WEIGHT_OP;				// relative importance of the operation level when determining your subscores
	public static float LMATCHER_LEVEL_WEIGHT_IN;				// relative importance of the input level when determining your subscores
	public static float LMATCHER_LEVEL_WEIGHT_OUT;				// relative importance of the output level when determining your subscores
	
	public static float LMATCHER_EQUIV_IN_EXACT;				// value to be used if query parameter and service parameter match exactly
	public static float LMATCHER_EQUIV_IN_SUPER;				// value to be used if query parameter is super to the service parameter
	public static float LMATCHER_EQUIV_IN_SUB;					// value to be used if query parameter is sub to the service parameter
	public static float LMATCHER_EQUIV_IN_FAIL;					// value to be used if query parameter is not related to the service parameter
	
	public static float LMATCHER_EQUIV_OUT_EXACT;				// value to be used if query parameter fits exactly the service parameter
	public static float LMATCHER_EQUIV_OUT_SUPER;				// value to be used if query parameter is super to the service parameter
	public static float LMATCHER_EQUIV_OUT_SUB;					// value to be used if query parameter is sub to the service parameter
	public static float LMATCHER_EQUIV_OUT_FAIL;				// value to be used if query parameter is not related to the service parameter
	
	// core 
	public static final IMatchingAlgorithm LMATCHER_MATCHING_ALGORITHM		= new HungarianAlgorithm();
	/**
	 * These instances are created once when the class loads, independent of the config file, and
	 * every caller shares the same objects. The operation, input and output evaluators are
	 * separate instances built the same way.
	 */
	public static final IResultEvaluator LMATCHER_EVAL_OPERATION			= new EvaluatorAverage(new CounterConservative());
	public static final IResultEvaluator LMATCHER_EVAL_INPUT				= new EvaluatorAverage(new CounterConservative());
	public static final IResultEvaluator LMATCHER_EVAL_OUTPUT				= new EvaluatorAverage(new CounterConservative());
	public static final IResultEvaluator LMATCHER_EVAL_NAME_SIMILARITY		= new EvaluatorAverage(new CounterMax());
	public static final IResultMerger LMATCHER_RES_MERGER					= new MergerSimpleDivision();
	// #####################
	
	/* END CONFIG SECTION */
	// #####################
	
	
	
	
}
