package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWSConfig;
import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.LexicalHandler;
import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.StopWordManager;
import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.SemanticHandler;
import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.SubsumptionMatchingResult;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.LevelWeightGenerator;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.LevelWeightTrainingRecord;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.SubsumptionWeightGenerator;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.SubsumptionWeightTrainingRecord;
import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training.TrainingHelper;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;
import de.tudarmstadt.kom.csdm.factory.CSDMFactory;
import de.tudarmstadt.kom.csdm.factory.CSDMRepository;
import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.csdm.output.CSDMSerializer;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.PairOfComponents;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.SimilarityAssessment;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Logic-based matcher that combines interface, operation, input and output
 * similarities of semantically annotated services.
 */
public class LogicMatcher {

	/**
	 * IN and OUT also choose between the input and output subsumption defaults in
	 * computeSubsumptionSimilarity.
	 */
	enum MatchingLevel {
		IFACE, OP, IN, OUT
	}

	/**
	 * configurable logger instance
	 */
	private static Logger logger = Logger.getLogger(LogicMatcher.class);

	// for semantic matching
	protected SemanticHandler m_semHandler;

	protected CSDMRepository m_serviceRepository;
	protected CSDMRepository m_queryRepository;

	// for lexical matching
	protected LexicalHandler m_lexHandler;
	protected StopWordManager m_stopWordMan = new StopWordManager(XAM4SWSConfig.HANDLER_STOP_WORD_FILE);

	// training
	protected boolean m_generateTrainingData = false;
	/**
	 * The OLS generators are filled only from the CSV files given to the constructor and supply
	 * the weights. The two generators below are filled during matching and are what the getters
	 * return.
	 */
	protected LevelWeightGenerator m_levelWeightOLS = new LevelWeightGenerator(); // used to adapt level weights
	protected SubsumptionWeightGenerator m_subsumptionWeightOLS = new SubsumptionWeightGenerator(); // used to adapt subsumption weights
	protected LevelWeightGenerator m_levelWeightGen = new LevelWeightGenerator();
	protected SubsumptionWeightGenerator m_subsumWeightGen = new SubsumptionWeightGenerator();

	/**
	 * Constructor for LogicMatcher
	 * @param serviceRepo the repository of services to match against. For simple filtering use the same repository for services and queries
	 * @param queryRepo the repository of requests/queries
	 * @param semHandler the handler for accessing the ontologies
	 * @param genTrainingData true if training data should be generated (and stored) for classifier training
	 */
	public LogicMatcher(CSDMRepository serviceRepo, CSDMRepository queryRepo, 
			SemanticHandler semHandler, LexicalHandler lexHandler, boolean genTrainingData) {
		// Passes no training files, so the OLS generators stay empty even when the adaption flags
		// are on.
		this(serviceRepo, queryRepo, semHandler, lexHandler, genTrainingData, null, null);
	}

	/**
	 * Constructor for LogicMatcher
	 * @param serviceRepo the repository of services to match against. For simple filtering use the same repository for services and queries
	 * @param queryRepo the repository of requests/queries
	 * @param semHandler the handler for accessing the ontologies
	 * @param genTrainingData true if training data should be generated (and stored) for classifier training
	 * @param lwTrainingData the input parameters for the level weight adaption routine (OLS). used if LMATCHER_LW_USE_OLS_WEIGHT_ADAPTION flag is set to true
	 * @param swTrainingData the input parameters for the subsumption weight adaption routine (OLS) used if LMATCHER_SW_USE_OLS_WEIGHT_ADAPTION flag is set to true
	 */
	public LogicMatcher(CSDMRepository serviceRepo, CSDMRepository queryRepo, 
			SemanticHandler semHandler, LexicalHandler lexHandler, boolean genTrainingData, 
			File lwTrainingData, File swTrainingData) {
		m_generateTrainingData = genTrainingData;

		m_serviceRepository = serviceRepo;
		m_queryRepository = queryRepo;

		m_semHandler = semHandler;
		m_lexHandler = lexHandler;

		// set up OLS for determining level weights
		if (XAM4SWSConfig.LMATCHER_LW_USE_OLS_WEIGHT_ADAPTION) {
			// Training files are read only when the matching OLS flag is set and a file is given;
			// otherwise the generator stays empty.
			if (lwTrainingData != null)
				m_levelWeightOLS.readFromCSVFile(lwTrainingData, ";");
		}

		// set up OLS for determining subsumption weights
		if (XAM4SWSConfig.LMATCHER_SW_USE_OLS_WEIGHT_ADAPTION) {
			if (swTrainingData != null) {
				m_subsumptionWeightOLS.readFromCSVFile(swTrainingData, ";");
			}
		}
	}

