package de.tudarmstadt.kom.XAM4SWS;

import de.dfki.sme2.IMatchmakerPlugin;
import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.LexicalHandler;
import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.SemanticHandler;
import de.tudarmstadt.kom.XAM4SWS.matchers.cmatcher.ClusterMatcher;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.LogicMatcher;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.SortableMatchingResult;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader.RelevanceReader;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.LevelWeightGenerator;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.SubsumptionWeightGenerator;
import de.tudarmstadt.kom.XAM4SWS.utils.ConfigManager;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;
import de.tudarmstadt.kom.csdm.factory.CSDMRepository;
import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.IMatchmaker;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.PairOfComponents;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.PropertyConfigurator;


/**
 * Matchmaker plugin with two phases. Offers are registered through input() until the first
 * query(), after which it only answers requests. Repositories and caches are persisted to files
 * next to the offer repository.
 */
public class XAM4SWS implements IMatchmakerPlugin, IMatchmaker
{
    private static Logger logger = Logger.getLogger(XAM4SWS.class);
    
    private boolean m_useClusterMatcher;
    private boolean m_useLogicMatcher;
    private boolean m_genTrainingData;

    private ConfigManager m_configMan = new ConfigManager();
    private ClusterMatcher m_clusterMatcher;
    private LogicMatcher m_logicMatcher;
    private SemanticHandler m_semHandler;
    private LexicalHandler m_lexHandler;
    private CSDMRepository m_serviceOfferRepo;
    private CSDMRepository m_serviceRequestRepo;
    
    // File names
    private File m_serviceOfferRepoFile = null;
    private File m_serviceRequestRepoFile = null;
    private File m_ontologyListFile = null;
    private File m_instanceDatasetFile = null;
    private File m_coverageCacheFile = null;
    private File m_subsumptionCacheFile = null;
    private File m_pathLengthCacheFile = null;
    private File m_complexWordSplitCacheFile = null;
    private File m_wordDistanceCacheFile = null;
    private File m_lwTrainingDataFile = null;
    private File m_swTrainingDataFile = null;
    
