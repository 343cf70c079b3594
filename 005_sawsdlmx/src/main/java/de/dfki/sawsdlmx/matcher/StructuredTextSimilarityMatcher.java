package de.dfki.sawsdlmx.matcher;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.ontology.IOntologyHandler;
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

/**
 * This class implements the complete algorithm for semantic service matching using
 * structural text similarity.
 *
 */
public class StructuredTextSimilarityMatcher extends AbstractMatchingEngine {
	// use log4j for logging
	private Logger logger = Logger.getLogger(this.getClass());
	// similarity measure to compute similarity of inputs
	private ISimilarityMeasure inputSimilarityMeasure = null;
	// similarity measure to compute similarity of outputs
	private ISimilarityMeasure outputSimilarityMeasure = null;
	
	/**
	 * Both measures keep an index that matchRequest clears and rebuilds on every call.
	 */
	public StructuredTextSimilarityMatcher(ServiceRegistry serviceRegistry, ISimilarityMeasure inputMeasure,
			ISimilarityMeasure outputMeasure) {
		super(serviceRegistry);
		inputSimilarityMeasure = inputMeasure;
		outputSimilarityMeasure = outputMeasure;
	}

	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri) throws MatchingException {
		logger.info("Setting up the document index with unfolded concepts as document bodies.");
		// Indices are reset so that documents from an earlier request do not affect this request's
		// scores.
		inputSimilarityMeasure.clearIndex();
		outputSimilarityMeasure.clearIndex();
		// store the "small" documents for later matching
		HashMap<QName, String> unfoldedInputs = new HashMap<QName, String>();
		HashMap<QName, String> unfoldedOutputs = new HashMap<QName, String>();
		
		// cache for already unfolded concepts -- speeds up indexing the services
		HashMap<URI, String> unfoldedConcepts = new HashMap<URI, String>();
		
	    // Each operation becomes one input document and one output document: the unfolded texts of
	    // all model references of its parameters, concatenated. The cache means each concept URI
	    // is unfolded at most once per call. Failed unfoldings are not cached, so they are retried
	    // wherever they appear.
	    for(SAWSDLService registeredService : serviceRegistry.getAllRegisteredServices()) {
	    	for(SAWSDLOperation operation : registeredService.getSingletonInterface().getOperations()) {
	    		String unfoldedInput = new String();
	    		for(SAWSDLParameter input : operation.getInputs()) {
	    			for(URI modelRef : input.getModelReferences()) {
	    				// At least one ontology handler must be registered, otherwise
	    				// iterator().next() throws NoSuchElementException.
	    				try {
	    					if(unfoldedConcepts.containsKey(modelRef)) {
	    						// use cache entry if available
	    						unfoldedInput += unfoldedConcepts.get(modelRef);
	    					}
	    					else {
		    					// use first ontology handler...
		    					String unfoldedConcept = serviceRegistry.getAllOntologyHandlers().iterator().next().unfoldConcept(modelRef);
		    					unfoldedInput += unfoldedConcept;
		    					// store unfolded concept in cache
		    					unfoldedConcepts.put(modelRef, unfoldedConcept);
	    					}
	    				} catch (NotUnfoldableException e) {
	    					// not a problem, just log
	    					logger.warn("The concept " + modelRef + " was not unfoldable.", e);
						} catch (OntologyException e) {
							// shouldn't happen...
							logger.error("An error occured while unfolding concept " + modelRef + ".", e);
						} catch (NotSupportedException e) {
							// shouldn't happen...
							logger.error("Unfolding operation is not supported for this ontology handler.", e);
						}
	    			}
	    		}
	    		// Index keys are per service, not per operation. Input documents carry the "_I"
	    		// suffix and output documents do not.
	    		inputSimilarityMeasure.indexDocument(registeredService.getName().toString() + "_I", unfoldedInput);
	    		// Lookups later in this method go by operation name alone, so operation QNames
	    		// need to be unique across the registry and the request.
	    		unfoldedInputs.put(operation.getName(), unfoldedInput);
	    		String unfoldedOutput = new String();
	    		for(SAWSDLParameter output : operation.getOutputs()) {
	    			for(URI modelRef : output.getModelReferences()) {
	    				try {
	    					if(unfoldedConcepts.containsKey(modelRef)) {
	    						// use cache entry if available
	    						unfoldedOutput += unfoldedConcepts.get(modelRef);
	    					}
	    					else {
		    					// use first ontology handler...
		    					String unfoldedConcept = serviceRegistry.getAllOntologyHandlers().iterator().next().unfoldConcept(modelRef);
		    					unfoldedOutput += unfoldedConcept;
		    					// store unfolded concept in cache
		    					unfoldedConcepts.put(modelRef, unfoldedConcept);
	    					}
	    				} catch (NotUnfoldableException e) {
	    					// not a problem, just log
	    					logger.warn("The concept " + modelRef + " was not unfoldable.", e);
						} catch (OntologyException e) {
							// shouldn't happen...
							logger.error("An error occured while unfolding concept " + modelRef + ".", e);
						} catch (NotSupportedException e) {
							// shouldn't happen...
							logger.error("Unfolding operation is not supported for this ontology handler.", e);
						}
	    			}
	    		}
	    		outputSimilarityMeasure.indexDocument(registeredService.getName().toString(), unfoldedOutput);
	    		unfoldedOutputs.put(operation.getName(), unfoldedOutput);
	    	}
	    	logger.info("Added " + registeredService.getName() + " to the input and output indices.");
	    }
	    
	    // retrieve the request service
		 SAWSDLService requestService = getRequestService(requestUri);
		 Set<SAWSDLOperation> requestOperations = requestService.getSingletonInterface().getOperations();
		 HashMap<QName, String> requestUnfoldedInputs = new HashMap<QName, String>();
		 HashMap<QName, String> requestUnfoldedOutputs = new HashMap<QName, String>();
	     
		 // unfold the request
	     for(SAWSDLOperation operation : requestOperations) {
    		String unfoldedInput = new String();
    		for(SAWSDLParameter input : operation.getInputs()) {
    			for(URI modelRef : input.getModelReferences()) {
    				try {
    					// use first ontology handler...
    					unfoldedInput += serviceRegistry.getAllOntologyHandlers().iterator().next().unfoldConcept(modelRef);
    				} catch (NotUnfoldableException e) {
    					// not a problem, just log
    					logger.warn("The concept " + modelRef + " was not unfoldable.", e);
					} catch (OntologyException e) {
						// shouldn't happen...
						logger.error("An error occured while unfolding concept " + modelRef + ".", e);
					} catch (NotSupportedException e) {
						// shouldn't happen...
						logger.error("Unfolding operation is not supported for this ontology handler.", e);
					}
	    			}
	    		}
	    		requestUnfoldedInputs.put(operation.getName(), unfoldedInput);
	    		String unfoldedOutput = new String();
	    		for(SAWSDLParameter output : operation.getOutputs()) {
	    			for(URI modelRef : output.getModelReferences()) {
	    				try {
	    					// use first ontology handler...
	    					unfoldedOutput += serviceRegistry.getAllOntologyHandlers().iterator().next().unfoldConcept(modelRef);
	    				} catch (NotUnfoldableException e) {
	    					// not a problem, just log
	    					logger.warn("The concept " + modelRef + " was not unfoldable.", e);
						} catch (OntologyException e) {
							// shouldn't happen...
							logger.error("An error occured while unfolding concept " + modelRef + ".", e);
						} catch (NotSupportedException e) {
							// shouldn't happen...
							logger.error("Unfolding operation is not supported for this ontology handler.", e);
						}
	    			}
	    		}
	    		requestUnfoldedOutputs.put(operation.getName(), unfoldedOutput);
	     }
	    
		Vector<MatchingResult> ranking = new Vector<MatchingResult>();
		for(SAWSDLService serviceOffer : serviceRegistry.getAllRegisteredServices()) {
			logger.info("Matching " + requestService.getName() + " against " + serviceOffer.getName() + ".");
			// retrieve the operations to be matched
			Set<SAWSDLOperation> offerOperations = serviceOffer.getSingletonInterface().getOperations();
			
			// generate the similarity matrix
			double[][] similarityValues = new double[requestOperations.size()][Math.max(offerOperations.size(), requestOperations.size())];
			int i = 0;
			int j = 0;
			for(SAWSDLOperation requestOperation : requestOperations) {
				j = 0;
				for(SAWSDLOperation offerOperation : offerOperations) {
					double inputSimilarity = 0.0;
					double outputSimilarity = 0.0;
					
					String unfoldedOfferInput = unfoldedInputs.get(offerOperation.getName());
					String unfoldedRequestInput = requestUnfoldedInputs.get(requestOperation.getName());
					String unfoldedOfferOutput = unfoldedOutputs.get(offerOperation.getName());
					String unfoldedRequestOutput = requestUnfoldedOutputs.get(requestOperation.getName());
					
					// compute the similarity between the inputs of the two operations
					if(offerOperation.getInputs().isEmpty() && requestOperation.getInputs().isEmpty()) {
						// both operations have no arguments --> sim(O1,O2) = 1!
						inputSimilarity = 1.0;
					}
					else {
						if(unfoldedOfferInput.equals("") || unfoldedRequestInput.equals("")) {
							// there's no information in one of the service's arguments --> sim(O1,O2) = 0!
							inputSimilarity = 0.0;
						}
						else {
							// compute the input similarity score
							inputSimilarity = inputSimilarityMeasure.computeSimilarity(unfoldedRequestInput, unfoldedOfferInput);
						}
					}
					
					// compute the similarity between the outputs of the two operations
					if(offerOperation.getOutputs().isEmpty() && requestOperation.getOutputs().isEmpty()) {
						// both operations have no arguments --> sim(O1,O2) = 1!
						outputSimilarity = 1.0;
					}
					else {
						if(unfoldedOfferOutput.equals("") || unfoldedRequestOutput.equals("")) {
							// there's no information in one of the service's arguments --> sim(O1,O2) = 0!
							outputSimilarity = 0.0;
						}
						else {
							// compute the output similarity score
							outputSimilarity = outputSimilarityMeasure.computeSimilarity(unfoldedRequestOutput, unfoldedOfferOutput);
						}
					}
					
					// now we can compute the overall operation similarity from input and output similarity scores:
					// sim(O1,O2) = (sim(I1,I2) + sim(O1,O2)) / 2
					similarityValues[i][j] = (inputSimilarity + outputSimilarity) / 2.0;
					++j;
				}
				++i;
			}
			// fill the remaining entries with 0.0s
			for(int k = 0; k < requestOperations.size(); ++k) {
				for(int l = j; l < offerOperations.size(); ++l) {
					similarityValues[k][l] = 0.0;
				}
			}
			
			// now we can compute the best assignment for the similarity matrix
			double[][] solverInput = new double[similarityValues.length][similarityValues[0].length];
			// The solver receives costs of 1 - similarity, so a minimum-cost assignment is a
			// maximum-similarity one.
			for(i = 0; i < similarityValues.length; ++i) {
				for(j = 0; j < similarityValues[i].length; ++j) {
					solverInput[i][j] = 1.0 - similarityValues[i][j]; 
				}
			}
			BestAssignmentSolver bas = new BestAssignmentSolver(solverInput);
			byte[][] assignment = bas.munkres();
			double averageSimilarity = 0.0;
			// Non-zero cells mark the chosen pairs. The sum is divided by the number of request
			// operations, so a request operation assigned to a padding column adds 0. For example,
			// 2 request operations with a best pair of 0.8 give (0.8 + 0) / 2 = 0.4.
			for(i = 0; i < assignment.length; ++i) {
				for(j = 0; j < assignment[i].length; ++j) {
					if(assignment[i][j] != 0) {
						averageSimilarity += similarityValues[i][j] / requestOperations.size();
					}
				}
			}
			// make sure the similarity value is in the range [0,1]
			if(averageSimilarity > 1.0) averageSimilarity = 1.0;
			if(averageSimilarity < 0.0) averageSimilarity = 0.0;
			ranking.add(new MatchingResult(serviceOffer, averageSimilarity));
			logger.info("Matching result for " + requestService.getName() + " and " + serviceOffer.getName() + ": " + averageSimilarity);
		}
		
		Collections.sort(ranking);

		return ranking;
	}
	
	/**
	 * Test driver. Arguments are request URIs, matched against every .wsdl file in a fixed
	 * directory.
	 */
	public static void main(String[] args) {
		if(args.length < 1) {
			System.err.println("At least one URI's must be provided as parameters (as service request)!");
			System.exit(1);
		}
		
		// create a service registry
		Date startDate = new Date();
		ServiceRegistry registry = new ServiceRegistry();
		
		// add an OWL-handler to the service registry
		try {
			// Registration continues even if this fails, but matching then has no ontology handler
			// to unfold with.
			registry.addOntologyHandler(new OWLHandler());
		} catch (Exception e) {
			System.err.println("Unable to create OWL handler.");
			e.printStackTrace();
		}
		
		// add the directory to search files in
		File directory = new File("testcollections/sawsdl-tc1/services/sawsdl");
		// File.list() returns null when the directory does not exist, and the loop then throws.
		String[] fileList = directory.list();
		for(int i = 0; i < fileList.length; ++i) {
			if(fileList[i].endsWith(".wsdl")) {
				try {
					URI uri = new File(directory, fileList[i]).toURI();
					registry.registerServices(uri);
				} catch(Exception e) {
					System.err.println("Unable to register " + new File(directory, fileList[i]) + ".");
					e.printStackTrace();
				}
			}
		}
		
		// output the registry for test purposes
		System.out.println(registry.toString());
		
		// match request
		Vector<Vector<MatchingResult>> results = new Vector<Vector<MatchingResult>>();
		// Registration time also includes printing the registry.
		Date startMatchingDate = new Date();
		IMatchingEngine matchingEngine = new StructuredTextSimilarityMatcher(registry, new CosineSimilarity(new SimpleIndex()), new CosineSimilarity(new SimpleIndex()));
		for(int j = 0; j < args.length; ++j) {
			try {
				Vector<MatchingResult> ranking = matchingEngine.matchRequest(new URI(args[j]));
				results.add(ranking);
			} catch (Exception e) {
				System.err.println("Unable to match against request " + args[j] + ".");
				e.printStackTrace();
				// An empty ranking keeps results aligned with args for the printing loop below.
				results.add(new Vector<MatchingResult>());
			}
		}
		Date endDate = new Date();
		
		// print results
		try {
			// From here on, all output, including the timings, goes to this file. If opening it
			// fails, output stays on the console.
			System.setOut(new PrintStream("IRBasedApproximateMatcher_results.txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(int j = 0; j < results.size(); ++j) {
			Vector<MatchingResult> ranking = results.get(j);
			System.out.println("Results for " + args[j] + ":");
			// Prints at most 100 entries per request and stops at the first entry scoring 0.5 or
			// less.
			for(int i = 0; i < ranking.size() && i <= 99; ++i) {
				MatchingResult rank = ranking.get(i);
				if(rank.getSimilarity() <= 0.5) break;
				System.out.println((i+1) + ": " + rank.toString());
			}
			System.out.println();
		}
		
		// Date.getTime() differences are in milliseconds.
		long runtime = endDate.getTime() - startDate.getTime();
		long registrationtime = startMatchingDate.getTime() - startDate.getTime();
		long matchingtime = endDate.getTime() - startMatchingDate.getTime();
		
		System.out.println("Total runtime: " + runtime);
		System.out.println("Registration time: " + registrationtime);
		System.out.println("Matching time: " + matchingtime);
		System.out.println("Number of queries: " + args.length);
	}
	
	@Override
	public IMatchingEngine clone() {
		// The clone shares the registry and both measure objects, so it also shares the indices
		// that matchRequest clears and rebuilds.
		return new StructuredTextSimilarityMatcher(serviceRegistry, inputSimilarityMeasure, outputSimilarityMeasure);
	}
	
}