	/**
	 * ranks the offers against the given request
	 * @param requestURL an URL to a static request
	 * @param offerURLs the URLs to the static offers
	 * @param domThreshold minimum DoM to segregate between matched and not-matched
	 * @param res where to store the results
	 * @return number of offerURLs added to res
	 */
	public int rankServices(URL requestURL, Vector<URL> offerURLs, double domThreshold, Vector<SortableMatchingResult> res) {
		// res is appended to, not cleared, so the return value counts only this call's additions.
		int servicesAdded = 0;

		// A request that is not in the query repository yields 0, and res is left untouched.
		CSDMService requestService = m_queryRepository.getService(requestURL);
		if (requestService == null) {
			return 0;
		}

		// prepare weights
		double[] levelWeights = null;
		double[] subsumptionWeightsIn = null;
		double[] subsumptionWeightsOut = null;

		// Weights are fitted once per request, before the offer loop, so every offer is scored
		// with the same weights.
		if (XAM4SWSConfig.LMATCHER_LW_USE_OLS_WEIGHT_ADAPTION) {
			URL excludeURL = null;
			// The request URL is handed over for exclusion only when cross validation is on;
			// otherwise null is passed.
			if (XAM4SWSConfig.LMATCHER_LW_USE_OLS_CROSS_VALIDATION)
				excludeURL = requestURL;
			levelWeights = m_levelWeightOLS.determineLevelWeights(excludeURL, XAM4SWSConfig.LMATCHER_LW_USE_OLS_CONSTANT);
			logger.info("OLS Level Weights: " + TrainingHelper.serializeArray(levelWeights, "; "));
		}

		if (XAM4SWSConfig.LMATCHER_SW_USE_OLS_WEIGHT_ADAPTION) {
			URL excludeURL = null;
			if (XAM4SWSConfig.LMATCHER_SW_USE_OLS_CROSS_VALIDATION)
				excludeURL = requestURL;
			subsumptionWeightsIn = m_subsumptionWeightOLS.determineWeights(excludeURL, XAM4SWSConfig.LMATCHER_SW_USE_OLS_CONSTANT, false);
			// Input and output weights come from the same training data. They differ only in the
			// final flag: false for inputs, true for outputs.
			subsumptionWeightsOut = m_subsumptionWeightOLS.determineWeights(excludeURL, XAM4SWSConfig.LMATCHER_SW_USE_OLS_CONSTANT, true);

			logger.info("Subsumption Weights In: " + TrainingHelper.serializeArray(subsumptionWeightsIn, "; "));
			logger.info("Subsumption Weights Out: " + TrainingHelper.serializeArray(subsumptionWeightsOut, "; "));
		}


		for (URL currOfferURL : offerURLs) {
			logger.debug("Logic matching against: " + IOUtilities.extractFileName(currOfferURL));

			CSDMService currOfferService = m_serviceRepository.getService(currOfferURL);
			// Offers missing from the service repository are skipped silently.
			if (currOfferService == null)
				continue;

			try {
				double dom = matchServices(requestService, currOfferService,
						requestURL, currOfferURL, levelWeights, subsumptionWeightsIn, subsumptionWeightsOut, null);
				// The threshold is inclusive: an offer scoring exactly domThreshold is kept.
				if (dom >= domThreshold) {
					res.add(new SortableMatchingResult(dom, currOfferURL));
					servicesAdded++;
				}
			} catch (Exception e) {
				// A failing offer is reported and skipped, and the remaining offers are still
				// matched.
				e.printStackTrace();
			}
		}

		logger.debug("Matching results (incl. similarity): " + res.toString());

		return servicesAdded;
	}

	/**
	 * Gets the training data generated for adjustment of final level weights
	 * @return the level weight training data
	 */
	public LevelWeightGenerator getLevelWeightTrainingData() {
		return m_levelWeightGen;
	}

	/**
	 * Gets the training data generated for adjustment of subsumption matching results weights
	 * @return the subsumption weight training data
	 */
	public SubsumptionWeightGenerator getSubsumptionWeightTrainingData() {
		return m_subsumWeightGen;
	}

	/**
	 * Computes the matching between the two provided WSDL file URLs.
	 * A convenience wrapper method for use in connection with GUI.
	 * @param serviceRequest Request
	 * @param serviceOffer Offer
	 */
	public HashMap<PairOfComponents,ComponentMatchingResult> matchServices(
			URL serviceRequest,
			URL serviceOffer) {
		HashMap<PairOfComponents,ComponentMatchingResult> res = new HashMap<PairOfComponents, ComponentMatchingResult>();
		// The services are built directly from the URLs, bypassing both repositories. Without URLs
		// and weights, no training data is recorded and the default weights apply. The degree of
		// match itself is discarded, and only the MMVis map is returned.
		this.matchServices(
				CSDMFactory.create(serviceRequest),
				CSDMFactory.create(serviceOffer),
				null,
				null,
				null,
				null,
				null,
				res);

		return res;
	}

	/**
	 * Computes the matching between the two provided CSDM Services.
	 * @param reqServ Request
	 * @param offServ Offer
	 * @return the overall degree of match
	 */
	public double matchServices (CSDMService reqServ, CSDMService offServ) {
		// With no URLs, weights or MMVis map, this only computes the degree of match using the
		// default weights.
		return matchServices(reqServ, offServ, null, null, null, null, null, null);
	}

