/*
 * Ranks registered SAWSDL services against a request by turning their semantic annotations into
 * text. matchRequest unfolds each parameter's model-reference concepts through the registry's
 * first ontology handler. It builds one text document per service for the similarity measure's
 * index and keeps per-operation input and output texts, then does the same for the request. For
 * each offer it scores every request/offer operation pair, picks a one-to-one pairing with a
 * best-assignment solver and averages the paired scores over the request's operations. main
 * registers a directory of services, matches one request per argument and writes the rankings and
 * timings to a file.
 */
package de.dfki.sawsdlmx.matcher;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.ontology.NotSupportedException;
import de.dfki.sawsdlmx.ontology.NotUnfoldableException;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.sawsdl.SAWSDLOperation;
import de.dfki.sawsdlmx.sawsdl.SAWSDLParameter;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;
import de.dfki.sawsdlmx.util.BestAssignmentSolver;
import de.dfki.sawsdlmx.util.SimpleIndex;

import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class TextSimilarityMatcher extends AbstractMatchingEngine {

	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Supplies both the text index and the pairwise score; matchRequest clears it and refills it
	 * with one document per registered service, so its index reflects only the latest call.
	 */
	private ISimilarityMeasure similarityMeasure = null;

	public TextSimilarityMatcher(ServiceRegistry serviceRegistry,
			ISimilarityMeasure similarityMeasure) {
		super(serviceRegistry);
		this.similarityMeasure = similarityMeasure;
	}

	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri)
			throws MatchingException {
		/*
		 * Step 1: Unfolding all concepts of the operations of the registered
		 * services into the document representation of the service description.
		 */
		logger
				.info("Setting up the document index with unfolded concepts as document bodies.");
		// Clearing first keeps documents from an earlier call out of the index, since it is
		// rebuilt from the registry every time.
		similarityMeasure.clearIndex();
		HashMap<QName, String> unfoldedInputs = new HashMap<QName, String>();
		HashMap<QName, String> unfoldedOutputs = new HashMap<QName, String>();
		// Per-call cache from concept URI to unfolded text, shared by the inputs and outputs of
		// all services, so each concept is unfolded at most once per call when it succeeds. A
		// concept whose unfolding throws is never cached and is retried at its next occurrence.
		HashMap<URI, String> unfoldedConcepts = new HashMap<URI, String>();
		for (SAWSDLService registeredService : serviceRegistry
				.getAllRegisteredServices()) {
			// Accumulates, for each operation of this service, its unfolded input text, a space
			// and its unfolded output text; operations are appended with no separator between
			// them.
			String indexDocument = new String();

			for (SAWSDLOperation operation : registeredService
					.getSingletonInterface().getOperations()) {
				String unfoldedInput = new String();

				for (SAWSDLParameter input : operation.getInputs()) {
					for (URI modelRef : input.getModelReferences()) {
						try {
							if (unfoldedConcepts.containsKey(modelRef)) {
								unfoldedInput += unfoldedConcepts.get(modelRef);
							} else {
								// Only the first handler the registry returns is used; with no
								// handler registered, the iterator's next() throws
								// NoSuchElementException, which none of the catches below handle.
								String unfoldedConcept = serviceRegistry
										.getAllOntologyHandlers().iterator()
										.next().unfoldConcept(modelRef);
								// Concept texts are appended with no separator, so a parameter
								// with two references yields their texts run together.
								unfoldedInput += unfoldedConcept;
								unfoldedConcepts.put(modelRef, unfoldedConcept);
							}
						} catch (NotUnfoldableException e) {
							logger.warn("The concept " + modelRef
									+ " was not unfoldable.", e);
						} catch (OntologyException e) {
							logger
									.error(
											"An error occured while unfolding concept "
													+ modelRef + ".", e);
						} catch (NotSupportedException e) {
							logger
									.error(
											"Unfolding operation is not supported for this ontology handler.",
											e);
						}
					}
				}
				indexDocument += unfoldedInput;
				// Keys are operation QNames, so a same-named operation in a later service
				// replaces this entry.
				unfoldedInputs.put(operation.getName(), unfoldedInput);

				String unfoldedOutput = new String();
				for (SAWSDLParameter output : operation.getOutputs()) {
					for (URI modelRef : output.getModelReferences()) {
						try {
							if (unfoldedConcepts.containsKey(modelRef)) {
								unfoldedOutput += unfoldedConcepts
										.get(modelRef);
							} else {
								String unfoldedConcept = serviceRegistry
										.getAllOntologyHandlers().iterator()
										.next().unfoldConcept(modelRef);
								unfoldedOutput += unfoldedConcept;
								unfoldedConcepts.put(modelRef, unfoldedConcept);
							}
						} catch (NotUnfoldableException e) {
							logger.warn("The concept " + modelRef
									+ " was not unfoldable.", e);
						} catch (OntologyException e) {
							logger
									.error(
											"An error occured while unfolding concept "
													+ modelRef + ".", e);
						} catch (NotSupportedException e) {
							logger
									.error(
											"Unfolding operation is not supported for this ontology handler.",
											e);
						}
					}
				}
				indexDocument += " " + unfoldedOutput;
				unfoldedOutputs.put(operation.getName(), unfoldedOutput);
			}
			// also add service to similarity measure's index
			logger.info("Adding " + registeredService.getName()
					+ " to the index.");
			// Indexed under the string form of the service's QName.
			similarityMeasure.indexDocument(registeredService.getName()
					.toString(), indexDocument);
		}

		/*
		 * Step 2: Unfolding all concepts of the operations of the actual
		 * service request.
		 */
		SAWSDLService requestService = getRequestService(requestUri);
		Set<SAWSDLOperation> requestOperations = requestService
				.getSingletonInterface().getOperations();
		HashMap<QName, String> requestUnfoldedInputs = new HashMap<QName, String>();
		HashMap<QName, String> requestUnfoldedOutputs = new HashMap<QName, String>();
		for (SAWSDLOperation operation : requestOperations) {
			String unfoldedInput = new String();
			for (SAWSDLParameter input : operation.getInputs()) {
				for (URI modelRef : input.getModelReferences()) {
					try {
						// Request concepts bypass the cache, so a concept repeated in the request
						// is unfolded again each time it appears.
						unfoldedInput += serviceRegistry
								.getAllOntologyHandlers().iterator().next()
								.unfoldConcept(modelRef);
					} catch (NotUnfoldableException e) {
						logger.warn("The concept " + modelRef
								+ " was not unfoldable.", e);
					} catch (OntologyException e) {
						logger.error(
								"An error occured while unfolding concept "
										+ modelRef + ".", e);
					} catch (NotSupportedException e) {
						logger
								.error(
										"Unfolding operation is not supported for this ontology handler.",
										e);
					}
				}
			}
			// Keyed by operation name like the offer maps, so Step 3 pairs texts by name.
			requestUnfoldedInputs.put(operation.getName(), unfoldedInput);

			String unfoldedOutput = new String();
			for (SAWSDLParameter output : operation.getOutputs()) {
				for (URI modelRef : output.getModelReferences()) {
					try {
						unfoldedOutput += serviceRegistry
								.getAllOntologyHandlers().iterator().next()
								.unfoldConcept(modelRef);
					} catch (NotUnfoldableException e) {
						logger.warn("The concept " + modelRef
								+ " was not unfoldable.", e);
					} catch (OntologyException e) {
						logger.error(
								"An error occured while unfolding concept "
										+ modelRef + ".", e);
					} catch (NotSupportedException e) {
						logger
								.error(
										"Unfolding operation is not supported for this ontology handler.",
										e);
					}
				}
			}
			requestUnfoldedOutputs.put(operation.getName(), unfoldedOutput);
		}

		/*
		 * Step 3: Matching the document representations. The matching is
		 * approximate due to the retrieved similarity value computed by the
		 * similarity measure.
		 */
		Vector<MatchingResult> ranking = new Vector<MatchingResult>();
		for (SAWSDLService serviceOffer : serviceRegistry
				.getAllRegisteredServices()) {
			logger.info("Matching " + requestService.getName() + " against "
					+ serviceOffer.getName() + ".");
			Set<SAWSDLOperation> offerOperations = serviceOffer
					.getSingletonInterface().getOperations();
			// Columns are padded to at least the request's operation count so the solver never
			// gets fewer columns than rows; e.g. 3 request operations against a 1-operation offer
			// give a 3x3 matrix whose two extra columns stay 0 from array initialisation.
			int size = Math.max(offerOperations.size(), requestOperations
					.size());
			double[][] similarityValues = new double[requestOperations.size()][size];
			int i = 0;
			int j = 0;
			for (SAWSDLOperation requestOperation : requestOperations) {
				j = 0;
				for (SAWSDLOperation offerOperation : offerOperations) {
					double inputSimilarity = 0;
					double outputSimilarity = 0;

					// Texts are looked up by operation name in the maps filled in Step 1, not by
					// position within this offer.
					String unfoldedOfferInput = unfoldedInputs.get(offerOperation
							.getName());
					String unfoldedRequestInput = requestUnfoldedInputs
							.get(requestOperation.getName());
					String unfoldedOfferOutput = unfoldedOutputs.get(offerOperation
							.getName());
					String unfoldedRequestOutput = requestUnfoldedOutputs
							.get(requestOperation.getName());

					// Each side's document has the same shape as an indexed one: input text, a
					// space, output text.
					String requestDoc = "";
					if (unfoldedRequestInput != null)
						requestDoc += unfoldedRequestInput;
					if (unfoldedRequestOutput != null)
						requestDoc += " " + unfoldedRequestOutput;

					String offerDoc = "";
					if (unfoldedOfferInput != null)
						offerDoc += unfoldedOfferInput;
					if (unfoldedOfferOutput != null)
						offerDoc += " " + unfoldedOfferOutput;

					if (!requestDoc.equals("") && !offerDoc.equals("")) {
						similarityValues[i][j] = similarityMeasure
								.computeSimilarity(requestDoc, offerDoc);
					} else
						similarityValues[i][j] = 0;

					j++;
				}
				i++;
			}

			for (int k = 0; k < requestOperations.size(); k++) {
				for (int l = j; l < offerOperations.size(); l++) {
					similarityValues[k][l] = 0;
				}
			}

			// Takes the width from row 0, so a request with no operations throws
			// ArrayIndexOutOfBoundsException here.
			double[][] solverInput = new double[similarityValues.length][similarityValues[0].length];
			for (i = 0; i < similarityValues.length; i++) {
				for (j = 0; j < similarityValues[i].length; j++) {
					// Similarity becomes cost so that the solver's minimum-cost assignment is the
					// pairing with the greatest total similarity; a pair scored 0.8 costs 0.2.
					solverInput[i][j] = 1 - similarityValues[i][j];
				}
			}

			BestAssignmentSolver solver = new BestAssignmentSolver(solverInput);
			byte[][] assignment = solver.munkres();
			double averageSimilarity = 0.0;
			// Every marked cell adds its similarity divided by the request's operation count, so
			// an offer lacking a partner for a request operation scores lower: pairs at 0.8 and
			// 0.4 give (0.8 + 0.4) / 2 = 0.6, while a padding column adds 0.
			for (i = 0; i < assignment.length; i++) {
				for (j = 0; j < assignment[i].length; j++) {
					if (assignment[i][j] != 0) {
						averageSimilarity += similarityValues[i][j]
								/ requestOperations.size();
					}
				}
			}

			// clamp the average similarity to [0, 1]
			if(averageSimilarity > 1.0)
				averageSimilarity = 1.0;
			if(averageSimilarity < 0.0)
				averageSimilarity = 0.0;
			// One result is added for each registered service, including those scoring 0.
			ranking.add(new MatchingResult(serviceOffer, averageSimilarity));

			logger.info("Matching result for " + requestService.getName()
					+ " and " + serviceOffer.getName() + ": "
					+ averageSimilarity);
		}

		// Order comes from MatchingResult's natural ordering.
		Collections.sort(ranking);

		return ranking;
	}

	public static void main(String[] args) {
		// Each argument is a request URI; at least one is needed.
		if (args.length < 1) {
			System.err
					.println("At least one URI's must be provided as parameters (as service request)!");
			System.exit(1);
		}

		Date startDate = new Date();

		ServiceRegistry registry = new ServiceRegistry();

		// A failed handler creation is only reported; registration continues, and matching then
		// has no handler to unfold with.
		try {
			registry.addOntologyHandler(new OWLHandler());
		} catch (Exception e) {
			System.err.println("Unable to create OWL handler.");
			e.printStackTrace();
		}

		// Relative path, resolved against the working directory; only .wsdl files in it are
		// registered, and a file that fails is reported and skipped.
		File directory = new File(
				"testcollections/sawsdl-tc1/services/sawsdl");
		String filenames[] = directory.list();
		for (int i = 0; i < filenames.length; i++) {
			if (filenames[i].endsWith(".wsdl")) {
				try {
					URI uri = new File(directory, filenames[i]).toURI();
					registry.registerServices(uri);
				} catch (Exception e) {
					System.err
							.println("Unable to register " + new File(directory, filenames[i])
									+ ".");
					e.printStackTrace();
				}
			}
		}

		System.out.println(registry.toString());

		// One ranking per argument, in argument order; a failed request adds an empty ranking so
		// index j still matches args[j] when printing.
		Vector<Vector<MatchingResult>> results = new Vector<Vector<MatchingResult>>();
		// Taken after registration and the registry dump, so registration time includes printing
		// the registry.
		Date startMatchingDate = new Date();
		IMatchingEngine matchingEngine = new TextSimilarityMatcher(registry,
				new CosineSimilarity(SimpleIndex.instanceOf()));
		for (int j = 0; j < args.length; j++) {
			try {
				Vector<MatchingResult> ranking = matchingEngine
						.matchRequest(new URI(args[j]));
				results.add(ranking);
			} catch (Exception e) {
				System.err.println("Unable to match against request "
						+ args[j] + ".");
				e.printStackTrace();
				results.add(new Vector<MatchingResult>());

			}
		}
		Date endDate = new Date();

		try {
			// From here on, all standard output, timing lines included, goes to this file in the
			// working directory; if it cannot be opened, output stays on the console.
			System.setOut(new PrintStream(
					"IRBasedApproximateMatcher_results.txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int j = 0; j < results.size(); j++) {
			Vector<MatchingResult> ranking = results.get(j);

			System.out.println("Results for " + args[j] + ":");
			for (int i = 0; i < ranking.size(); i++) {
				// Prints at most 100 entries per request and stops at the first entry scoring 0.5
				// or less, so no later entry is printed whatever its score.
				if (i > 99)
					break;
				MatchingResult rank = ranking.get(i);
				if (rank.getSimilarity() <= 0.5) {
					break;
				}
				System.out.println((i + 1) + ": " + rank.toString());
			}
			System.out.println();
		}

		// Differences of Date.getTime() values, so all three times are in milliseconds.
		long runtime = endDate.getTime() - startDate.getTime();
		long registrationtime = startMatchingDate.getTime()
				- startDate.getTime();
		long matchingtime = endDate.getTime() - startMatchingDate.getTime();
		System.out.println("Total runtime: " + runtime);
		System.out.println("Registration time: " + registrationtime);
		System.out.println("Matching time: " + matchingtime);
		System.out.println("Number of queries: " + args.length);
	}
	
	/**
	 * The copy shares this matcher's registry and similarity measure, so a matchRequest on either
	 * clears and rebuilds the same index.
	 */
	public IMatchingEngine clone() {
		return new TextSimilarityMatcher(serviceRegistry, similarityMeasure);
	}

}
