package de.dfki.isem.s3.sawsdl;

import de.dfki.isem.AddToIndexEventHandler;
import de.dfki.isem.ISeM;
import de.dfki.isem.ISeMReasoner;
import de.dfki.isem.ProcessClassesEventHandler;
import de.dfki.isem.PruningSVMAggregation;
import de.dfki.isem.RemoveFromIndexEventHandler;
import de.dfki.s2m2de.MatchingSetup;
import de.dfki.s2m2de.expression.Average;
import de.dfki.s2m2de.expression.BooleanAsDouble;
import de.dfki.s2m2de.expression.CachedExpression;
import de.dfki.s2m2de.expression.Concatenation;
import de.dfki.s2m2de.expression.ConditionalExpression;
import de.dfki.s2m2de.expression.Conjunction;
import de.dfki.s2m2de.expression.Disjunction;
import de.dfki.s2m2de.expression.Expression;
import de.dfki.s2m2de.expression.ExpressionEvaluationException;
import de.dfki.s2m2de.expression.FixedValue;
import de.dfki.s2m2de.expression.GreaterEquals;
import de.dfki.s2m2de.expression.Inverse;
import de.dfki.s2m2de.expression.Maximum;
import de.dfki.s2m2de.expression.Negation;
import de.dfki.s2m2de.expression.ServiceConceptsFilter;
import de.dfki.s2m2de.expression.ServiceLevelConceptsEvaluation;
import de.dfki.s2m2de.expression.ServiceLevelLiteralsEvaluation;
import de.dfki.s2m2de.expression.True;
import de.dfki.s2m2de.expression.bpg.BipartiteGraphMatching;
import de.dfki.s2m2de.expression.svm.SVMAggregation;
import de.dfki.s2m2de.expression.svm.SVMException;
import de.dfki.s2m2de.expression.svm.Sample;
import de.dfki.s2m2de.expression.svm.TrainingSet;
import de.dfki.s2m2de.inference.dl.DLReasoner;
import de.dfki.s2m2de.inference.dl.NotSupportedException;
import de.dfki.s2m2de.inference.dl.pellet.PelletReasoner;
import de.dfki.s2m2de.inference.dl.pellet.StructuralConceptSimilarity;
import de.dfki.s2m2de.ranking.RankByCategory;
import de.dfki.s2m2de.ranking.RankDescending;
import de.dfki.s2m2de.ranking.RankingOrder;
import de.dfki.s2m2de.service.ServiceRegistry;
import de.dfki.s2m2de.service.ServiceView;
import de.dfki.s2m2de.service.ViewGenerationException;
import de.dfki.s2m2de.textsim.Cosine;
import de.dfki.s2m2de.textsim.Index;
import de.dfki.s2m2de.textsim.IndexException;
import de.dfki.s2m2de.textsim.LossOfInformation;
import de.dfki.s2m2de.textsim.TextSimilarityMeasure;
import de.dfki.s2m2de.textsim.lucene.LuceneMemoryIndex;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Factory class that creates matchers wrapped in instances of class
 * {@link ISeM}. SAWSDL version.
 * 
 */
public class ISeMFactorySAWSDL {

    /** The log4j logger. */
    private static Logger logger = Logger.getLogger(ISeMFactorySAWSDL.class);

    /**
     * Hidden Constructor.
     */
    private ISeMFactorySAWSDL() {
    };

    /** The sawsdl view extractor{@link SAWSDLExtractor} instance used. */
    private static final SAWSDLExtractor sawsdlViewExtractor = new SAWSDLExtractor();

    /**
     * Returns the view extractor.
     * 
     * @return {@link SAWSDLExtractor} Instance.
     */
    public static SAWSDLExtractor getViewExtractor() {
        // Every setup and registry handler in this class shares this one extractor instance.
        return sawsdlViewExtractor;
    }

    /**
     * Create a variety of logic based filters. These need to be aggregated
     * (e.g. SVM) before they can be used for ranking.
     * 
     * @param reasoner
     *            {@link DLReasoner} implementation used for inference.
     * @return List of logic based filters.
     * @throws NotSupportedException
     *             If the inference service does not support the required
     *             methods.
     */
    public static List<Expression<ServiceView, Boolean>> createLogicBasedFilters(
	    DLReasoner reasoner) throws NotSupportedException {

	// The order of this list matters. Exact, plugin, subsumes and subsumed by sit at indices 0 to
	// 3 and the catch-all True is last. RankByCategory ranks in this order, and the hybrid
	// approximated filters pick indices 0 to 3 by position.
	List<Expression<ServiceView, Boolean>> filters = new LinkedList<Expression<ServiceView, Boolean>>();

	// ===================
	// Exact match
	// ===================
	// input(request, reasoner) == input(offer, reasoner) AND output(request,
	// reasoner) == output(offer, reasoner)
	ServiceConceptsFilter inputExact = new ServiceConceptsFilter(
		new Inverse<Boolean>(
			new GreaterEquals<Double>(
				new BipartiteGraphMatching<Boolean>(
					new BooleanAsDouble(
						reasoner.getConceptEquivalence())),
				new FixedValue<Double>(1.0))), "input");
	// Only a matching score of at least 1.0 passes, so any lower score fails. The input side above
	// is wrapped in Inverse and this output side is not. Keep that asymmetry when changing either
	// side.
	ServiceConceptsFilter outputExact = new ServiceConceptsFilter(
		new GreaterEquals<Double>(
			new BipartiteGraphMatching<Boolean>(
				new BooleanAsDouble(
					reasoner.getConceptEquivalence())),
			new FixedValue<Double>(1.0)), "output");
	// Exact needs both the input and the output check to hold on the same request/offer view.
	Conjunction<ServiceView> exactFilter = new Conjunction<ServiceView>(
		inputExact, outputExact);
	filters.add(exactFilter);

	// ===================
	// Plugin and subsumes
	// ===================
	// input(offer, reasoner) > input(request, reasoner) AND output(offer,
	// reasoner) >= output(request, reasoner)
	CachedExpression<ServiceView, Boolean> inputSubsumes = new CachedExpression<ServiceView, Boolean>(
		new ServiceConceptsFilter(
			new Inverse<Boolean>(
				new GreaterEquals<Double>(
					new BipartiteGraphMatching<Boolean>(
						new BooleanAsDouble(
							reasoner.getConceptSubsumption())),
					new FixedValue<Double>(1.0))), "input"));

	// Plugin
	ServiceConceptsFilter outputPlugin = new ServiceConceptsFilter(
		new GreaterEquals<Double>(
			new BipartiteGraphMatching<Boolean>(
				new BooleanAsDouble(
					reasoner.getLeastGenericConcept())),
			new FixedValue<Double>(1.0)), "output");
	// inputSubsumes is one shared CachedExpression used by the plugin, subsumes and subsumed-by
	// conjunctions. The input check is computed once per view and reused by all three.
	Conjunction<ServiceView> pluginFilter = new Conjunction<ServiceView>(
		inputSubsumes, outputPlugin);
	filters.add(pluginFilter);

	// Subsumes
	ServiceConceptsFilter outputSubsumes = new ServiceConceptsFilter(
		new GreaterEquals<Double>(
			new BipartiteGraphMatching<Boolean>(
				new BooleanAsDouble(
					reasoner.getConceptSubsumption())),
			new FixedValue<Double>(1.0)), "output");
	// Subsumes differs from plugin only in the output relation: concept subsumption here, least
	// generic concept there.
	Conjunction<ServiceView> subsumesFilter = new Conjunction<ServiceView>(
		inputSubsumes, outputSubsumes);
	filters.add(subsumesFilter);

	// Subsumed by
	ServiceConceptsFilter outputSubsumedBy = new ServiceConceptsFilter(
		new GreaterEquals<Double>(
			new BipartiteGraphMatching<Boolean>(
				new BooleanAsDouble(
					reasoner.getLeastSpecificConcept())),
			new FixedValue<Double>(1.0)), "output");
	// Subsumed by uses the least specific concept relation on outputs, with the same shared input
	// check.
	Conjunction<ServiceView> subsumedByFilter = new Conjunction<ServiceView>(
		inputSubsumes, outputSubsumedBy);
	filters.add(subsumedByFilter);

	// ==============
	// No logical match
	// ==============
	filters.add(new True());

	// Every request/offer pair satisfies at least the final True filter, so it lands in some
	// category.
	return filters;
    }