	/**
	 * Computes the matching between the two provided CSDM Services. Collects
	 * training data for later use in the adjustment of weights.
	 * @param reqServ Request
	 * @param offServ Offer
	 * @param reqURL URL of the request (optional, only needed for collection of training data)
	 * @param offURL URL of the offer (optional, only needed for collection of training data)
	 * @param levelWeights weights for interface, operation, input and output level (at least 4 entries); null to use default weights
	 * @param mmResult Data structure to hold MMvis data (optional, for GUI)
	 * @return the overall degree of match
	 */
	public double matchServices (
			CSDMService reqServ, CSDMService offServ,
			URL reqURL, URL offURL, double[] levelWeights,
			double[] subsumptionWeightsIn, double[] subsumptionWeightsOut,
			HashMap<PairOfComponents,ComponentMatchingResult> mmResult ) {

		Vector<SubsumptionMatchingResult> currPairOfOpsSMRsIn = new Vector<SubsumptionMatchingResult>();
		Vector<SubsumptionMatchingResult> currPairOfOpsSMRsOut = new Vector<SubsumptionMatchingResult>();

		// op-by-op matching needed to avoid unwanted matches between parameters of different ops
		Vector<CSDMOperation> reqMatchingObjects = new Vector<CSDMOperation>();
		Vector<CSDMOperation> offMatchingObjects = new Vector<CSDMOperation>();

		Vector<CSDMInterface> reqAssocObjects = new Vector<CSDMInterface>();
		Vector<CSDMInterface> offAssocObjects = new Vector<CSDMInterface>();

		double weightIface = XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_IFACE;
		double weightOp = XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_OP;
		double weightIn = XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_IN;
		double weightOut = XAM4SWSConfig.LMATCHER_LEVEL_WEIGHT_OUT;
		// An array that is null or has fewer than four entries is ignored entirely, and all four
		// configured defaults apply. Entries beyond the fourth are never read.
		if (levelWeights != null && levelWeights.length >= 4) {
			weightIface = levelWeights[0];
			weightOp = levelWeights[1];
			weightIn = levelWeights[2];
			weightOut = levelWeights[3];
		}

		// extract operations
		for (CSDMInterface reqIface : reqServ.getInterfaces()) {
			for (CSDMOperation reqOp : reqIface.getOperations()) {
				// The interface is added once per operation, so reqAssocObjects and
				// reqMatchingObjects stay parallel. Index i gives an operation together with its
				// own interface, which the interface-level similarity relies on.
				reqAssocObjects.add(reqIface);
				reqMatchingObjects.add(reqOp);
			}
		}

		for (CSDMInterface offIface : offServ.getInterfaces()) {
			for (CSDMOperation offOp : offIface.getOperations()) {
				offAssocObjects.add(offIface);
				offMatchingObjects.add(offOp);
			}
		}

		int numReq = reqMatchingObjects.size();
		int numOff = offMatchingObjects.size();
		// If either service has no operations at all, the result is the minimum degree of match,
		// and no training data or MMVis data is produced.
		if (Math.min(numOff, numReq) == 0) {
			return XAM4SWSConfig.CORE_DOM_MINIMUM;
		}

		double[][] edgeWeights = new double[numReq][numOff];

		for (int currReq = 0; currReq < numReq; currReq++) {
			for (int currOff = 0; currOff < numOff; currOff++) {
				double sim = 0;
				double simIface = 0, simOp = 0, simIn = 0, simOut = 0;

				// handle interface annotations, if weight not 0
				if (weightIface != 0.0) {
					simIface = computeSimilarity(
							reqAssocObjects.get(currReq).getSemanticReferences(),
							offAssocObjects.get(currOff).getSemanticReferences(),
							reqAssocObjects.get(currReq).getQname(),
							offAssocObjects.get(currOff).getQname(),
							MatchingLevel.IFACE,
							null);
				}

				// handle op annotations, if weight not 0
				if (weightOp != 0.0) {
					simOp = computeSimilarity(
							reqMatchingObjects.get(currReq).getSemanticReferences(),
							offMatchingObjects.get(currOff).getSemanticReferences(),
							reqMatchingObjects.get(currReq).getQname(),
							offMatchingObjects.get(currOff).getQname(),
							MatchingLevel.OP,
							null);
				}

				// handle inputs if weight not 0
				if (weightIn != 0.0) {
					simIn = matchInputs(
							reqMatchingObjects.get(currReq),
							offMatchingObjects.get(currOff),
							currPairOfOpsSMRsIn,
							subsumptionWeightsIn,
							mmResult);
				}

				// handle outputs if weight not 0
				if (weightOut != 0.0) {
					simOut = matchOutputs(
							reqMatchingObjects.get(currReq),
							offMatchingObjects.get(currOff),
							currPairOfOpsSMRsOut,
							subsumptionWeightsOut,
							mmResult);
				}

				// Weighted sum of the four level similarities. For example, weights 0.25 each and
				// similarities 1, 0, 0.5 and 1 give 0.625.
				sim =	weightIface * simIface +
						weightOp * simOp +
						weightIn * simIn +
						weightOut * simOut;
				
				edgeWeights[currReq][currOff] = sim;

				// only generate training data for weight adjustment if asked for
				if (m_generateTrainingData && reqURL != null && offURL != null) {
					LevelWeightTrainingRecord tds = new LevelWeightTrainingRecord(reqURL, offURL, simIface, simOp, simIn, simOut);
					m_levelWeightGen.add(tds);

					// A subsumption record is added only when at least one input or output result
					// was collected for this operation pair.
					if (currPairOfOpsSMRsIn.size() > 0 || currPairOfOpsSMRsOut.size() > 0) {
						SubsumptionWeightTrainingRecord logtds = new SubsumptionWeightTrainingRecord(
								reqURL, offURL, currPairOfOpsSMRsIn, currPairOfOpsSMRsOut, XAM4SWSConfig.LMATCHER_RES_MERGER);
						m_subsumWeightGen.addDataSet(logtds);
						// The vectors are emptied after each record so the next operation pair
						// starts collecting from nothing. Without this, one record would carry the
						// subsumption results of several operation pairs.
						currPairOfOpsSMRsIn.clear();
						currPairOfOpsSMRsOut.clear();
					}
				}
			}
		}

		// compute the assignments
		int[][] assignment = XAM4SWSConfig.LMATCHER_MATCHING_ALGORITHM.computeAssignments(edgeWeights);

		// Provide data to MMVis
		if (mmResult != null) {
			for (int currReq = 0; currReq < numReq; currReq++) {
				for (int currOff = 0; currOff < numOff; currOff++) {
					boolean matched = false;
					// A pair counts as matched only if it appears in the assignment. Each check
					// scans the whole assignment list.
					for (int i=0; i<assignment.length; i++) {
						// The matrix is request-by-offer, so index 0 of each assignment row is the
						// operation request and index 1 the offer.
						int r = assignment[i][0];
						int o = assignment[i][1];

						if ((r==currReq) && (o==currOff))
							matched = true;
					}
					PairOfComponents poc = new PairOfComponents(
							reqMatchingObjects.get(currReq).getQname(),
							offMatchingObjects.get(currOff).getQname());

					SimilarityAssessment sa = new SimilarityAssessment(
							"Combined",
							"Hybrid",
							true,
							edgeWeights[currReq][currOff],
							"",
							"");

					ComponentMatchingResult cmr = new ComponentMatchingResult(matched);
					cmr.addSimilarityAssessment(sa);

					mmResult.put(poc, cmr);
				}
			}
		}

		// The overall degree of match is whatever LMATCHER_EVAL_OPERATION derives from the
		// assigned operation pairs, not the plain weighted sums.
		return XAM4SWSConfig.LMATCHER_EVAL_OPERATION.evaluate(edgeWeights, assignment);
	}

