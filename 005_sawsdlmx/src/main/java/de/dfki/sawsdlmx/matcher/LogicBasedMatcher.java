package de.dfki.sawsdlmx.matcher;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.ontology.IOntologyHandler;
import de.dfki.sawsdlmx.ontology.NotSupportedException;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.sawsdl.SAWSDLOperation;
import de.dfki.sawsdlmx.sawsdl.SAWSDLParameter;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;
import de.dfki.sawsdlmx.util.BestAssignmentSolver;

import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A matchmaker that compares functional equality of operations using description logic reasoning.
 */
public class LogicBasedMatcher extends AbstractMatchingEngine {
	
	/**
	 * The declaration order is load-bearing: the ordinal of each value is used directly as the
	 * assignment cost for parameters. It runs EQUIVALENT=0, LGC=1, SUBSUMES=2, LSC=3, NONE=4, so
	 * reordering the values changes which pairings the solver prefers. LSC is only ever produced
	 * when comparing outputs.
	 */
	private enum SubsumptionRelation {
		EQUIVALENT,
		LGC,
		SUBSUMES,
		LSC,
		NONE
	}
	
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Creates a new LogicBasedMatcher.
	 * @param serviceRegistry the service registry
	 */
	public LogicBasedMatcher(ServiceRegistry serviceRegistry) {
		super(serviceRegistry);
	}
	
	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.AbstractMatchingEngine#matchRequest(java.net.URI)
	 */
	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri) throws MatchingException {
		Vector<MatchingResult> ranking = new Vector<MatchingResult>();
		try {
			logger.info("Matching process started for request service at " + requestUri);
			// parse the request service
			SAWSDLService request = getRequestService(requestUri);
			
			// get a set of all ontologies that have to be classified
			Set<URI> ontologiesToClassify = new HashSet<URI>();
			for (SAWSDLOperation requestOperation : request.getSingletonInterface().getOperations()) {
				for (SAWSDLParameter parameter : requestOperation.getInputs()) {
					for (URI modelRef : parameter.getModelReferences()) {
						try {
							ontologiesToClassify.add(new URI(modelRef.toString().split("#")[0]));
						} catch (URISyntaxException e) {
							logger.error("Unable to classify " + modelRef + ". No valid URI.", e);
						}
					}
				}
				for (SAWSDLParameter parameter : requestOperation.getOutputs()) {
					for (URI modelRef : parameter.getModelReferences()) {
						try {
							ontologiesToClassify.add(new URI(modelRef.toString().split("#")[0]));
						} catch (URISyntaxException e) {
							logger.error("Unable to classify " + modelRef + ". No valid URI.", e);
						}
					}
				}
			}
			// Request ontologies are loaded into every applicable handler before any offer is
			// matched, so the subsumption queries below can see them. A failure is logged and that
			// ontology is skipped for that handler only.
			for (IOntologyHandler ontologyHandler : this.serviceRegistry.getAllOntologyHandlers()) {
				for (URI ontologyUri : ontologiesToClassify) {
					try {
						if (!ontologyHandler.isApplicable(ontologyUri)) {
							continue;
						}
						ontologyHandler.addToKnowledgeBase(ontologyUri);
					} catch (OntologyException e) {
						logger.error("Unable to classify " + ontologyUri + " using " + ontologyHandler.getLabel() + ".", e);
					}
				}
			}
			
			// match the service offers against the request
			for (SAWSDLService offer : this.serviceRegistry.getAllRegisteredServices()) {
				logger.info("Matching against service offer " + offer.getName() + ".");
				// Every registered offer gets an entry, including FAIL results. The ranking is
				// then sorted by the natural ordering of MatchingResult.
				ranking.add(this.match(offer, request));
			}
			
		} catch (MatchingException e) {
			logger.error("Unable to parse the request service at " + requestUri + ".", e);
			// Rethrown, so no partial ranking is returned.
			throw e;
		}
		// sort the results
		Collections.sort(ranking);
		
		return ranking;
	}
	
	/**
	 * Matches the given offer against the given request.
	 * @param offer the service offer
	 * @param request the request service
	 * @return the matching result
	 */
	private MatchingResult match(SAWSDLService offer, SAWSDLService request) throws MatchingException {
		Set<SAWSDLOperation> offerOperations = offer.getSingletonInterface().getOperations();
		Set<SAWSDLOperation> requestOperations = request.getSingletonInterface().getOperations();
		
		// the best degree of match for both services
		LogicBasedMatchingResult.DegreeOfMatch degreeOfMatch = LogicBasedMatchingResult.DegreeOfMatch.EXACT;
		 
		// Each request operation needs its own offer operation, so rows are request operations and
		// columns offer operations. With fewer offer operations no complete assignment exists.
		if (offerOperations.size() >= requestOperations.size()) {
			
			// create a 2D array to hold the degree of match between each offer / request operation
			LogicBasedMatchingResult.DegreeOfMatch[][] matchingResults = 
				new LogicBasedMatchingResult.DegreeOfMatch[requestOperations.size()][offerOperations.size()];
			
			// check all request operations against all offer operations
			int i = 0;
			for (SAWSDLOperation requestOperation : requestOperations) {
				int j = 0;
				for (SAWSDLOperation offerOperation : offerOperations) {
					matchingResults[i][j] = this.match(offerOperation, requestOperation);
					j++;
				}
				i++;
			}
			
			// now create an array for the Hungarian solver
			double[][] solverInput = new double[matchingResults.length][matchingResults[0].length];
			for (i = 0; i < solverInput.length; i++) {
				for (int j = 0; j < solverInput[i].length; j++) {
					// Cost is the distance from EXACT, so an EXACT pair costs 0 and each step down
					// the ordinal order adds 1. The solver therefore favours pairings that stay
					// close to EXACT.
					solverInput[i][j] = LogicBasedMatchingResult.DegreeOfMatch.EXACT.ordinal() -
										matchingResults[i][j].ordinal();
				}
			}
			BestAssignmentSolver problem = new BestAssignmentSolver(solverInput);
			byte[][] assignment = problem.munkres();
			
			// select as best degree of match the worst individual degree of match
			for (i = 0; i < assignment.length; i++) {
				for (int j = 0; j < assignment[i].length; j++) {
					if (assignment[i][j] != 0) {
						LogicBasedMatchingResult.DegreeOfMatch newDOM = matchingResults[i][j];
						// Keeping the lower ordinal treats a lower ordinal as a worse degree. Only
						// cells the solver marked as assigned are considered, so extra offer
						// operations left unpaired do not affect the result.
						degreeOfMatch = (newDOM.ordinal() < degreeOfMatch.ordinal()) ? newDOM : degreeOfMatch;
					}
				}
			}
			
		} else {
			// if the offer has less operations than the request it cannot possibly fulfill the request
			degreeOfMatch = LogicBasedMatchingResult.DegreeOfMatch.FAIL;
		}
		
		// create the matching result
		return new LogicBasedMatchingResult(offer, degreeOfMatch);
	}
	 
	/**
	 * Matches the given offer against the given request.
	 * @param offerOperation the offered operation
	 * @param requestOperation the requested operation
	 * @return the degree of match
	 */
	private LogicBasedMatchingResult.DegreeOfMatch match(SAWSDLOperation offerOperation, 
														 SAWSDLOperation requestOperation) {
		// compare the inputs
		Set<SAWSDLParameter> offerInputs = offerOperation.getInputs();
		Set<SAWSDLParameter> requestInputs = requestOperation.getInputs();
		LogicBasedMatchingResult.DegreeOfMatch inputsDegreeOfMatch = LogicBasedMatchingResult.DegreeOfMatch.EXACT;
		
		// Each offer input must be fed by a distinct request input. An offer with no inputs leaves
		// the input degree at EXACT.
		if (offerInputs.size() <= requestInputs.size()) {
			// proceed only if the offer contains at most as many input parameters as the request
			
			// skip if there are no offer inputs
			if (!offerInputs.isEmpty()) {
				// create a 2D array to hold the subsumption relation between each offer / request parameter
				SubsumptionRelation[][] inputRelations = new SubsumptionRelation[offerInputs.size()][requestInputs.size()];
						
				// check all offer inputs against all request inputs
				int i = 0;
				for (SAWSDLParameter offerInput : offerInputs) {
					int j = 0;
					
					// check if model references exist
					Set<URI> offerInputModelRefs = offerInput.getModelReferences();
					// Whichever request input the solver assigns to this row, it is NONE and maps
					// to FAIL. So one unannotated offer input fails the whole input side.
					if (offerInputModelRefs.isEmpty()) {
						// if not, insert NONE for all request parameters
						for (j = 0; j < requestInputs.size(); j++) {
							inputRelations[i][j] = SubsumptionRelation.NONE;
						}
					} else {	
						for (SAWSDLParameter requestInput : requestInputs) {
							// check if model references exist
							Set<URI> requestInputModelRefs = requestInput.getModelReferences();
							if (requestInputModelRefs.isEmpty()) {
								// if not, insert NONE
								inputRelations[i][j] = SubsumptionRelation.NONE;
								j++;
							} else {							
								// get the first model references of the parameters
								URI offerModelRef = offerInput.getModelReferences().iterator().next();
								URI requestModelRef = requestInput.getModelReferences().iterator().next();
								
								// use only the first ontology handler
								IOntologyHandler ontologyHandler = this.serviceRegistry.getAllOntologyHandlers().iterator().next();
								// j must advance exactly once per request input in every branch,
								// including both catch blocks. Otherwise later relations land in
								// the wrong column and desynchronise from the iteration order.
								try {
									// get the direct super or subsumption relation between the concepts
									// check for equivalence first
									Set<URI> equivalentConcepts = ontologyHandler.getEquivalentConcepts(offerModelRef);
									if (equivalentConcepts.contains(requestModelRef)) {
										inputRelations[i][j] = SubsumptionRelation.EQUIVALENT;
									} else {
										// not equivalent, check for LGC
										Set<URI> childConcepts = ontologyHandler.getDirectChildren(offerModelRef);
										if (childConcepts.contains(requestModelRef)) {
											inputRelations[i][j] = SubsumptionRelation.LGC;
										} else {
											// not LGC, check normal subsumption
											Set<URI> subConcepts = ontologyHandler.getSubconcepts(offerModelRef);
											if (subConcepts.contains(requestModelRef)) {
												inputRelations[i][j] = SubsumptionRelation.SUBSUMES;
											} else {
												// no relation between them
												inputRelations[i][j] = SubsumptionRelation.NONE;
											}
										}
									}
									j++;
								} catch (OntologyException e) {
									logger.error("Unable to compute subsumption relation between " + offerModelRef + 
											" and " + requestModelRef + ".", e);
									inputRelations[i][j] = SubsumptionRelation.NONE;
									j++;
								} catch (NotSupportedException e) {
									logger.error("One of the requested operations to compute subsumption relations " +
											"was not supported by " + ontologyHandler.getLabel() + ".", e);
									inputRelations[i][j] = SubsumptionRelation.NONE;
									j++;
								}
							}
						}
					}
					i++;
				}
				
				// now create an array for the Hungarian solver
				double[][] solverInput = new double[inputRelations.length][inputRelations[0].length];
				for (i = 0; i < solverInput.length; i++) {
					for (int j = 0; j < solverInput[i].length; j++) {
						// Example with two offer inputs and request inputs A and B. Offer 1 is
						// EQUIVALENT to A (cost 0) and LGC to B (cost 1). Offer 2 is NONE to A
						// (cost 4) and SUBSUMES to B (cost 2). Pairing 1-A with 2-B costs 2,
						// against 5 for 1-B with 2-A, so the Hungarian solver picks the first
						// pairing.
						solverInput[i][j] = inputRelations[i][j].ordinal();
					}
				}
				BestAssignmentSolver problem = new BestAssignmentSolver(solverInput);
				byte[][] assignment = problem.munkres();
				
				// select as best degree of match the worst individual degree of match
				for (i = 0; i < assignment.length; i++) {
					for (int j = 0; j < assignment[i].length; j++) {
						if (assignment[i][j] != 0) {
							// Both LGC and SUBSUMES on an input count as PLUGIN. LSC is never
							// produced for inputs, so it and NONE fall through to FAIL.
							LogicBasedMatchingResult.DegreeOfMatch newDOM = LogicBasedMatchingResult.DegreeOfMatch.FAIL;
							if (inputRelations[i][j] == SubsumptionRelation.EQUIVALENT) {
								newDOM = LogicBasedMatchingResult.DegreeOfMatch.EXACT;
							} else if (inputRelations[i][j] == SubsumptionRelation.LGC) {
								newDOM = LogicBasedMatchingResult.DegreeOfMatch.PLUGIN; // input relaxation -> PLUGIN
							} else if (inputRelations[i][j] == SubsumptionRelation.SUBSUMES) {
								newDOM = LogicBasedMatchingResult.DegreeOfMatch.PLUGIN;
							}
							inputsDegreeOfMatch = (newDOM.ordinal() < inputsDegreeOfMatch.ordinal()) ? newDOM : inputsDegreeOfMatch;
						}
					}
				}
			}
		} else {
			inputsDegreeOfMatch = LogicBasedMatchingResult.DegreeOfMatch.FAIL;
		}
		
		// A failed input side skips all output reasoning.
		if (inputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.FAIL) {
			// if there was no match between the inputs, give up
			return LogicBasedMatchingResult.DegreeOfMatch.FAIL;
		}
		
		// continue with outputs
		Set<SAWSDLParameter> offerOutputs = offerOperation.getOutputs();
		Set<SAWSDLParameter> requestOutputs = requestOperation.getOutputs();
		LogicBasedMatchingResult.DegreeOfMatch outputsDegreeOfMatch = LogicBasedMatchingResult.DegreeOfMatch.EXACT;
		
		// Each requested output must come from a distinct offer output. A request with no outputs
		// leaves the output degree at EXACT.
		if (requestOutputs.size() <= offerOutputs.size()) {
			// proceed only if the offer contains at least as many output parameters as the request
			
			// skip if there are no request outputs
			if (!requestOutputs.isEmpty()) {
				// create a 2D array to hold the subsumption relation between each request / offer parameter
				SubsumptionRelation[][] outputRelations = new SubsumptionRelation[requestOutputs.size()][offerOutputs.size()];
						
				// check all request outputs against all offer outputs
				int i = 0;
				for (SAWSDLParameter requestOutput : requestOutputs) {
					int j = 0;
					
					// check if model references exist
					Set<URI> requestOutputModelRefs = requestOutput.getModelReferences();
					// As with inputs, one unannotated request output forces the output side to
					// FAIL.
					if (requestOutputModelRefs.isEmpty()) {
						// if not, insert NONE for all offer parameters
						for (j = 0; j < offerOutputs.size(); j++) {
							outputRelations[i][j] = SubsumptionRelation.NONE;
						}
					} else {			
						for (SAWSDLParameter offerOutput : offerOutputs) {
							// check if model references exist
							Set<URI> offerOutputModelRefs = offerOutput.getModelReferences();
							if (offerOutputModelRefs.isEmpty()) {
								// if not, insert NONE
								outputRelations[i][j] = SubsumptionRelation.NONE;
								j++;
							} else {							
								// get the first model references of the parameters
								URI offerModelRef = offerOutput.getModelReferences().iterator().next();
								URI requestModelRef = requestOutput.getModelReferences().iterator().next();
								
								IOntologyHandler ontologyHandler = this.serviceRegistry.getAllOntologyHandlers().iterator().next();
								try {
									// get the direct super or subsumption relation between the concepts
									// check for equivalence first
									Set<URI> equivalentConcepts = ontologyHandler.getEquivalentConcepts(requestModelRef);
									if (equivalentConcepts.contains(offerModelRef)) {
										outputRelations[i][j] = SubsumptionRelation.EQUIVALENT;
									} else {
										// not equivalent, check for LGC
										Set<URI> childConcepts = ontologyHandler.getDirectChildren(requestModelRef);
										if (childConcepts.contains(offerModelRef)) {
											outputRelations[i][j] = SubsumptionRelation.LGC;
										} else {
											// not LGC, check normal subsumption
											Set<URI> subConcepts = ontologyHandler.getSubconcepts(requestModelRef);
											if (subConcepts.contains(offerModelRef)) {
												outputRelations[i][j] = SubsumptionRelation.SUBSUMES;
											} else {
												// not normal subsumption, finally, try to check for LSC
												childConcepts = ontologyHandler.getDirectChildren(offerModelRef);
												if (childConcepts.contains(requestModelRef)) {
													outputRelations[i][j] = SubsumptionRelation.LSC;
												} else {
													// no relation between them
													outputRelations[i][j] = SubsumptionRelation.NONE;
												}
											}
										}
									}
									j++;
								} catch (OntologyException e) {
									logger.error("Unable to compute subsumption relation between " + requestModelRef + 
											" and " + offerModelRef + ".", e);
									outputRelations[i][j] = SubsumptionRelation.NONE;
									j++;
								} catch (NotSupportedException e) {
									logger.error("One of the requested operations to compute subsumption relations " +
											"was not supported by " + ontologyHandler.getLabel() + ".", e);
									outputRelations[i][j] = SubsumptionRelation.NONE;
									j++;
								}
							}
						}
					}
					i++;
				}
				
				// now create an array for the Hungarian solver
				double[][] solverInput = new double[outputRelations.length][outputRelations[0].length];
				for (i = 0; i < solverInput.length; i++) {
					for (int j = 0; j < solverInput[i].length; j++) {
						solverInput[i][j] = outputRelations[i][j].ordinal();
					}
				}
				BestAssignmentSolver problem = new BestAssignmentSolver(solverInput);
				byte[][] assignment = problem.munkres();
				
				// select as best degree of match the worst individual degree of match
				for (i = 0; i < assignment.length; i++) {
					for (int j = 0; j < assignment[i].length; j++) {
						if (assignment[i][j] != 0) {
							// On outputs, SUBSUMES maps to SUBSUMES and LSC to SUBSUMEDBY, unlike
							// the input mapping where everything but EQUIVALENT becomes PLUGIN.
							LogicBasedMatchingResult.DegreeOfMatch newDOM = LogicBasedMatchingResult.DegreeOfMatch.FAIL;
							if (outputRelations[i][j] == SubsumptionRelation.EQUIVALENT) {
								newDOM = LogicBasedMatchingResult.DegreeOfMatch.EXACT;
							} else if (outputRelations[i][j] == SubsumptionRelation.LGC) {
								newDOM = LogicBasedMatchingResult.DegreeOfMatch.PLUGIN;
							} else if (outputRelations[i][j] == SubsumptionRelation.SUBSUMES) {
								newDOM = LogicBasedMatchingResult.DegreeOfMatch.SUBSUMES;
							} else if (outputRelations[i][j] == SubsumptionRelation.LSC) {
								newDOM = LogicBasedMatchingResult.DegreeOfMatch.SUBSUMEDBY;
							}
							outputsDegreeOfMatch = (newDOM.ordinal() < outputsDegreeOfMatch.ordinal()) ? newDOM : outputsDegreeOfMatch;
						}
					}
				}
			}
		} else {
			outputsDegreeOfMatch = LogicBasedMatchingResult.DegreeOfMatch.FAIL;
		}
		
		// calculate the overall degree of match
		if (inputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.EXACT) {
			// inputs exact -> rely on outputs
			if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.EXACT) {
				// With EXACT inputs the output degree passes through unchanged; FAIL outputs fall
				// through to the final FAIL.
				return LogicBasedMatchingResult.DegreeOfMatch.EXACT;
			} else if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.PLUGIN) {
				return LogicBasedMatchingResult.DegreeOfMatch.PLUGIN;
			} else if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.SUBSUMES) {
				return LogicBasedMatchingResult.DegreeOfMatch.SUBSUMES;
			} else if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.SUBSUMEDBY) {
				return LogicBasedMatchingResult.DegreeOfMatch.SUBSUMEDBY;
			}
		}
		// Relaxed inputs downgrade EXACT outputs to SUBSUMES, and every other output degree passes
		// through.
		if (inputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.PLUGIN) {
			// inputs relaxed -> rely on outputs and treat exact as subsumes
			if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.EXACT) {
				return LogicBasedMatchingResult.DegreeOfMatch.SUBSUMES;
			} else if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.PLUGIN) {
				return LogicBasedMatchingResult.DegreeOfMatch.PLUGIN;
			} else if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.SUBSUMES) {
				return LogicBasedMatchingResult.DegreeOfMatch.SUBSUMES;
			} else if (outputsDegreeOfMatch == LogicBasedMatchingResult.DegreeOfMatch.SUBSUMEDBY) {
				return LogicBasedMatchingResult.DegreeOfMatch.SUBSUMEDBY;
			}
		}
		
		return LogicBasedMatchingResult.DegreeOfMatch.FAIL;
	}
	
	/**
	 * args[0] is the DIG reasoner URL and every further argument is a request URI. If the OWL
	 * handler cannot be created, the error is only printed and execution continues.
	 */
	public static void main(String[] args) {
		// arguments must be:
		// 1. DIG reasoner URL
		// 2 - n: request files
		if (args.length < 2) {
			System.err.println("Invalid number of parameters!");
			System.exit(1);
		}
		
		Date startDate = new Date();
		
		// create a new registry and add the ontology handler
		ServiceRegistry registry = new ServiceRegistry();
		try {
			registry.addOntologyHandler(new OWLHandler(new URL(args[0])));
		} catch (Exception e) {
			System.err.println("Unable to create OWL handler.");
			e.printStackTrace();
		}
		
		// get the service offers and register them
		String servicesPath = "testcollections/sawsdl-tc1/services/sawsdl";
		File servicesFolder = new File(servicesPath);
		String[] fileList = {"recommendedprice_coffeewhiskey_service.wsdl"};
		// At most the first 10 names are used, and only those ending in ".wsdl".
		for (int i = 0; i < 10 && i < fileList.length; i++) {
			if (fileList[i].endsWith(".wsdl")) {
				try {
					URI uri = new File(servicesFolder, fileList[i]).toURI();
					registry.registerServices(uri);
				} catch (Exception e) {
					System.err.println("Unable to register " + new File(servicesFolder, fileList[i]) + ".");
					e.printStackTrace();
				}
			}
		}
		
		System.out.println(registry.toString());
		
		// get the requests
		Vector<Vector<MatchingResult>> results = new Vector<Vector<MatchingResult>>();
		// Registration time covers handler creation and offer registration; matching time covers
		// all requests.
		Date startMatchingDate = new Date();
		IMatchingEngine matchingEngine = new LogicBasedMatcher(registry);
		for (int j = 1; j < args.length; j++) {
			// match
			try {
				Vector<MatchingResult> ranking = matchingEngine.matchRequest(new URI(args[j])); 
				results.add(ranking);
			} catch (Exception e) {
				System.err.println("Unable to match against request " + args[j] + ".");
				e.printStackTrace();
				// An empty ranking is added on failure, so results index j always corresponds to
				// args[j + 1].
				results.add(new Vector<MatchingResult>());
			}
		}
		Date endDate = new Date();
		
		try {
			// From here on, standard output goes to the file. If it cannot be opened, output stays
			// on the console.
			PrintStream out = new PrintStream("LogicBasedMatcher_results.txt");
			System.setOut(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// print the results
		for (int j = 0; j < results.size(); j++) {			
			Vector<MatchingResult> ranking = results.get(j);
			System.out.println("Results for " + args[j+1] + ":");
			// Prints at most 100 entries and stops at the first result whose similarity is below
			// 0.001.
			for (int i = 0; i < ranking.size() && i <= 99; i++) {
				MatchingResult rank = ranking.get(i);
				if (rank.getSimilarity() < 0.001){
					break;	
				}
				System.out.println((i + 1) + ": " + rank.toString());
			}
			System.out.println();
		}
		
		// Date.getTime differences are in milliseconds.
		long runtime = endDate.getTime() - startDate.getTime();
		long registrationtime = startMatchingDate.getTime() - startDate.getTime();
		long matchingtime = endDate.getTime() - startMatchingDate.getTime();
		
		System.out.println("Total runtime: " + runtime);
		System.out.println("Registration time: " + registrationtime);
		System.out.println("Matching time: " + matchingtime);
		
		System.out.println("Number of queries: " + (args.length - 1));
	}

	/* (non-Javadoc)
	 * @see de.dfki.sawsdlmx.IMatchingEngine#clone()
	 */
	@Override
	public IMatchingEngine clone() {
		// create a new matcher sharing the same registry
		return new LogicBasedMatcher(this.serviceRegistry);
	}

}