    /**
     * Create a SVM based aggregation over a set of logic based filters.
     * 
     * @param reasoner
     *            {@link DLReasoner} implementation used for inference.
     * @return List of logic based SVM filters.
     * @throws NotSupportedException
     *             If the inference service does not support the required
     *             methods.
     */
    public static SVMAggregation<ServiceView> createLogicBasedSVMFilter(
	    DLReasoner reasoner) throws NotSupportedException {

	// create feature space
	List<Expression<ServiceView, Boolean>> lbFilters = createLogicBasedFilters(reasoner);
	// Each boolean filter becomes one numeric feature, in list order. That gives five features,
	// the last coming from True.
	Vector<Expression<ServiceView, Double>> featureSpace = new Vector<Expression<ServiceView, Double>>();
	for (Expression<ServiceView, Boolean> filter : lbFilters) {
	    featureSpace.add(new BooleanAsDouble(filter));
	}

	// create aggregation
	return new SVMAggregation<ServiceView>(featureSpace);
    }

    /**
     * Initializes the {@link MatchingSetup} based on a {@link DLReasoner}
     * implementation. Matching consists of a series of logic based filters and
     * a filter based ranking.
     * <p>
     * These are the filters used:
     * <ol>
     * <li>Exact match: Input and output of both offer and request are
     * equivalent.</li>
     * <li>Plugin: Input from offer subsumes input of request and all outputs
     * from offer are more specific than the most generic output from request.</li>
     * <li>And subsumes/subsumed by.</li>
     * <li>No logical match.</li>
     * </ol>
     * 
     * @param reasoner
     *            {@link DLReasoner} implementation used for inference.
     * @return {@link MatchingSetup}
     * @throws NotSupportedException
     *             If the inference service does not support the required
     *             methods.
     */
    public static MatchingSetup createLogicBasedSetup(DLReasoner reasoner)
	    throws NotSupportedException {

	List<Expression<ServiceView, Boolean>> filters = ISeMFactorySAWSDL
		.createLogicBasedFilters(reasoner);
	// The ranking gets the ordered list, because category order comes from list position. The
	// HashSet below keeps no order and only tells the setup which expressions to evaluate.
	RankingOrder rankingOrder = new RankByCategory(filters);

	return new MatchingSetup(sawsdlViewExtractor,
		new HashSet<Expression<ServiceView, ?>>(filters), rankingOrder);
    }

    /**
     * Initializes the {@link MatchingSetup} based on a {@link DLReasoner}
     * implementation. Matching consists of a SVM based aggregation over a
     * series of logic based filters and a filter based ranking.
     * 
     * @param reasoner
     *            {@link DLReasoner} implementation used for inference.
     * @return {@link MatchingSetup}
     * @throws NotSupportedException
     *             If the inference service does not support the required
     *             methods.
     */
    public static MatchingSetup createLogicBasedSVMSetup(DLReasoner reasoner)
	    throws NotSupportedException {

	SVMAggregation<ServiceView> svmAggregation = createLogicBasedSVMFilter(reasoner);

	// The single SVM score is both the only evaluated expression and the ranking key.
	RankingOrder rankingOrder = new RankDescending(svmAggregation);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();
	filters.add(svmAggregation);

	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    /**
     * Creates a new {@link ISeM} matcher instance that uses a logic based
     * matching approach. Matching consists of a series of logic based filters
     * and a filter based ranking.
     * <p>
     * These are the filters used:
     * <ol>
     * <li>Exact match: Input and output of both offer and request are
     * equivalent.</li>
     * <li>Plugin: Input from offer subsumes input of request and all outputs
     * from offer are more specific than the most generic output from request.</li>
     * <li>And subsumes/subsumed by.</li>
     * <li>No logical match.</li>
     * </ol>
     * 
     * @return {@link ISeM} matcher instance.
     */
    public static ISeM createLogicBasedMatcher() {

	// Logic-only matcher. The Pellet reasoner is connected to the registry only through the
	// processClasses handler added on registration.
	ServiceRegistry registry;
	PelletReasoner reasoner;
	MatchingSetup setup;

	// create components
	registry = new SAWSDLRegistry();
	reasoner = new PelletReasoner();

	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);

	// create setup
	try {
	    setup = ISeMFactorySAWSDL.createLogicBasedSetup(reasoner);
	} catch (NotSupportedException e) {
	    // An unsupported reasoner yields null without logging, so callers must check the result.
	    return null;
	}

	// create matcher instance
	return new ISeM(registry, setup);
    }

    /**
     * Creates a new {@link ISeM} matcher instance that uses a logic based
     * matching approach. Matching consists of a SVM based aggregation over a
     * series of logic based filters and a filter based ranking.
     * 
     * @param trainingSet
     *            The {@link TrainingSet} to use for training of the SVM based
     *            aggregation.
     * @param outputFile
     *            The {@link File} to write the trained SVM model to
     * @return {@link ISeM} matcher instance.
     */
    public static ISeM createLogicBasedSVMMatcher(TrainingSet<URL> trainingSet,
	    File outputFile) {

	// create components
	ServiceRegistry registry = new SAWSDLRegistry();
	// This reasoner is shared by the live registry and the temporary training registry below.
	PelletReasoner reasoner = new PelletReasoner();

	// create matching setup
	MatchingSetup setup;
	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);
	try {
	    setup = ISeMFactorySAWSDL.createLogicBasedSVMSetup(reasoner);
	} catch (NotSupportedException e) {
	    // An unsupported reasoner yields null without logging. No training is attempted.
	    return null;
	}

	// create matcher instance
	ISeM iSeM = new ISeM(registry, setup);