	/**
	 * Computes the matching between the two provided CSDM Operations
	 * on the inputs level and the hierarchy level currently set.
	 * @param reqOp Request
	 * @param offOp Offer
	 * @param smResults list where the intermediate subsumption degrees of match are stored when training data is generated
	 * @param subsumptionWeights weights for subsumption similarity, null for default
	 * @param mmResult result for MMVisualizer, null if not needed (but attention: may slow down the program)
	 * @return the overall degree of match
	 */
	public double matchInputs (CSDMOperation reqOp, CSDMOperation offOp,
			Vector<SubsumptionMatchingResult> smResults, double[] subsumptionWeights,
			HashMap<PairOfComponents,ComponentMatchingResult> mmResult) {

		// Parameter-by-parameter matching needed to avoid unwanted matches between parameters of different messages
		Vector<CSDMParameter> reqMatchingObjects = new Vector<CSDMParameter>();
		Vector<CSDMParameter> offMatchingObjects = new Vector<CSDMParameter>();

		// extract the objects to be matched against each other, consider the hierarchy level restriction
		for (CSDMMessageReference reqInput : reqOp.getInputs()) {
			for (CSDMParameter reqInputParam : reqInput.getParameters()) {
				// The comparison is inclusive: a parameter exactly at
				// LMATCHER_PARAMETER_MATCHING_DEPTH is still matched.
				if (reqInputParam.getHierarchyLevel() <= XAM4SWSConfig.LMATCHER_PARAMETER_MATCHING_DEPTH) {
					reqMatchingObjects.add(reqInputParam);
				}
			}
		}

		for (CSDMMessageReference offInput : offOp.getInputs()) {
			for (CSDMParameter offInputParam : offInput.getParameters()) {
				if (offInputParam.getHierarchyLevel() <= XAM4SWSConfig.LMATCHER_PARAMETER_MATCHING_DEPTH) {
					offMatchingObjects.add(offInputParam);
				}
			}
		}

		int numReq = reqMatchingObjects.size();
		int numOff = offMatchingObjects.size();

		// An operation with no parameters on either side at this direction counts as a perfect
		// match, since nothing is required and nothing is offered.
		if (numReq == 0 && numOff == 0)
			return XAM4SWSConfig.CORE_DOM_MAXIMUM;

		// If only one side has parameters, the result is the minimum degree of match.
		if (Math.min(numOff, numReq) == 0)
			return XAM4SWSConfig.CORE_DOM_MINIMUM;

		// compute the edge weights (offers as rows, requests as columns)
		double[][] edgeWeights = new double[numOff][numReq];

		for (int currOff = 0; currOff < numOff; currOff++) {
			for (int currReq = 0; currReq < numReq; currReq++) {
				edgeWeights[currOff][currReq] = computeSimilarity(
						reqMatchingObjects.get(currReq).getSemanticReferences(),
						offMatchingObjects.get(currOff).getSemanticReferences(),
						reqMatchingObjects.get(currReq).getQname(),
						offMatchingObjects.get(currOff).getQname(),
						MatchingLevel.IN,
						subsumptionWeights);
			}
		}

		// compute the assignments
		int[][] assignment = XAM4SWSConfig.LMATCHER_MATCHING_ALGORITHM.computeAssignments(edgeWeights);

		double sum = XAM4SWSConfig.LMATCHER_EVAL_INPUT.evaluate(edgeWeights, assignment);

		// only generate training data for weight adjustment if asked for
		if (m_generateTrainingData) {
			for (int i=0; i<assignment.length; i++) {
				// Index 0 is the offer row and index 1 the request column, matching the
				// offer-by-request layout of edgeWeights above.
				int r = assignment[i][1];
				int o = assignment[i][0];

				SubsumptionMatchingResult smr = computeSubsumptionDoM(
						reqMatchingObjects.get(r).getSemanticReferences(),
						offMatchingObjects.get(o).getSemanticReferences());

				smResults.add(smr);
			}
		}

		// Provide data to MMVis
		if (mmResult != null) {
			for (int currReq = 0; currReq < numReq; currReq++) {
				for (int currOff = 0; currOff < numOff; currOff++) {
					boolean matched = false;
					for (int i=0; i<assignment.length; i++) {
						// The same swapped reading as in the training branch. edgeWeights is then
						// read as [currOff][currReq].
						int r = assignment[i][1];
						int o = assignment[i][0];

						if ((r==currReq) && (o==currOff))
							matched = true;
					}
					PairOfComponents poc = new PairOfComponents(
							reqMatchingObjects.get(currReq).getQname(),
							offMatchingObjects.get(currOff).getQname());

					SimilarityAssessment sa = new SimilarityAssessment(
							"Combined",
							"Hybrid",
							true,
							edgeWeights[currOff][currReq],
							"",
							"");

					ComponentMatchingResult cmr = new ComponentMatchingResult(matched);
					cmr.addSimilarityAssessment(sa);

					mmResult.put(poc, cmr);
				}
			}
			return sum;
		}


		return sum;
	}

