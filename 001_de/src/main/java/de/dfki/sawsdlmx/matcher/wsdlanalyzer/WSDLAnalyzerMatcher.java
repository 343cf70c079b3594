package de.dfki.sawsdlmx.matcher.wsdlanalyzer;

import database.DatabaseCategory;
import database.MappingResultList;
import database.WSDLDatabase;
import database.WebService;

import de.dfki.sawsdlmx.AbstractMatchingEngine;
import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingException;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import gui.WSDLAnalyzer;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Wrapper for the WSDL Analyzer.
 *
 */
public class WSDLAnalyzerMatcher extends AbstractMatchingEngine {

	/**
	 * Logger.
	 */
	protected Logger logger = Logger.getLogger(this.getClass());
	
	
	
	/**
	 * Instantiates a new {@link WSDLAnalyzerMatcher} (wrapper for the WSDL
	 * Analyzer).
	 * 
	 * @param serviceRegistry
	 * 		the {@link ServiceRegistry}.
	 */
	public WSDLAnalyzerMatcher(ServiceRegistry serviceRegistry) {
		super(serviceRegistry);
	}


	@Override
	public IMatchingEngine clone() {
		// No per-instance state besides the registry is kept, so the clone only shares the
		// registry.
		return new WSDLAnalyzerMatcher(serviceRegistry);
	}


	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri) throws MatchingException {
		// instantiate the WSDL Analyzer
		WSDLAnalyzer wsdlAnalyzer = new WSDLAnalyzer();
		
		// A new analyzer per call means its database is rebuilt from the registry on every
		// request.
		WSDLDatabase wsdlDB = wsdlAnalyzer.getWsdlDatabase();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();
		
		// register all offers at WSDL Analyzer
		HashMap<URI, SAWSDLService> offers = new HashMap<URI, SAWSDLService>();
		for (SAWSDLService service : serviceRegistry.getAllRegisteredServices()) {
			// the analyzer reads the service's own (file) URI
			URI fileUri = service.getSource();
			
			try {
				System.out.println(new StringBuilder("OFFER: ").append(fileUri).toString());
				wsdlDB.addNewService(root, fileUri);
				// Only offers that registered successfully enter the map, so failed ones can never
				// appear in the ranking.
				offers.put(fileUri, service);
			} catch (Exception e) {
				logger.warn(new StringBuilder("Unable to register service offer ").append(fileUri).append(" at WSDL Analyzer.").toString(), e);
			}
		}
		
		/* collect registered offers as candidate list */
		ArrayList<WebService> candidatesList = new ArrayList<WebService>();
		
		// Collected before the request is added, so the request is not its own candidate.
		Object[] serviceList = wsdlDB.getAllServices();
		for (int i = 0; i < serviceList.length; i++) {
			WebService service = (WebService)serviceList[i];
			candidatesList.add(service);
		}
		
		// register the request at WSDL Analyzer
		// the analyzer reads the request's own (file) URI
		URI fileUri = requestUri;
		System.out.println(new StringBuilder("QUERY: ").append(fileUri).toString());
		
		wsdlDB.addNewService(root, fileUri);
		File queryFile = new File(fileUri);
		WebService reqService = wsdlDB.getService(queryFile.getName());

		// match query with registered offers
		MappingResultList mrl = new MappingResultList(reqService, candidatesList);
	
		// build matching result vector
		Vector<MatchingResult> ranking = new Vector<MatchingResult>();
		
		
		for (int i = 0; i < mrl.getMappingResultSize(); i++) {

			// candidate score normalized by the maximum mapping score
			double score = (double)mrl.getCandidateScore(i) / mrl.getMaxMappingScore();
			URI offerUri = mrl.getCandidateDocument(i).getServiceDescription();
			
			// Only candidates whose description equals a registered file URI produce results.
			if (offers.containsKey(offerUri)) {
				try {
					MatchingResult resultEntry = new MatchingResult(offers.get(offerUri), score);
					ranking.add(resultEntry);
				} catch (MatchingException e) {
					logger.warn(e);
				}
			}
		}

		// Ordered by MatchingResult's own comparison.
		Collections.sort(ranking);
		return ranking;
	}
}