	// train SVM
	try {
	    // create temporary registry
	    ServiceRegistry tmpRegistry = new SAWSDLRegistry();
	    // Training services are registered in a separate registry, not in the one the matcher
	    // uses. The reasoner is still fed through its own processClasses handler.
	    tmpRegistry.addEventHandler("processClasses",
		    new ProcessClassesEventHandler(tmpRegistry, reasoner,
			    sawsdlViewExtractor),
		    ServiceRegistry.Event.REGISTRATION);

	    // create service views from training set
	    TrainingSet<ServiceView> tmpTrainingSet = new TrainingSet<ServiceView>();
	    // A sample that fails to register or to produce a view is logged and skipped, and training
	    // continues with the rest, down to none. Training then passes 2.0 (2^1) and 0.25 (2^-2),
	    // then 6 and 0. When outputFile is non-null, that file is passed on as well.
	    for (Sample<URL> sample : trainingSet.getTrainingSet()) {
		URL requestUrl = sample.getRequestEntity();
		URL offerUrl = sample.getOfferEntity();

		try {
		    // Only the first URI returned for each document is used. An empty result makes next()
		    // throw NoSuchElementException, which is not caught here.
		    URI requestUri = tmpRegistry.registerServices(requestUrl)
			    .iterator().next();
		    URI offerUri = tmpRegistry.registerServices(offerUrl).iterator()
			    .next();

		    Sample<ServiceView> tmpSample = new Sample<ServiceView>(
			    tmpRegistry.getViewOnService(requestUri,
				    sawsdlViewExtractor),
			    tmpRegistry.getViewOnService(offerUri,
				    sawsdlViewExtractor),
			    sample.isRelevant());
		    // The sample keeps the relevance label of the URL sample it came from.
		    tmpTrainingSet.addTrainingSample(tmpSample);
		} catch (IOException e) {
		    logger.warn("Unable to temporarly register sample service for SVM training.",
			    e);
		} catch (ViewGenerationException e) {
		    logger.warn("Unable to extract sample service information for SVM training.",
			    e);
		}
	    }

	    // train SVMs
	    if (outputFile == null) {
	    ((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
		    .next()).train(tmpTrainingSet, Math.pow(2, 1),
		    Math.pow(2, -2), 6, 0);
	    } else {
		((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
			.next()).train(tmpTrainingSet, Math.pow(2, 1),
			Math.pow(2, -2), 6, 0,
			outputFile);
	    }
	} catch (SVMException e) {
	    logger.error("Error while training SVM.", e);
	    // A failed SVM training returns null, so no untrained matcher is handed out on this path.
	    return null;
	} catch (ExpressionEvaluationException e) {
	    logger.error("Error while training SVM.", e);
	    e.printStackTrace();
	    return null;
	} catch (IOException e) {
	    logger.error("Error while training SVM.", e);
	    e.printStackTrace();
	    return null;
	}

	return iSeM;
    }

    /**
     * Generates a text similarity filter, evaluating the application of the
     * specified textSim on literals(!) of service capabilities.
     * 
     * @param textSimMeasure
     *            The actual similarity function.
     * @return Instance of Expression object.
     */
    public static Expression<ServiceView, Double> createTextSimilarityFilter(
	    TextSimilarityMeasure textSimMeasure) {

	// Input and output literals go into one scope and are concatenated before one similarity call,
	// unlike the structured variant.
	HashSet<String> textScope = new HashSet<String>();
	textScope.add("inputDef");
	textScope.add("outputDef");

	return new ServiceLevelLiteralsEvaluation<Double>(new Concatenation(
		textSimMeasure), textScope);
    }

    /**
     * Generates a structured text similarity filter, evaluating the application
     * of the specified textSim on literals(!) of service capabilities. This
     * filter treats input and output separately. The resulting similarity score
     * is the average of both intermediate results.
     * 
     * @param inputTextSim
     *            The similarity function applied on inputs.
     * @param outputTextSim
     *            The similarity function applied on outputs.
     * @return Instance of Expression object.
     */
    public static Expression<ServiceView, Double> createStructuredTextSimilarityFilter(
	    TextSimilarityMeasure inputTextSim,
	    TextSimilarityMeasure outputTextSim) {

	// Inputs and outputs are scored separately and averaged. For example, input 0.8 and output 0.4
	// give 0.6.
	return new Average<ServiceView>(
		new ServiceLevelLiteralsEvaluation<Double>(new Concatenation(
			inputTextSim), "inputDef"),
		new ServiceLevelLiteralsEvaluation<Double>(new Concatenation(
			outputTextSim), "outputDef"));
    }

    /**
     * Initializes the MatchingSetup. Matching consists of a text similarity
     * filter (see
     * {@link ISeMFactorySAWSDL#createTextSimilarityFilter(TextSimilarityMeasure)}
     * ). Ranking is according to similarity.
     * 
     * @param textSimMeasure
     *            The actual similarity function.
     * @return MatchingSetup
     */
    public static MatchingSetup createTextSimilaritySetup(
	    TextSimilarityMeasure textSimMeasure) {

	Expression<ServiceView, Double> filter = createTextSimilarityFilter(textSimMeasure);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();
	filters.add(filter);

	// Ranks by the text similarity score alone. The same instance is evaluated and ranked.
	RankingOrder rankingOrder = new RankDescending(filter);

	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    /**
     * Initializes the MatchingSetup. Matching consists of a structured text
     * similarity filter (see
     * {@link ISeMFactorySAWSDL#createStructuredTextSimilarityFilter(TextSimilarityMeasure, TextSimilarityMeasure)}
     * ). Ranking is according to similarity.
     * 
     * @param inputTextSim
     *            The similarity function applied on inputs.
     * @param outputTextSim
     *            The similarity function applied on outputs.
     * @return MatchingSetup
     */
    public static MatchingSetup createStructuredTextSimilaritySetup(
	    TextSimilarityMeasure inputTextSim,
	    TextSimilarityMeasure outputTextSim) {

	Expression<ServiceView, Double> filter = createStructuredTextSimilarityFilter(
		inputTextSim, outputTextSim);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();
	filters.add(filter);

	RankingOrder rankingOrder = new RankDescending(filter);

	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    /**
     * Generates a structural filter: the average of the structural concept
     * similarity of inputs and of outputs.
     * 
     * @param reasoner
     *            The reasoner instance to use.
     * @return Instance of Expression object.
     */
    public static Expression<ServiceView, Double> createStructuralFilter(
	    PelletReasoner reasoner) {

	// The input side wraps the matching in Inverse and the output side does not, the same
	// asymmetry as the logic-based input and output checks. Result example: input 0.9, output 0.3
	// give 0.6.
	return new Average<ServiceView>(
		new ServiceLevelConceptsEvaluation<Double>(
			new Inverse<Double>(new BipartiteGraphMatching<Double>(
				new StructuralConceptSimilarity(reasoner))),
			"input"), new ServiceLevelConceptsEvaluation<Double>(
			new BipartiteGraphMatching<Double>(
				new StructuralConceptSimilarity(reasoner)),
			"output"));
    }

    /**
     * Initializes the MatchingSetup. Matching consists of structural matching.
     * 
     * @param reasoner
     *            The reasoner instance to use.
     * @return MatchingSetup
     */
    public static MatchingSetup createStructureSetup(PelletReasoner reasoner) {
	// A single-feature setup: the structural score is evaluated and used for ranking.
	Expression<ServiceView, Double> filter = createStructuralFilter(reasoner);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();

	filters.add(filter);

	RankingOrder rankingOrder = new RankDescending(filter);
	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    /**
     * Structure-only matcher using a Pellet reasoner that the registry feeds through the
     * processClasses handler. It throws nothing checked and always returns a matcher.
     */
    public static ISeM createStructureMatcher() {

	ServiceRegistry registry;
	PelletReasoner reasoner;
	MatchingSetup setup;

	// create components
	registry = new SAWSDLRegistry();
	reasoner = new PelletReasoner();

	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);

	// create setup
	setup = ISeMFactorySAWSDL.createStructureSetup(reasoner);

	// create matcher instance
	return new ISeM(registry, setup);
    }

    /**
     * Creates a new instance of ISeM with applying Cosine measure on the
     * input and output definitions of services
     * 
     * @return ISeM instance
     */
    public static ISeM createCosineTextSimMatcher() {
	// Cosine matcher over one index that holds both inputDef and outputDef text. No reasoner is
	// involved, so no processClasses handler is registered.
	ServiceRegistry registry;
	MatchingSetup setup;
	Index index;

	// create index instance
	try {
	    index = new LuceneMemoryIndex();
	} catch (IndexException e) {
	    logger.error(
		    "Unable to create document index instance. Matcher has not been initialized.",
		    e);
	    // If the index cannot be created, the result is null.
	    return null;
	}

	// setup registry instance
	registry = new SAWSDLRegistry();
	// These sources must match the inputDef/outputDef scope that createTextSimilarityFilter
	// evaluates.
	HashSet<String> textSources = new HashSet<String>();
	textSources.add("inputDef");
	textSources.add("outputDef");
	registry.addEventHandler("addDoc", new AddToIndexEventHandler(registry,
		index, sawsdlViewExtractor, textSources),
		ServiceRegistry.Event.REGISTRATION);
	// Deregistered services are removed from the index, so later cosine values reflect only
	// registered services.
	registry.addEventHandler("removeDoc", new RemoveFromIndexEventHandler(
		index), ServiceRegistry.Event.DEREGISTRATION);

	// create similarity measure
	Cosine cosineMeasure = new Cosine(index);

	// create setup
	setup = ISeMFactorySAWSDL.createTextSimilaritySetup(cosineMeasure);

	// create matcher instance
	return new ISeM(registry, setup);
    }

    /**
     * Creates a new instance of ISeM with applying Cosine measure on the
     * input and output definitions of services. Uses structured similarity
     * rating.
     * 
     * @return ISeM instance
     */
    public static ISeM createStructuredCosineTextSimMatcher() {
	// Separate input and output indexes, so each cosine measure is computed against only its own
	// kind of text.
	ServiceRegistry registry;
	MatchingSetup setup;
	Index inputIndex;
	Index outputIndex;

	// create index instance
	try {
	    inputIndex = new LuceneMemoryIndex();
	    // If either index fails, the method returns null. An input index already created is then
	    // dropped.
	    outputIndex = new LuceneMemoryIndex();
	} catch (IndexException e) {
	    logger.error(
		    "Unable to create document index instance. Matcher has not been initialized.",
		    e);
	    return null;
	}

	// setup registry instance
	registry = new SAWSDLRegistry();
	// Each index gets its own add handler with a single text source, paired with a remove handler
	// below.
	registry.addEventHandler("addDoc_input", new AddToIndexEventHandler(
		registry, inputIndex, sawsdlViewExtractor, "inputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_output", new AddToIndexEventHandler(
		registry, outputIndex, sawsdlViewExtractor, "outputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("removeDoc_input",
		new RemoveFromIndexEventHandler(inputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_output",
		new RemoveFromIndexEventHandler(outputIndex),
		ServiceRegistry.Event.DEREGISTRATION);

	// create similarity measure
	Cosine inputCosineMeasure = new Cosine(inputIndex);
	Cosine outputCosineMeasure = new Cosine(outputIndex);

	// create setup
	setup = ISeMFactorySAWSDL.createStructuredTextSimilaritySetup(
		inputCosineMeasure, outputCosineMeasure);

	// create matcher instance
	return new ISeM(registry, setup);
    }

    /**
     * Hybrid feature space of nine features, in this fixed order: five boolean logic filters (True
     * included), then input, output and description text similarity, then the structural score.
     */
    public static SVMAggregation<ServiceView> createHybridSVMFilter(
	    PelletReasoner reasoner, TextSimilarityMeasure inputSim,
	    TextSimilarityMeasure outputSim, TextSimilarityMeasure descSim)
	    throws NotSupportedException {

	// create feature space
	List<Expression<ServiceView, Boolean>> lbFilters = createLogicBasedFilters(reasoner);
	Vector<Expression<ServiceView, Double>> featureSpace = new Vector<Expression<ServiceView, Double>>();
	for (Expression<ServiceView, Boolean> filter : lbFilters) {
	    featureSpace.add(new BooleanAsDouble(filter));
	}
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(inputSim), "inputDef"));
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(outputSim), "outputDef"));
	// The description scope has its own similarity measure, separate from inputs and outputs.
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(descSim), "description"));
	featureSpace.add(createStructuralFilter(reasoner));

	// create aggregation
	return new SVMAggregation<ServiceView>(featureSpace);
    }