	/**
	 * Computes the matching between the two provided CSDM Operations.
	 * This implementation "masks" the outputs on the same level as inputs.
	 * It considers the hierarchy level set in the configuratable too.
	 * @param reqOp Request
	 * @param offOp Offer
	 * @param smResults list where the intermediate subsumption degrees of match are stored when training data is generated
	 * @param subsumptionWeights weights for subsumption similarity, null for default
	 * @param mmResult result for MMVisualizer, null if not needed (but attention: may slow down the program)
	 * @return the overall degree of match
	 */
	public double matchOutputs (CSDMOperation reqOp, CSDMOperation offOp,
			Vector<SubsumptionMatchingResult> smResults, double[] subsumptionWeights,
			HashMap<PairOfComponents,ComponentMatchingResult> mmResult) {

		// Parameter-by-parameter matching needed to avoid unwanted matches between parameters of different messages
		Vector<CSDMParameter> reqMatchingObjects = new Vector<CSDMParameter>();
		Vector<CSDMParameter> offMatchingObjects = new Vector<CSDMParameter>();

		// extract the objects to be matched against each other, consider the hierarchy level restriction
		for (CSDMMessageReference reqOutput : reqOp.getOutputs()) {
			for (CSDMParameter reqOutputParam : reqOutput.getParameters()) {
				// The comparison is inclusive, as with inputs.
				if (reqOutputParam.getHierarchyLevel() <= XAM4SWSConfig.LMATCHER_PARAMETER_MATCHING_DEPTH) {
					reqMatchingObjects.add(reqOutputParam);
				}
			}
		}

		for (CSDMMessageReference offOutput : offOp.getOutputs()) {
			for (CSDMParameter offOutputParam : offOutput.getParameters()) {
				if (offOutputParam.getHierarchyLevel() <= XAM4SWSConfig.LMATCHER_PARAMETER_MATCHING_DEPTH) {
					offMatchingObjects.add(offOutputParam);
				}
			}
		}

		int numReq = reqMatchingObjects.size();
		int numOff = offMatchingObjects.size();

		// No outputs on either side is a perfect match; outputs on only one side give the minimum
		// degree of match.
		if (numReq == 0 && numOff == 0)
			return XAM4SWSConfig.CORE_DOM_MAXIMUM;

		if (Math.min(numOff, numReq) == 0)
			return XAM4SWSConfig.CORE_DOM_MINIMUM;

		// compute the edge weights
		double[][] edgeWeights = new double[numReq][numOff];

		for (int currReq = 0; currReq < numReq; currReq++) {
			for (int currOff = 0; currOff < numOff; currOff++) {
				edgeWeights[currReq][currOff] = computeSimilarity(
						reqMatchingObjects.get(currReq).getSemanticReferences(),
						offMatchingObjects.get(currOff).getSemanticReferences(),
						reqMatchingObjects.get(currReq).getQname(),
						offMatchingObjects.get(currOff).getQname(),
						MatchingLevel.OUT,
						subsumptionWeights);
			}
		}

		// compute the assignments
		int[][] assignment = XAM4SWSConfig.LMATCHER_MATCHING_ALGORITHM.computeAssignments(edgeWeights);

		double sum = XAM4SWSConfig.LMATCHER_EVAL_OUTPUT.evaluate(edgeWeights, assignment);

		// only generate training data for weight adjustment if asked for
		if (m_generateTrainingData) {
			for (int i=0; i<assignment.length; i++) {
				// Here the matrix is request-by-offer, so index 0 is the request and index 1 the
				// offer, the reverse of matchInputs.
				int r = assignment[i][0];
				int o = assignment[i][1];

				SubsumptionMatchingResult smr = computeSubsumptionDoM(
						reqMatchingObjects.get(r).getSemanticReferences(),
						offMatchingObjects.get(o).getSemanticReferences());

				smResults.add(smr);
			}
		}

		// Provide data to MMVis
		if (mmResult != null) {
			for (int currReq = 0; currReq < numReq; currReq++) {
				for (int currOff = 0; currOff < numOff; currOff++) {
					boolean matched = false;
					for (int i=0; i<assignment.length; i++) {
						int r = assignment[i][0];
						int o = assignment[i][1];

						if ((r==currReq) && (o==currOff))
							matched = true;
					}
					PairOfComponents poc = new PairOfComponents(
							reqMatchingObjects.get(currReq).getQname(),
							offMatchingObjects.get(currOff).getQname());

					SimilarityAssessment sa = new SimilarityAssessment(
							"Combined",
							"Hybrid",
							true,
							edgeWeights[currReq][currOff],
							"",
							"");

					ComponentMatchingResult cmr = new ComponentMatchingResult(matched);
					cmr.addSimilarityAssessment(sa);

					mmResult.put(poc, cmr);
				}
			}
			return sum;
		}

		return sum;
	}