    // Other state
    private boolean m_queryMode = false;
    private boolean m_benchmarkMode = false;

    
    // File name suffixes
    private static final String SUFFIX_SERVICE_OFFER_REPO = ".sor";
    private static final String SUFFIX_SERVICE_REQUEST_REPO = ".srr";
    private static final String SUFFIX_ONTOLOGY_LIST = ".ont";
    private static final String SUFFIX_INSTANCE_DATASET = ".ids";
    private static final String SUFFIX_COVERAGE_CACHE = ".covc";
    private static final String SUFFIX_SUBSUMPTION_CACHE = ".subc";
    private static final String SUFFIX_PATH_LENGTH_CACHE = ".plc";
    private static final String SUFFIX_COMPLEX_WORD_SPLIT_CACHE = ".cwsc";
    private static final String SUFFIX_WORD_DISTANCE_CACHE = ".wodc";
    private static final String SUFFIX_LW_TRAINING_DATA = ".lw.csv";
    private static final String SUFFIX_SW_TRAINING_DATA = ".sw.csv";
 
    
    /**
     * Constructor. Sets default values.
     */    
    public XAM4SWS()
    {
        // The log4j file is resolved relative to the working directory.
        PropertyConfigurator.configure("log4j.properties");
        
        // Read initial configuration file.
        if (!XAM4SWSConfig.updateConfiguration())
        {
            // Configuration failures terminate the whole JVM, not just this plugin instance.
            System.exit(-1);
        }

        // Read configuration file.
        if (!m_configMan.readConfigFile(XAM4SWSConfig.CORE_CONFIG_FILE))
        {
            System.exit(-1);
        }

        // Apply configuration settings.
        m_useClusterMatcher = XAM4SWSConfig.CORE_USE_CLUSTER_MATCHER;
        m_useLogicMatcher = XAM4SWSConfig.CORE_USE_LOGIC_MATCHER;
        m_genTrainingData = XAM4SWSConfig.CORE_GENERATE_TRAINING_DATA;

        // Determine file locations and ensure that the necessary folders exist.
        m_serviceOfferRepoFile = new File(XAM4SWSConfig.SYS_RESOURCES_PATH.toString() +
                File.separator + "repo" + File.separator +
                XAM4SWSConfig.CORE_DEFAULT_REPO_FOLDER + File.separator +
                "repo" + SUFFIX_SERVICE_OFFER_REPO);
        // Creates the repository folder up front so later saves of the repository and cache files
        // have a directory to write into.
        if (!m_serviceOfferRepoFile.getParentFile().exists())
        {
            m_serviceOfferRepoFile.getParentFile().mkdirs();
        }
        
        // Every sibling file shares the offer repository's folder and base name, with the suffix
        // swapped. For example, repo.sor becomes repo.srr, repo.ont, repo.covc and so on.
        // String.replace substitutes every ".sor" in the full path string.
        m_serviceRequestRepoFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_SERVICE_REQUEST_REPO));
        m_ontologyListFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_ONTOLOGY_LIST));
        m_instanceDatasetFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_INSTANCE_DATASET));
        m_coverageCacheFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_COVERAGE_CACHE));
        m_complexWordSplitCacheFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_COMPLEX_WORD_SPLIT_CACHE));
        m_wordDistanceCacheFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_WORD_DISTANCE_CACHE));
        m_subsumptionCacheFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_SUBSUMPTION_CACHE));
        m_lwTrainingDataFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_LW_TRAINING_DATA));
        m_swTrainingDataFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_SW_TRAINING_DATA));

        m_pathLengthCacheFile = new File(m_serviceOfferRepoFile.toString()
                .replace(SUFFIX_SERVICE_OFFER_REPO, SUFFIX_PATH_LENGTH_CACHE));
        
        // Display configuration properties and settings.
        logger.info("Configuration name: " + m_configMan.getProperty("configuration_name"));
        logger.info("Configuration properties: " + m_configMan.getAllProperties());
        logger.info("Settings: ClusterMatcher: " + m_useClusterMatcher +
                "; LogicMatcher: " + m_useLogicMatcher);
        logger.info("Add. settings: Complex word split: " + 
                XAM4SWSConfig.LMATCHER_APPLY_COMPLEX_WORD_SPLIT);
        logger.info("Settings: Use OLS level weight adaption: " +
                XAM4SWSConfig.LMATCHER_LW_USE_OLS_WEIGHT_ADAPTION +
                "; use OLS CV: " + XAM4SWSConfig.LMATCHER_LW_USE_OLS_CROSS_VALIDATION +
                "; use OLS constant: " + XAM4SWSConfig.LMATCHER_LW_USE_OLS_CONSTANT

        );
        
        logger.info("Add. settings: Default level weights: " +
                XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_IFACE + "; " +
                XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_OP + "; " +
                XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_IN + "; " +
                XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_OUT);

        logger.info("Add. settings: Use OLS subsumption weight adaption: " +
            XAM4SWSConfig.LMATCHER_SW_USE_OLS_WEIGHT_ADAPTION +
            "; use OLS CV: " + XAM4SWSConfig.LMATCHER_SW_USE_OLS_CROSS_VALIDATION +
            "; use OLS constant: " + XAM4SWSConfig.LMATCHER_SW_USE_OLS_CONSTANT
        );
        
        // Load provided relevance ratings
        if (XAM4SWSConfig.CORE_GENERATE_TRAINING_DATA)
        {
            if (!RelevanceReader.initialize(XAM4SWSConfig.CORE_PREFER_BINARY_RELEVANCE))
            {
                logger.error("Loading relevance ratings for training using the specified " +
                        "file failed.");
                System.exit(-1);
            }
            else
            {
                logger.info("Loading relevance ratings for training succeeded.");
            }
        }
        
        // Load existing a services offered/requested, and populate the ontology list, and relevant
        // caches. Also initialize matchmakers prior to using them!
        m_serviceOfferRepo = new CSDMRepository();
        m_serviceOfferRepo.loadRepositoryData(m_serviceOfferRepoFile);
       
        m_serviceRequestRepo = new CSDMRepository();
        m_serviceRequestRepo.loadRepositoryData(m_serviceRequestRepoFile);
        
        // Initialize semantic handler
        m_semHandler = new SemanticHandler();
        m_semHandler.loadOntologyList(m_ontologyListFile);
        // Only "cov" and "topdown" are assigned here. "corpus" is deferred to the first query, and
        // any other value assigns no probabilities at this point.
        if (XAM4SWSConfig.LMATCHER_CONCEPT_PROBABILITY_SOURCE.equals("cov"))
        {
            m_semHandler.assignResnikProbabilitiesMutualCoverage();
        }
        if (XAM4SWSConfig.LMATCHER_CONCEPT_PROBABILITY_SOURCE.equals("topdown"))
        {
            m_semHandler.assignResnikProbabilitiesTopDown();
        }
        m_semHandler.loadConverageCache(m_coverageCacheFile);
        m_semHandler.loadSubsumptionCache(m_subsumptionCacheFile);
        m_semHandler.loadPathLengthCache(m_pathLengthCacheFile);
        
        // Initialize lexical handler
        m_lexHandler = new LexicalHandler();
        m_lexHandler.loadComplexWordSplitCache(m_complexWordSplitCacheFile);
        m_lexHandler.loadWordDistanceCache(m_wordDistanceCacheFile);
        
        // Initialize matchmakers
        if (m_useClusterMatcher)
        {
            m_clusterMatcher = new ClusterMatcher(m_serviceOfferRepo, m_serviceRequestRepo,
                    m_semHandler, m_lexHandler);
            m_clusterMatcher.loadRepositoryData(m_instanceDatasetFile);
            m_clusterMatcher.updateClusterer(true);
        }
        
        // The logic matcher is also built when cache population on registration is enabled,
        // because input() calls it then. If neither flag is set it stays null, matchServices
        // returns an empty map, and no training data is generated.
        if (m_useLogicMatcher || XAM4SWSConfig.CORE_POPULATE_CACHE_UPON_REGISTRATION)
        {
            m_logicMatcher = new LogicMatcher(m_serviceOfferRepo, m_serviceRequestRepo,
                    m_semHandler, m_lexHandler, m_genTrainingData,
                    m_lwTrainingDataFile, m_swTrainingDataFile);
        }
    }

    /**
     * Import an SAWSDL service offer.
     */
    @Override
    public void input(URL serviceURL)
    {
        // Once the first query has switched the plugin into query mode, offers are no longer
        // registered. Registration must therefore finish before the first query.
        if (m_queryMode)
        {
            return;
        }
        else
        {
            logger.info("Registering service: " + IOUtilities.extractFileName(serviceURL));
            m_serviceOfferRepo.register(serviceURL);
        }
        
        // Conduct logic matching if cache population upon registration is activated. For this
        // matches to every existing service is performed and the semantic cache is mapped.
        if (XAM4SWSConfig.CORE_POPULATE_CACHE_UPON_REGISTRATION)
        {
            CSDMService newOffer = m_serviceOfferRepo.getService(serviceURL);
            // getAllURLs already contains the offer just registered, so the new offer is also
            // matched against itself.
            for (URL u : m_serviceOfferRepo.getAllURLs())
            {
                m_logicMatcher.matchServices(newOffer, m_serviceOfferRepo.getService(u));
            }
            logger.info(m_semHandler.getCacheInfo());
            logger.info(m_lexHandler.getCacheInfo());
        }
        
        // Inform the clusterer about updates.
        if (m_useClusterMatcher)
        {
            m_clusterMatcher.registerService(serviceURL);
        }
        
        // Save repositories on a regular basis
        if (m_serviceOfferRepo.getUpdateCount() >= XAM4SWSConfig.CORE_PERIODICALLY_SAVE_AFTER)
        {
            saveReposAndUpdatedCaches();
        }
        
        // Count concept occurrences if configured to do so.
        if (XAM4SWSConfig.LMATCHER_CONCEPT_PROBABILITY_SOURCE.equals("corpus"))
        {
            // Frequencies are counted per registered offer and only turned into probabilities on
            // the first query.
            m_semHandler.countConceptFrequencies(
                    m_serviceOfferRepo.getService(serviceURL), true);
        }
    }
    
    /**
     * Handles a service request. The method returns a matchmaking result for the given service
     * request.
     */
    @Override
    public Hashtable<URL, Vector<URL>> query(URL queryURL)
    {
        // This block runs exactly once, on the first query. m_queryMode is set before the save so
        // that later queries skip it.
        if (!m_queryMode)
        {
            // Assign Resnik probabilities if a concept corpus is used.
            if (XAM4SWSConfig.LMATCHER_CONCEPT_PROBABILITY_SOURCE.equals("corpus"))
            {
                // Under "corpus", probabilities can only be assigned after all offers have been
                // counted in input(). Constructor-time assignment covers only "cov" and "topdown".
                m_semHandler.assignResnikProbabilitiesFrequencies();
                
                m_semHandler.printConceptFrequencies();
                m_semHandler.printResnikProbabilities();
            }

            // Save repositories upon first query and ensure that newly registered services are not
            // saved for each query.
            m_queryMode = true;
    
            // Log settings
            logger.info("Settings: Use ClusterMatcher: " + m_useClusterMatcher +
                    "; use LogicMatcher: " + m_useLogicMatcher);
            
            // Log information on loaded ontologies.
            logger.info(m_semHandler.getStatusInfo());
            
            // Save existing repositories
            saveReposAndUpdatedCaches();
        }
        
        logger.info("Processing query: " + IOUtilities.extractFileName(queryURL));
        // The request is registered in the request repository before any matcher receives its URL.
        m_serviceRequestRepo.register(queryURL);
        
        // Create return set
        Hashtable<URL, Vector<URL>> res = new Hashtable<URL, Vector<URL>>();
        
        // Generate list of potentially matching services using the selected filter matcher
        Vector<Vector<URL>> potentialServiceOffers = new Vector<Vector<URL>>();
        Vector<SortableMatchingResult> rankedServiceOffers = new Vector<SortableMatchingResult>();
        Vector<URL> finalServiceOffers = new Vector<URL>();
        
        if (m_useClusterMatcher)
        {
            // Returns candidate offers grouped into at most CORE_MAX_OVERALL_CLUSTERS clusters.
            potentialServiceOffers = m_clusterMatcher.requestServiceClustered(queryURL,
                    XAM4SWSConfig.CORE_MAX_OVERALL_CLUSTERS);
        }
        else
        {
            // All registered services are considered. They are representated by one "cluster".
            potentialServiceOffers.add(m_serviceOfferRepo.getAllURLs());
        }
        
        // If enabled, rank and filter further on the basis of DOM values.
        if (m_useLogicMatcher)
        {
            int numPotMatches;
            int numRankedMatches;
            // A cluster that yields no ranked matches increments this counter and any cluster with
            // matches resets it. With a limit of 3, three empty clusters in a row end the scan
            // even if later clusters would match.
            int consecutiveFailedClusterCnt = 0;
            
            // Process potential matches for all relevant clusters
            for (Vector<URL> currPotMatches : potentialServiceOffers)
            {
                // Calculate DOMs for potentially matching services
                numPotMatches = currPotMatches.size();
                
                // rankServices appends to the shared rankedServiceOffers across all clusters. Its
                // return value is read as the number of matches found in this cluster only.
                numRankedMatches = m_logicMatcher.rankServices(queryURL, currPotMatches,
                        XAM4SWSConfig.CORE_DOM_TRESHOLD_MATCH, rankedServiceOffers);

                logger.debug("Potential (actual) matches in current cluster: " + 
                        numPotMatches + " (" + numRankedMatches + ")");
                
                // Count consecutive clusters that yielded no ranked matches.
                if (numRankedMatches > 0)
                {
                    consecutiveFailedClusterCnt = 0;
                }
                else
                {
                    consecutiveFailedClusterCnt++;
                }
                
                // Check whether more clusters need to be considered according to the number of
                // existing matching results and already processed, consecutive clusters.
                if (rankedServiceOffers.size() >= XAM4SWSConfig.CORE_MAX_RESULTS_PER_QUERY || 
                    consecutiveFailedClusterCnt >= XAM4SWSConfig.CORE_MAX_CONSECUTIVE_FAILED_CLUSTERS)
                {
                    break;
                }
            }
            
            // Sort services on a per-request basis on their DOM to obtain the final ranked list of
            // matching service offers.
            Collections.sort(rankedServiceOffers);
            
            // Extract ranked list of service offers from the sorted matching results with
            // restriction to the maximum number of matching service offers.
            for (SortableMatchingResult currMr : rankedServiceOffers)
            {
                finalServiceOffers.add(currMr.url);
                
                // Keeps at most CORE_MAX_RESULTS_PER_QUERY URLs from the sorted list. With a cap
                // of 10 and 14 ranked results, the first 10 are returned.
                if (finalServiceOffers.size() >= XAM4SWSConfig.CORE_MAX_RESULTS_PER_QUERY)
                {
                    break;
                }
            }
        }
        else
        {
            // Extract final list manually from given clustering result and restrict the number of
            // matching service offers manually.
outerloop:
            for (Vector<URL> currPotMatches : potentialServiceOffers)
            {
                for (URL u : currPotMatches)
                {
                    finalServiceOffers.add(u);
            
                    if (finalServiceOffers.size() >= XAM4SWSConfig.CORE_MAX_RESULTS_PER_QUERY)
                    {
                        break outerloop;
                    }
                }
            }
        }
        
        // Show query results.
        logger.debug(finalServiceOffers.toString());
        
        // Store query results in return data structure.
        res.put(queryURL, finalServiceOffers);
        
        // Generate training data for OLS (if configured and requested explicitly).
        if (m_genTrainingData && m_logicMatcher != null)
        {
            // The training CSV files are written, with ";" as separator, after every query rather
            // than once at the end.
            LevelWeightGenerator levelWeightGen = m_logicMatcher.getLevelWeightTrainingData();
            levelWeightGen.writeToCSVFile(m_lwTrainingDataFile, ";");

            SubsumptionWeightGenerator subsumWeightGen =
                    m_logicMatcher.getSubsumptionWeightTrainingData();
            subsumWeightGen.writeToCSVFile(m_swTrainingDataFile, ";");
        }
        
        // Save the request repository if it changed. This is not done in benchmark mode.
        if (!m_benchmarkMode && m_serviceRequestRepo.wasUpdated())
        {
            m_serviceRequestRepo.saveRepositoryData(m_serviceRequestRepoFile);
        }

        // Store statuses to log file
        logger.info(m_semHandler.getCacheInfo());
        logger.info(m_lexHandler.getCacheInfo());
        
        // Caches are saved after every query, including in benchmark mode.
        saveUpdatedCaches();
        
        logger.info("Core config file: " + XAM4SWSConfig.CORE_CONFIG_FILE);
        
        return res;
    }
    
    /**
     * Saves service registries and semantic and lexical cache informtation.
     */
    public void saveReposAndUpdatedCaches()
    {
        // Each file is rewritten only when its data is flagged as changed.
        if (m_serviceOfferRepo.wasUpdated())
        {
            m_serviceOfferRepo.saveRepositoryData(m_serviceOfferRepoFile);
        }
        
        // The cluster-matcher flag is tested first, so m_clusterMatcher, which is null when
        // clustering is off, is never dereferenced.
        if (m_useClusterMatcher && m_clusterMatcher.wasUpdated())
        {
            m_clusterMatcher.saveRepositoryData(m_instanceDatasetFile);
        }
        
        saveUpdatedCaches();
    }
    
    /**
     * Saves caches only.
     */
    public void saveUpdatedCaches()
    {
        // Each cache has its own dirty flag, so unchanged cache files are left untouched.
        if (m_semHandler.wasOntologyListUpdated())
        {
            m_semHandler.saveOntologyList(m_ontologyListFile);
        }
        
        if (m_semHandler.wasCoverageCacheUpdated())
        {
            m_semHandler.saveConverageCache(m_coverageCacheFile);
        }
        
        if (m_semHandler.wasSubsumptionCacheUpdated())
        {
            m_semHandler.saveSubsumptionCache(m_subsumptionCacheFile);
        }
        
        if (m_semHandler.wasPathLengthCacheUpdated())
        {
            m_semHandler.savePathLengthCache(m_pathLengthCacheFile);
        }
        
        if (m_lexHandler.wasComplexWordSplitCacheUpdated())
        {
            m_lexHandler.saveComplexWordSplitCache(m_complexWordSplitCacheFile);
        }
        
        if (m_lexHandler.wasWordDistanceCacheUpdated())
        {
            m_lexHandler.saveWordDistanceCache(m_wordDistanceCacheFile);
        }
    }
    
    public void resetForBenchmarkRun()
    {
        m_serviceRequestRepo.clear();
    }
    
    public void setBenchmarkMode(boolean mode)
    {
        m_benchmarkMode = mode;
    }
    
    // Registers one service offer and logs its match against one request.
    public static void main(String[] args) throws MalformedURLException
    {
        System.out.println("COM4SWS - A two-phase matchmaking plugin for SME\u00B2\n" +
            "Please use the provided JAR file for SME" +
            "\u00B2 to execute the program.");
        
        XAM4SWS mm = new XAM4SWS();
        
        String folder = "http://127.0.0.1/";
        String suffix = ".wsdl";
        
        URL query = new URL(folder + "queries/sawsdl/bookpersoncreditcardaccount_price_service" + suffix);
        URL service = new URL(folder + "services/sawsdl/book_price_service" + suffix);
        
        // The offer is registered before matching so the offer repository contains it.
        mm.input(service);
        
        logger.info(mm.matchServices(query, service));
    }

    @Override
    public HashMap<PairOfComponents, ComponentMatchingResult> matchServices(URL serviceRequest,
            URL serviceOffer)
    {
        HashMap<PairOfComponents, ComponentMatchingResult> res =
                new HashMap<PairOfComponents,ComponentMatchingResult>();
        
        // Without a logic matcher the empty map created above is returned. Otherwise the result
        // is whatever the logic matcher returns.
        if (m_logicMatcher != null)
        {
            res = m_logicMatcher.matchServices(serviceRequest, serviceOffer);
        }
        
        return res;
    }
    
}