    /**
     * The SVM aggregation is the only evaluated expression and also the ranking key.
     */
    public static MatchingSetup createHybridSVMSetup(PelletReasoner reasoner,
	    TextSimilarityMeasure inputSim, TextSimilarityMeasure outputSim,
	    TextSimilarityMeasure descSim) throws NotSupportedException {

	SVMAggregation<ServiceView> svmAggregation = createHybridSVMFilter(
		reasoner, inputSim, outputSim, descSim);

	RankingOrder rankingOrder = new RankDescending(svmAggregation);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();
	filters.add(svmAggregation);

	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    /**
     * Hybrid matcher with a Pellet reasoner and three cosine indexes. Returns null if index
     * creation, setup or training fails.
     */
    public static ISeM createHybridSVMMatcher(TrainingSet<URL> trainingSet,
	    File outputFile) {
	// create components
	ServiceRegistry registry = new SAWSDLRegistry();
	PelletReasoner reasoner = new PelletReasoner();

	// create index instances
	Index inputIndex;
	Index outputIndex;
	Index descIndex;
	// All three indexes are created before any handler, so a failure leaves the registry without
	// handlers.
	try {
	    inputIndex = new LuceneMemoryIndex();
	    outputIndex = new LuceneMemoryIndex();
	    descIndex = new LuceneMemoryIndex();
	} catch (IndexException e) {
	    logger.error(
		    "Unable to create document index instance. Matcher has not been initialized.",
		    e);
	    return null;
	}

	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_input", new AddToIndexEventHandler(
		registry, inputIndex, sawsdlViewExtractor, "inputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_output", new AddToIndexEventHandler(
		registry, outputIndex, sawsdlViewExtractor, "outputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_desc", new AddToIndexEventHandler(
		registry, descIndex, sawsdlViewExtractor, "description"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("removeDoc_input",
		new RemoveFromIndexEventHandler(inputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_output",
		new RemoveFromIndexEventHandler(outputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_desc",
		new RemoveFromIndexEventHandler(descIndex),
		ServiceRegistry.Event.DEREGISTRATION);

	// create text similarity measure
	Cosine inputCosineMeasure = new Cosine(inputIndex);
	Cosine outputCosineMeasure = new Cosine(outputIndex);
	Cosine descCosineMeasure = new Cosine(descIndex);

	// create matching setup
	MatchingSetup setup;
	try {
	    setup = createHybridSVMSetup(reasoner, inputCosineMeasure,
		    outputCosineMeasure, descCosineMeasure);
	} catch (NotSupportedException e) {
	    return null;
	}

	// create matcher instance
	ISeM iSeM = new ISeM(registry, setup);

	// train SVM
	try {
	    // create temporary registry
	    ServiceRegistry tmpRegistry = new SAWSDLRegistry();
	    // The temporary registry writes into the same three indexes as the matcher's registry, so
	    // training documents become part of the cosine statistics. It has no deregistration
	    // handlers.
	    tmpRegistry.addEventHandler("processClasses",
		    new ProcessClassesEventHandler(tmpRegistry, reasoner,
			    sawsdlViewExtractor),
		    ServiceRegistry.Event.REGISTRATION);
	    tmpRegistry.addEventHandler("addDoc_input",
		    new AddToIndexEventHandler(tmpRegistry, inputIndex,
			    sawsdlViewExtractor, "inputDef"),
		    ServiceRegistry.Event.REGISTRATION);
	    tmpRegistry.addEventHandler("addDoc_output",
		    new AddToIndexEventHandler(tmpRegistry, outputIndex,
			    sawsdlViewExtractor, "outputDef"),
		    ServiceRegistry.Event.REGISTRATION);
	    tmpRegistry.addEventHandler("addDoc_desc",
		    new AddToIndexEventHandler(tmpRegistry, descIndex,
			    sawsdlViewExtractor, "description"),
		    ServiceRegistry.Event.REGISTRATION);

	    // create service views from training set
	    TrainingSet<ServiceView> tmpTrainingSet = new TrainingSet<ServiceView>();
	    // Failed samples are logged and skipped, as in the logic-based SVM matcher, and training
	    // uses the same parameter values.
	    for (Sample<URL> sample : trainingSet.getTrainingSet()) {
		URL requestUrl = sample.getRequestEntity();
		URL offerUrl = sample.getOfferEntity();

		try {
		    URI requestUri = tmpRegistry.registerServices(requestUrl)
			    .iterator().next();
		    URI offerUri = tmpRegistry.registerServices(offerUrl).iterator()
			    .next();

		    Sample<ServiceView> tmpSample = new Sample<ServiceView>(
			    tmpRegistry.getViewOnService(requestUri,
				    sawsdlViewExtractor),
			    tmpRegistry.getViewOnService(offerUri,
				    sawsdlViewExtractor),
			    sample.isRelevant());

		    tmpTrainingSet.addTrainingSample(tmpSample);
		} catch (IOException e) {
		    logger.warn("Unable to temporarly register sample service for SVM training.",
			    e);
		} catch (ViewGenerationException e) {
		    logger.warn("Unable to extract sample service information for SVM training.",
			    e);
		}
	    }

	    // train SVMs
	    if (outputFile == null) {
	    ((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
		    .next()).train(tmpTrainingSet, Math.pow(2, 1),
		    Math.pow(2, -2), 6, 0);
	    } else {
		((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
			.next()).train(tmpTrainingSet, Math.pow(2, 1),
			Math.pow(2, -2), 6, 0,
			outputFile);
	    }
	} catch (SVMException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	} catch (ExpressionEvaluationException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	} catch (IOException e) {
		logger.error("Error while training SVM.", e);
		return null;
	}

	return iSeM;
    }

    /**
     * Returns exactly two filters in fixed order: index 0 is approximated plugin and index 1 is
     * approximated subsumed by. Callers read them by position.
     */
    public static List<Expression<ServiceView, Double>> createApproxLogicBasedFilters(
	    ISeMReasoner reasoner) {

	List<Expression<ServiceView, Double>> filters = new LinkedList<Expression<ServiceView, Double>>();

	// approximated plugin and subsumed-by matches, each averaged with the
	// approximated input match

	CachedExpression<ServiceView, Double> approxInput = new CachedExpression<ServiceView, Double>(
		new ServiceLevelConceptsEvaluation<Double>(new Inverse(
			new BipartiteGraphMatching<Double>(
				reasoner.getApproximatedConceptSubsumption())),
			"input"));
	// approxInput is cached because h1 and h2 share the same instance, so the input side is
	// computed once per view.
	ServiceLevelConceptsEvaluation<Double> approxPluginOutput = new ServiceLevelConceptsEvaluation<Double>(
		new BipartiteGraphMatching<Double>(
			reasoner.getApproximatedConceptSubsumption()),
		"output");
	// Differs from the plugin output only by the Inverse around the concept measure, inside the
	// matching. The input side instead has Inverse around the whole matching.
	ServiceLevelConceptsEvaluation<Double> approxSubsumedByOutput = new ServiceLevelConceptsEvaluation<Double>(
		new BipartiteGraphMatching<Double>(new Inverse<Double>(
			reasoner.getApproximatedConceptSubsumption())),
		"output");

	// Example: approximated input 0.9 and output 0.5 give h1 = 0.7.
	Average<ServiceView> h1 = new Average<ServiceView>(approxInput,
		approxPluginOutput);
	Average<ServiceView> h2 = new Average<ServiceView>(approxInput,
		approxSubsumedByOutput);

	filters.add(h1);
	filters.add(h2);

	return filters;
    }

    /**
     * Collapses both approximated filters into one score by taking the larger. For example, h1 0.7
     * and h2 0.5 give 0.7.
     */
    public static Expression<ServiceView, Double> createSingleApproxLogicBasedFilter(
	    ISeMReasoner reasoner) {
	List<Expression<ServiceView, Double>> filters = createApproxLogicBasedFilters(reasoner);

	return new Maximum<ServiceView>(filters.get(0), filters.get(1));
    }

    /**
     * The single approximated score is both the only evaluated feature and the ranking key.
     */
    public static MatchingSetup createApproxLogicBasedSetup(
	    ISeMReasoner reasoner) {

	Expression<ServiceView, Double> feature = createSingleApproxLogicBasedFilter(reasoner);
	RankingOrder ranking = new RankDescending(feature);
	return new MatchingSetup(sawsdlViewExtractor, Collections
		.singleton(feature), ranking);

    }

    /**
     * Approximated logic matcher. The ISeMReasoner is built from this registry and the shared
     * extractor, and is also fed by the processClasses handler.
     */
    public static ISeM createApproxLogicBasedMatcher() {
	ServiceRegistry registry;
	ISeMReasoner reasoner;
	MatchingSetup setup;

	// create components
	registry = new SAWSDLRegistry();
	reasoner = new ISeMReasoner(registry, sawsdlViewExtractor);

	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);

	// create setup
	setup = ISeMFactorySAWSDL.createApproxLogicBasedSetup(reasoner);

	// create matcher instance
	return new ISeM(registry, setup);
    }

    /**
     * Builds a hybrid SVM filter with fixed measures and prints its XML form, UTF-8 encoded and
     * indented, to standard output. Any exception is only printed.
     */
    public static void main(String[] args) {
	try {
	    SVMAggregation<?> filter = ISeMFactorySAWSDL.createHybridSVMFilter(
		    new PelletReasoner(), new LossOfInformation(),
		    new LossOfInformation(), new Cosine(new LuceneMemoryIndex()));
	    Document xml = DocumentBuilderFactory.newInstance()
		    .newDocumentBuilder().newDocument();
	    Element filterElem = xml.createElement("filter");
	    xml.appendChild(filterElem);
	    // The filter writes its description into filterElem, the document root.
	    filter.decompile(xml, filterElem);

	    Transformer transformer = TransformerFactory.newInstance()
		    .newTransformer();
	    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    DOMSource source = new DOMSource(xml);
	    StringWriter writer = new StringWriter();
	    StreamResult streamResult = new StreamResult(writer);
	    transformer.transform(source, streamResult);
	    System.out.println(writer.toString());
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * Eleven features in fixed order: four cached logic filters, the no-logical-match flag, two
     * approximated logic scores, three text similarities and the structural score.
     */
    public static SVMAggregation<ServiceView> createHybridInclApproxLBSVMFilter(
	    ISeMReasoner reasoner, TextSimilarityMeasure inputSim,
	    TextSimilarityMeasure outputSim, TextSimilarityMeasure descSim)
	    throws NotSupportedException {

	// get cached logic based filters
	List<Expression<ServiceView, Boolean>> lbFilters = ISeMFactorySAWSDL
		.createLogicBasedFilters(reasoner);
	// The True filter at index 4 is not used. The no-logical-match feature is the negated
	// disjunction of the four instead.
	List<Expression<ServiceView, Boolean>> cachedLbFilters = new Vector<Expression<ServiceView, Boolean>>();
	// exact, plugin, subsumes and subsumed by; the no logical match filter
	// is left out
	for (int i = 0; i < 4; i++) {
	    // Each filter is cached because it is evaluated twice: directly as a feature and inside
	    // the disjunction. This relies on createLogicBasedFilters keeping exact, plugin, subsumes
	    // and subsumed by at indices 0 to 3.
	    cachedLbFilters.add(new CachedExpression<ServiceView, Boolean>(
		    lbFilters.get(i)));
	}
	// get disjunction of logic based filters
	Expression<ServiceView, Boolean> logicalMatch = new CachedExpression<ServiceView, Boolean>(
		new Disjunction<ServiceView>(new HashSet<Expression<ServiceView, Boolean>>(
			cachedLbFilters)));

	// create feature space
	Vector<Expression<ServiceView, Double>> featureSpace = new Vector<Expression<ServiceView, Double>>();
	// add cached logic based filter (same as above)
	for (Expression<ServiceView, Boolean> filter : cachedLbFilters) {
	    // Booleans become numeric features in the same order as cachedLbFilters.
	    featureSpace.add(new BooleanAsDouble<ServiceView>(filter));
	}
	// add no logical match
	featureSpace.add(new BooleanAsDouble<ServiceView>(new Negation(
		logicalMatch)));
	// add approximated logic based features, fixed to 1 on a logical match
	List<Expression<ServiceView, Double>> approxLbFilters = createApproxLogicBasedFilters(reasoner);
	// A pair with any logical match gets 1.0 here whatever its approximated value. A pair without
	// one gets the approximated score, for example h1 = 0.6.
	featureSpace.add(new ConditionalExpression<Double>(logicalMatch,
		new FixedValue<Double>(1.0), approxLbFilters.get(0)));
	featureSpace.add(new ConditionalExpression<Double>(logicalMatch,
		new FixedValue<Double>(1.0), approxLbFilters.get(1)));
	// add text sim features
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(inputSim), "inputDef"));
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(outputSim), "outputDef"));
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(descSim), "description"));
	// The same reasoner feeds both the logic filters and the structural filter.
	featureSpace.add(createStructuralFilter(reasoner));

	// create aggregation
	return new SVMAggregation<ServiceView>(featureSpace);
    }

    /**
     * Builds the same eleven features in the same order as the overload without modelFile. Keep
     * the two sequences identical, because the model file is read against this feature layout.
     */
    public static SVMAggregation<ServiceView> createHybridInclApproxLBSVMFilter(
	    ISeMReasoner reasoner, TextSimilarityMeasure inputSim,
	    TextSimilarityMeasure outputSim, TextSimilarityMeasure descSim,
	    File modelFile) throws NotSupportedException, IOException {

	// get cached logic based filters
	List<Expression<ServiceView, Boolean>> lbFilters = ISeMFactorySAWSDL
		.createLogicBasedFilters(reasoner);
	List<Expression<ServiceView, Boolean>> cachedLbFilters = new Vector<Expression<ServiceView, Boolean>>();
	// exact, plugin, subsumes and subsumed by; the no logical match filter
	// is left out
	for (int i = 0; i < 4; i++) {
	    cachedLbFilters.add(new CachedExpression<ServiceView, Boolean>(
		    lbFilters.get(i)));
	}
	// get disjunction of logic based filters
	Expression<ServiceView, Boolean> logicalMatch = new CachedExpression<ServiceView, Boolean>(
		new Disjunction<ServiceView>(new HashSet<Expression<ServiceView, Boolean>>(
			cachedLbFilters)));

	// create feature space
	Vector<Expression<ServiceView, Double>> featureSpace = new Vector<Expression<ServiceView, Double>>();
	// add cached logic based filter (same as above)
	for (Expression<ServiceView, Boolean> filter : cachedLbFilters) {
	    featureSpace.add(new BooleanAsDouble<ServiceView>(filter));
	}
	// add no logical match
	featureSpace.add(new BooleanAsDouble<ServiceView>(new Negation(
		logicalMatch)));
	// add approximated logic based features, fixed to 1 on a logical match
	List<Expression<ServiceView, Double>> approxLbFilters = createApproxLogicBasedFilters(reasoner);
	featureSpace.add(new ConditionalExpression<Double>(logicalMatch,
		new FixedValue<Double>(1.0), approxLbFilters.get(0)));
	featureSpace.add(new ConditionalExpression<Double>(logicalMatch,
		new FixedValue<Double>(1.0), approxLbFilters.get(1)));
	// add text sim features
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(inputSim), "inputDef"));
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(outputSim), "outputDef"));
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(descSim), "description"));
	featureSpace.add(createStructuralFilter(reasoner));

	// create aggregation
	return new SVMAggregation<ServiceView>(featureSpace, modelFile);
    }

    /**
     * Same eleven-feature layout as the other approximated hybrid filters, aggregated by
     * PruningSVMAggregation.
     */
    public static PruningSVMAggregation createHybridInclApproxLBPruningSVMFilter(
	    ISeMReasoner reasoner, TextSimilarityMeasure inputSim,
	    TextSimilarityMeasure outputSim, TextSimilarityMeasure descSim)
	    throws NotSupportedException {

	// get cached logic based filters
	List<Expression<ServiceView, Boolean>> lbFilters = ISeMFactorySAWSDL
		.createLogicBasedFilters(reasoner);
	List<Expression<ServiceView, Boolean>> cachedLbFilters = new Vector<Expression<ServiceView, Boolean>>();
	// exact, plugin, subsumes and subsumed by; the no logical match filter
	// is left out
	for (int i = 0; i < 4; i++) {
	    cachedLbFilters.add(new CachedExpression<ServiceView, Boolean>(
		    lbFilters.get(i)));
	}
	// get disjunction of logic based filters
	Expression<ServiceView, Boolean> logicalMatch = new CachedExpression<ServiceView, Boolean>(
		new Disjunction<ServiceView>(new HashSet<Expression<ServiceView, Boolean>>(
			cachedLbFilters)));

	// create feature space
	Vector<Expression<ServiceView, Double>> featureSpace = new Vector<Expression<ServiceView, Double>>();
	// add cached logic based filter (same as above)
	for (Expression<ServiceView, Boolean> filter : cachedLbFilters) {
	    featureSpace.add(new BooleanAsDouble<ServiceView>(filter));
	}
	// add no logical match
	featureSpace.add(new BooleanAsDouble<ServiceView>(new Negation(
		logicalMatch)));
	// add approximated logic based features, fixed to 1 on a logical match
	List<Expression<ServiceView, Double>> approxLbFilters = createApproxLogicBasedFilters(reasoner);
	featureSpace.add(new ConditionalExpression<Double>(logicalMatch,
		new FixedValue<Double>(1.0), approxLbFilters.get(0)));
	featureSpace.add(new ConditionalExpression<Double>(logicalMatch,
		new FixedValue<Double>(1.0), approxLbFilters.get(1)));
	// add text sim features
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(inputSim), "inputDef"));
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(outputSim), "outputDef"));
	featureSpace.add(new ServiceLevelLiteralsEvaluation<Double>(
		new Concatenation(descSim), "description"));
	featureSpace.add(createStructuralFilter(reasoner));

	// create aggregation
	return new PruningSVMAggregation(featureSpace);
    }

    /**
     * The SVM aggregation is the only evaluated expression and also the ranking key.
     */
    public static MatchingSetup createHybridInclApproxLBSVMSetup(
	    ISeMReasoner reasoner, TextSimilarityMeasure inputSim,
	    TextSimilarityMeasure outputSim, TextSimilarityMeasure descSim)
	    throws NotSupportedException {

	SVMAggregation<ServiceView> svmAggregation = createHybridInclApproxLBSVMFilter(
		reasoner, inputSim, outputSim, descSim);

	RankingOrder rankingOrder = new RankDescending(svmAggregation);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();
	filters.add(svmAggregation);

	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    /**
     * Same as the previous setup, but the aggregation is built with modelFile. An IOException from
     * that is passed on to the caller.
     */
    public static MatchingSetup createHybridInclApproxLBSVMSetup(
	    ISeMReasoner reasoner, TextSimilarityMeasure inputSim,
	    TextSimilarityMeasure outputSim, TextSimilarityMeasure descSim,
	    File modelFile) throws NotSupportedException, IOException {

	SVMAggregation<ServiceView> svmAggregation = createHybridInclApproxLBSVMFilter(
		reasoner, inputSim, outputSim, descSim, modelFile);

	RankingOrder rankingOrder = new RankDescending(svmAggregation);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();
	filters.add(svmAggregation);

	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    public static MatchingSetup createHybridInclApproxLBSVMSetupWithPruning(
	    ISeMReasoner reasoner, TextSimilarityMeasure inputSim,
	    TextSimilarityMeasure outputSim, TextSimilarityMeasure descSim)
	    throws NotSupportedException {

	// PruningSVMAggregation is assignable to SVMAggregation, so the training cast in the pruning
	// matcher also applies to it.
	SVMAggregation<ServiceView> svmAggregation = createHybridInclApproxLBPruningSVMFilter(
		reasoner, inputSim, outputSim, descSim);

	RankingOrder rankingOrder = new RankDescending(svmAggregation);
	HashSet<Expression<ServiceView, Double>> filters = new HashSet<Expression<ServiceView, Double>>();
	filters.add(svmAggregation);

	return new MatchingSetup(sawsdlViewExtractor, filters,
		rankingOrder);
    }

    /**
     * Approximated hybrid matcher. The ISeMReasoner depends on this registry, and training samples
     * are registered in this same registry.
     */
    public static ISeM createHybridInclApproxLBSVMMatcher(TrainingSet<URL> trainingSet,
	    File outputFile) {
	// create components
	ServiceRegistry registry = new SAWSDLRegistry();
	// The reasoner receives the registry before any handler is attached.
	ISeMReasoner reasoner = new ISeMReasoner(registry, sawsdlViewExtractor);

	// create index instances
	Index inputIndex;
	Index outputIndex;
	Index descIndex;
	try {
	    inputIndex = new LuceneMemoryIndex();
	    outputIndex = new LuceneMemoryIndex();
	    descIndex = new LuceneMemoryIndex();
	} catch (IndexException e) {
	    logger.error(
		    "Unable to create document index instance. Matcher has not been initialized.",
		    e);
	    // If any of the three indexes fails, no handlers are registered and the result is null.
	    return null;
	}

	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_input", new AddToIndexEventHandler(
		registry, inputIndex, sawsdlViewExtractor, "inputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_output", new AddToIndexEventHandler(
		registry, outputIndex, sawsdlViewExtractor, "outputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_desc", new AddToIndexEventHandler(
		registry, descIndex, sawsdlViewExtractor, "description"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("removeDoc_input",
		new RemoveFromIndexEventHandler(inputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_output",
		new RemoveFromIndexEventHandler(outputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_desc",
		new RemoveFromIndexEventHandler(descIndex),
		ServiceRegistry.Event.DEREGISTRATION);

	// create text similarity measure
	Cosine inputCosineMeasure = new Cosine(inputIndex);
	Cosine outputCosineMeasure = new Cosine(outputIndex);
	Cosine descCosineMeasure = new Cosine(descIndex);

	// create matching setup
	MatchingSetup setup;
	try {
	    setup = createHybridInclApproxLBSVMSetup(reasoner,
		    inputCosineMeasure, outputCosineMeasure, descCosineMeasure);
	} catch (NotSupportedException e) {
	    return null;
	}

	// create matcher instance
	ISeM iSeM = new ISeM(registry, setup);

	// train SVM
	try {
	    // create service views from training set
	    TrainingSet<ServiceView> tmpTrainingSet = new TrainingSet<ServiceView>();
	    // Unlike the Pellet-based SVM matchers, samples are registered in the matcher's own
	    // registry. They pass through all live handlers and stay registered after training.
	    for (Sample<URL> sample : trainingSet.getTrainingSet()) {
		URL requestUrl = sample.getRequestEntity();
		URL offerUrl = sample.getOfferEntity();

		try {
		    // Only the first URI of each document is used. An empty result throws
		    // NoSuchElementException, which is not caught here.
		    URI requestUri = registry.registerServices(requestUrl)
			    .iterator().next();
		    URI offerUri = registry.registerServices(offerUrl).iterator()
			    .next();

		    Sample<ServiceView> tmpSample = new Sample<ServiceView>(
			    registry.getViewOnService(requestUri,
				    sawsdlViewExtractor), registry
				    .getViewOnService(offerUri,
					    sawsdlViewExtractor), sample
				    .isRelevant());

		    // Samples that fail to register or to produce a view are logged and skipped. Training
		    // runs on the rest with 2.0 (2^1), 0.25 (2^-2), 6 and 0.
		    tmpTrainingSet.addTrainingSample(tmpSample);
		} catch (IOException e) {
		    logger.warn("Unable to temporarly register sample service for SVM training.",
			    e);
		} catch (ViewGenerationException e) {
		    logger.warn("Unable to extract sample service information for SVM training.",
			    e);
		}
	    }

	    // train SVMs
	    if (outputFile == null) {
	    ((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
		    .next()).train(tmpTrainingSet, Math.pow(2, 1),
		    Math.pow(2, -2), 6, 0);
	    } else {
		((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
			.next()).train(tmpTrainingSet, Math.pow(2, 1),
			Math.pow(2, -2), 6, 0,
			outputFile);
	    }
	} catch (SVMException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	} catch (ExpressionEvaluationException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	} catch (IOException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	}

	// clear cached probability computation results
	reasoner.clearProbabilitiesCache();

	return iSeM;
    }

    /**
     * Same as the approximated hybrid matcher, but with the pruning SVM aggregation. Training
     * samples also stay registered in the live registry.
     */
    public static ISeM createHybridInclApproxLBSVMMatcherWithPruning(
	    TrainingSet<URL> trainingSet, File outputFile) {
	// create components
	ServiceRegistry registry = new SAWSDLRegistry();
	// The reasoner is built from the registry that later receives the training samples.
	ISeMReasoner reasoner = new ISeMReasoner(registry, sawsdlViewExtractor);

	// create index instances
	Index inputIndex;
	Index outputIndex;
	Index descIndex;
	try {
	    inputIndex = new LuceneMemoryIndex();
	    outputIndex = new LuceneMemoryIndex();
	    descIndex = new LuceneMemoryIndex();
	} catch (IndexException e) {
	    logger.error(
		    "Unable to create document index instance. Matcher has not been initialized.",
		    e);
	    return null;
	}

	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_input", new AddToIndexEventHandler(
		registry, inputIndex, sawsdlViewExtractor, "inputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_output", new AddToIndexEventHandler(
		registry, outputIndex, sawsdlViewExtractor, "outputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_desc", new AddToIndexEventHandler(
		registry, descIndex, sawsdlViewExtractor, "description"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("removeDoc_input",
		new RemoveFromIndexEventHandler(inputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_output",
		new RemoveFromIndexEventHandler(outputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_desc",
		new RemoveFromIndexEventHandler(descIndex),
		ServiceRegistry.Event.DEREGISTRATION);

	// create text similarity measure
	Cosine inputCosineMeasure = new Cosine(inputIndex);
	Cosine outputCosineMeasure = new Cosine(outputIndex);
	Cosine descCosineMeasure = new Cosine(descIndex);

	// create matching setup
	MatchingSetup setup;
	try {
	    setup = createHybridInclApproxLBSVMSetupWithPruning(reasoner,
		    inputCosineMeasure, outputCosineMeasure, descCosineMeasure);
	} catch (Exception e) {
	    return null;
	}

	// create matcher instance
	ISeM iSeM = new ISeM(registry, setup);

	// train SVM
	try {
	    // create service views from training set
	    TrainingSet<ServiceView> tmpTrainingSet = new TrainingSet<ServiceView>();
	    for (Sample<URL> sample : trainingSet.getTrainingSet()) {
		URL requestUrl = sample.getRequestEntity();
		URL offerUrl = sample.getOfferEntity();

		try {
		    URI requestUri = registry.registerServices(requestUrl)
			    .iterator().next();
		    URI offerUri = registry.registerServices(offerUrl).iterator()
			    .next();

		    Sample<ServiceView> tmpSample = new Sample<ServiceView>(
			    registry.getViewOnService(requestUri,
				    sawsdlViewExtractor), registry
				    .getViewOnService(offerUri,
					    sawsdlViewExtractor), sample
				    .isRelevant());

		    // Failed samples are logged and skipped, so training may run on fewer samples than
		    // given.
		    tmpTrainingSet.addTrainingSample(tmpSample);
		} catch (IOException e) {
		    logger.warn("Unable to temporarly register sample service for SVM training.",
			    e);
		} catch (ViewGenerationException e) {
		    logger.warn("Unable to extract sample service information for SVM training.",
			    e);
		}
	    }

	    // train SVMs
	    if (outputFile == null) {
	    ((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
		    .next()).train(tmpTrainingSet, Math.pow(2, 1),
		    Math.pow(2, -2), 6, 0);
	    } else {
		((SVMAggregation<ServiceView>) setup.getFeatureSpace().iterator()
			.next()).train(tmpTrainingSet, Math.pow(2, 1),
			Math.pow(2, -2), 6, 0,
			outputFile);
	    }
	} catch (SVMException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	} catch (ExpressionEvaluationException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	} catch (IOException e) {
	    logger.error("Error while training SVM.", e);
	    return null;
	}

	// clear cached probability computation results
	reasoner.clearProbabilitiesCache();

	return iSeM;
    }

    /**
     * Builds the approximated hybrid matcher from a stored model file instead of training. No
     * samples are registered, so the registry starts empty.
     */
    public static ISeM createHybridInclApproxLBSVMMatcher(File modelFile) {
	// create components
	ServiceRegistry registry = new SAWSDLRegistry();
	ISeMReasoner reasoner = new ISeMReasoner(registry, sawsdlViewExtractor);

	// create index instances
	Index inputIndex;
	Index outputIndex;
	Index descIndex;
	try {
	    inputIndex = new LuceneMemoryIndex();
	    outputIndex = new LuceneMemoryIndex();
	    descIndex = new LuceneMemoryIndex();
	} catch (IndexException e) {
	    logger.error(
		    "Unable to create document index instance. Matcher has not been initialized.",
		    e);
	    return null;
	}

	// setup registry instance
	registry.addEventHandler("processClasses",
		new ProcessClassesEventHandler(registry, reasoner,
			sawsdlViewExtractor), ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_input", new AddToIndexEventHandler(
		registry, inputIndex, sawsdlViewExtractor, "inputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_output", new AddToIndexEventHandler(
		registry, outputIndex, sawsdlViewExtractor, "outputDef"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("addDoc_desc", new AddToIndexEventHandler(
		registry, descIndex, sawsdlViewExtractor, "description"),
		ServiceRegistry.Event.REGISTRATION);
	registry.addEventHandler("removeDoc_input",
		new RemoveFromIndexEventHandler(inputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_output",
		new RemoveFromIndexEventHandler(outputIndex),
		ServiceRegistry.Event.DEREGISTRATION);
	registry.addEventHandler("removeDoc_desc",
		new RemoveFromIndexEventHandler(descIndex),
		ServiceRegistry.Event.DEREGISTRATION);

	// create text similarity measure
	Cosine inputCosineMeasure = new Cosine(inputIndex);
	Cosine outputCosineMeasure = new Cosine(outputIndex);
	Cosine descCosineMeasure = new Cosine(descIndex);

	// create matching setup
	MatchingSetup setup;
	// An IOException while reading the model file is printed and yields null. Any other exception
	// yields null silently.
	try {
	    setup = createHybridInclApproxLBSVMSetup(reasoner,
		    inputCosineMeasure, outputCosineMeasure, descCosineMeasure, modelFile);
	} catch (IOException e) {
		e.printStackTrace();
	    return null;
	} catch (Exception e) {
	    return null;
	}

	// create matcher instance
	return new ISeM(registry, setup);
    }
}