	/**
	 * Computes the similarity between two concept sets. First a semantic based matching
	 * is done (configuration based) and if this fails a name based similarity is computed.
	 * @param reqMrefs set of concepts defining the request part
	 * @param offMrefs set of concepts defining the offer part
	 * @param reqQName, name of component for fallback strategy
	 * @param offQName, name of component for fallback strategy
	 * @param matLevel the matching level; selects the subsumption weights for inputs or outputs
	 * @param subsumptionWeights weights for subsumption similarity, null for default
	 * @return the matching degree between 0 and 1
	 */
	public double computeSimilarity(Vector<URI> reqMrefs, Vector<URI> offMrefs, QName reqQName, QName offQName, MatchingLevel matLevel, double[] subsumptionWeights) {
		// cases: request or offer annotations are missing, fallback on name similarity or return 0
		if (reqMrefs.size() < 1 || offMrefs.size() < 1) {

			// When annotations are missing, component names are compared instead, but only if
			// fallback is enabled and both QNames are present. The parameter-level callers always
			// pass QNames.
			if (XAM4SWSConfig.LMATCHER_APPLY_FALLBACK_STRATEGIES && reqQName != null && offQName != null) {
				return computeNameSimilarity(
						reqQName.getLocalPart(),
						offQName.getLocalPart());
			} else {
				return XAM4SWSConfig.CORE_DOM_MINIMUM;
			}
		}

		// concepts the reasoner cannot handle: fallback on the concept names or return 0
		if (!(m_semHandler.refreshReasoner(reqMrefs.get(0)) && m_semHandler.refreshReasoner(offMrefs.get(0)))) {
			// This fallback compares URI fragments, unlike the first fallback, which compares
			// component local names.
			if (XAM4SWSConfig.LMATCHER_APPLY_FALLBACK_STRATEGIES)
				return computeNameSimilarity(
						reqMrefs.get(0).getFragment(),
						offMrefs.get(0).getFragment());
			else
				return XAM4SWSConfig.CORE_DOM_MINIMUM;
		}

		// The measure is selected by exact, case-sensitive string comparison. Any unrecognised
		// value yields the minimum degree of match.
		if (XAM4SWSConfig.LMATCHER_SIMILARITY_MEASURE.equals("cov")) {
			// Only the first URI of each annotation vector takes part in the semantic measures.
			// Further annotations are ignored.
			return ComputeCoverageSimilarity(reqMrefs.get(0), offMrefs.get(0));

		} else if (XAM4SWSConfig.LMATCHER_SIMILARITY_MEASURE.equals("log")) {
			return computeSubsumptionSimilarity(reqMrefs.get(0), offMrefs.get(0), matLevel, subsumptionWeights);

		} else if (XAM4SWSConfig.LMATCHER_SIMILARITY_MEASURE.equals("resnik")) {
			return computeResnikSimilarity(reqMrefs.get(0), offMrefs.get(0));

		} else if (XAM4SWSConfig.LMATCHER_SIMILARITY_MEASURE.equals("lin")) {
			return computeLinSimilarity(reqMrefs.get(0), offMrefs.get(0));

		} else if (XAM4SWSConfig.LMATCHER_SIMILARITY_MEASURE.equals("jc")) {
			return computeJiangConrathSimilarity(reqMrefs.get(0), offMrefs.get(0));

		} else if (XAM4SWSConfig.LMATCHER_SIMILARITY_MEASURE.equals("pl")) {
			return computePathLengthSimilarity(reqMrefs.get(0), offMrefs.get(0));

		} else {
			return XAM4SWSConfig.CORE_DOM_MINIMUM;
		}
	}

	/**
	 * Computes the mutual coverage value between two concepts.
	 * @param reqMref URI of the Request's concept
	 * @param offMref URI of the Offer's concept
	 * @return the matching degree between 0 and 1
	 */
	public double ComputeCoverageSimilarity(URI reqMref, URI offMref) {
		// The handler's value is scaled by CORE_DOM_MAXIMUM. With a maximum of 1 and a coverage of
		// 0.4, the result is 0.4.
		return XAM4SWSConfig.CORE_DOM_MAXIMUM * m_semHandler.computeMutualCoverage(reqMref, offMref);
	}

	/**
	 * Computes a Resnik similarity value between two concepts.
	 * @param reqMref URI of the Request's concept
	 * @param offMref URI of the Offer's concept
	 * @return the matching degree between 0 and 1
	 */
	public double computeResnikSimilarity(URI reqMref, URI offMref) {
		return XAM4SWSConfig.CORE_DOM_MAXIMUM * m_semHandler.computeResnikSimilarity(reqMref, offMref);
	}

	/**
	 * Computes a Lin similarity value between two concepts.
	 * @param reqMref URI of the Request's concept
	 * @param offMref URI of the Offer's concept
	 * @return the matching degree between 0 and 1
	 */
	public double computeLinSimilarity(URI reqMref, URI offMref) {
		return XAM4SWSConfig.CORE_DOM_MAXIMUM * m_semHandler.computeLinSimilarity(reqMref, offMref);
	}

	/**
	 * Computes a Jiang-Conrath similarity value between two concepts.
	 * @param reqMref URI of the Request's concept
	 * @param offMref URI of the Offer's concept
	 * @return the matching degree between 0 and 1
	 */
	public double computeJiangConrathSimilarity(URI reqMref, URI offMref) {
		return XAM4SWSConfig.CORE_DOM_MAXIMUM * m_semHandler.computeJiangConrathSimilarity(reqMref, offMref);
	}

	/**
	 * Computes a path length similarity value between two concepts.
	 * @param reqMref URI of the Request's concept
	 * @param offMref URI of the Offer's concept
	 * @return the matching degree between 0 and 1
	 */
	public double computePathLengthSimilarity(URI reqMref, URI offMref) {
		// Integer.MAX_VALUE means no path between the concepts
		int pathLength = m_semHandler.computeShortestPathLength(reqMref, offMref);

		// Integer.MAX_VALUE signals that no path exists; that case gives the minimum degree of
		// match rather than being merged.
		if (pathLength != Integer.MAX_VALUE)
			return XAM4SWSConfig.CORE_DOM_MAXIMUM * XAM4SWSConfig.LMATCHER_RES_MERGER.merge(1.0, pathLength);
		else
			return XAM4SWSConfig.CORE_DOM_MINIMUM;
	}

	/**
	 * Computes a name similarity value between two operation names, input parameter names or output parameter names.
	 * Implemented with optimal bipartite assignments algorithm.
	 * @param reqName the name of the Request's concept
	 * @param offName the name of the Offer's concept
	 * @return the matching degree between 0 and 1
	 */
	public double computeNameSimilarity(String reqName, String offName) {
		if (reqName == null || offName == null) {
			return XAM4SWSConfig.CORE_DOM_MINIMUM;
		}

		// Identical names score the maximum directly, without splitting or stop word removal.
		if (reqName.equals(offName)) {
			return XAM4SWSConfig.CORE_DOM_MAXIMUM;
		}

		// split up into terms
		Vector<String> reqTerms = m_lexHandler.splitIntoWords(reqName, !XAM4SWSConfig.LMATCHER_APPLY_COMPLEX_WORD_SPLIT);
		Vector<String> offTerms = m_lexHandler.splitIntoWords(offName, !XAM4SWSConfig.LMATCHER_APPLY_COMPLEX_WORD_SPLIT);

		// remove stop words
		reqTerms = m_stopWordMan.removeStopWords(reqTerms);
		offTerms = m_stopWordMan.removeStopWords(offTerms);

		// for optimal matching
		int numReq = reqTerms.size();
		int numOff = offTerms.size();

		// Stop word removal can empty a term list, for example for a name made only of stop words.
		// That case scores the minimum degree of match.
		if (Math.min(numOff, numReq) == 0) {
			return XAM4SWSConfig.CORE_DOM_MINIMUM;
		}

		double[][] edgeWeights = new double[numReq][numOff];

		for (int currReq = 0; currReq < numReq; currReq++) {
			for (int currOff = 0; currOff < numOff; currOff++) {
				double wordDist = m_lexHandler.computeWordDistance(reqTerms.get(currReq), offTerms.get(currOff), false);
				// Integer.MAX_VALUE is widened to double for this comparison and marks terms with
				// no word distance; such pairs get weight 0.
				if (wordDist != Integer.MAX_VALUE) {
					// wordDist is a double, so this is floating-point division. A distance of 4
					// gives 0.25 times CORE_DOM_MAXIMUM.
					edgeWeights[currReq][currOff] = 1/wordDist * XAM4SWSConfig.CORE_DOM_MAXIMUM;
				} else {
					edgeWeights[currReq][currOff] = 0;
				}
			}
		}

		// compute the assignments
		int[][] assignment = XAM4SWSConfig.LMATCHER_MATCHING_ALGORITHM.computeAssignments(edgeWeights);
		return XAM4SWSConfig.LMATCHER_EVAL_NAME_SIMILARITY.evaluate(edgeWeights, assignment);
	}

	/**
	 * Computes the subsumption degree of match.
	 * This version uses the first URI in the request and offer vectors, respectively.
	 * @param reqMrefs Vector of Request's concepts
	 * @param offMrefs Vector of Offer's concepts
	 * @return corresponding subsumption degree of match, null if a vector is null or empty
	 */
	public SubsumptionMatchingResult computeSubsumptionDoM(Vector<URI> reqMrefs, Vector<URI> offMrefs) {
		if (reqMrefs == null || offMrefs == null) {
			return null;
		}
		// Both null and empty vectors yield null rather than a FAIL result, so callers collecting
		// these results may receive null entries.
		if (reqMrefs.size() == 0 || offMrefs.size() == 0) {
			return null;
		}

		return m_semHandler.computeSubsumptionMatch(reqMrefs.get(0), offMrefs.get(0));
	}

	/**
	 * Computes a numeric similarity from the subsumption degree of match (fail, exact, super, sub)
	 * and the path length between the two concepts.
	 */
	public double computeSubsumptionSimilarity(URI reqMref, URI offMref, MatchingLevel matLevel, double[] subsumptionWeights) {
		SubsumptionMatchingResult smr = m_semHandler.computeSubsumptionMatch(reqMref, offMref);

		double equivExact = XAM4SWSConfig.LMATCHER_EQUIV_IN_EXACT;
		double equivSuper = XAM4SWSConfig.LMATCHER_EQUIV_IN_SUPER;
		double equivSub = XAM4SWSConfig.LMATCHER_EQUIV_IN_SUB;
		double equivFail = XAM4SWSConfig.LMATCHER_EQUIV_IN_FAIL;

		// The input defaults apply to every level except OUT, including IFACE and OP.
		if (matLevel == MatchingLevel.OUT) {
			equivExact = XAM4SWSConfig.LMATCHER_EQUIV_OUT_EXACT;
			equivSuper = XAM4SWSConfig.LMATCHER_EQUIV_OUT_SUPER;
			equivSub = XAM4SWSConfig.LMATCHER_EQUIV_OUT_SUB;
			equivFail = XAM4SWSConfig.LMATCHER_EQUIV_OUT_FAIL;
		}

		// Explicit weights replace the defaults for every level. They are read in the order exact,
		// super, sub, fail, so at least four entries are required.
		if (subsumptionWeights != null) {
			equivExact = subsumptionWeights[0];
			equivSuper = subsumptionWeights[1];
			equivSub = subsumptionWeights[2];
			equivFail = subsumptionWeights[3];
		}

		// A DoM level other than the four handled below leaves the minimum value before merging.
		double numericDoM = XAM4SWSConfig.CORE_DOM_MINIMUM;

		if (smr.m_domLevel == SubsumptionMatchingResult.DoMLevel.FAIL)
			numericDoM = equivFail;
		else if (smr.m_domLevel == SubsumptionMatchingResult.DoMLevel.EXACT)
			numericDoM = equivExact;
		else if (smr.m_domLevel == SubsumptionMatchingResult.DoMLevel.SUPER)
			numericDoM = equivSuper;
		else if (smr.m_domLevel == SubsumptionMatchingResult.DoMLevel.SUB)
			numericDoM = equivSub;

		// The weighted DoM level is combined with the path length between the two concepts by the
		// configured merger.
		return XAM4SWSConfig.LMATCHER_RES_MERGER.merge(numericDoM, smr.m_pathLength);
	}

	public static void main(String[] args) throws MalformedURLException {
		// The configuration is loaded before the matcher is built, because field initialisers and
		// the constructor read XAM4SWSConfig.
		XAM4SWSConfig.updateConfiguration();

		String folder = new File("testcollections/sawsdl-tc1/services/sawsdl/").toURI().toString();
		String suffix = ".wsdl";

		URL request = new URL(folder + "book_price_service" + suffix);
		URL offer = new URL(folder + "novel_price_service" + suffix);

		CSDMRepository repo = new CSDMRepository();
		SemanticHandler ont = new SemanticHandler();
		LexicalHandler lh = new LexicalHandler();

		// One repository serves as both service and query repository, which is the
		// simple-filtering setup described at the constructor. Registration can follow
		// construction because services are looked up only when matching.
		LogicMatcher re = new LogicMatcher(repo, repo, ont, lh, true);
		repo.register(request);
		repo.register(offer);

		logger.info(CSDMSerializer.serializeToTree(repo.getService(request)));

		HashMap<PairOfComponents, ComponentMatchingResult> mmResult = new HashMap<PairOfComponents, ComponentMatchingResult>();
		System.out.println(re.matchServices(repo.getService(request), repo.getService(offer), null, null, null, null, null, mmResult));

		System.out.println(mmResult);
	}
}
