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

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * SAWSDL matchmaker which is based on the WSDL Analyzer.
 * 
 */
public class WSDLAnalyzerMatcher extends AbstractMatchingEngine
{
	protected Logger logger = Logger.getLogger(getClass());  



	public WSDLAnalyzerMatcher(ServiceRegistry serviceRegistry)
	{
		super(serviceRegistry);
	}
	
	@Override
	public IMatchingEngine clone()
	{
		// The copy shares the same service registry reference. The logger is the only other
		// per-instance state, and it is recreated.
		return new WSDLAnalyzerMatcher(serviceRegistry);
	}


	@Override
	public Vector<MatchingResult> matchRequest(URI requestUri)
			throws MatchingException
	{
		/*
		 * Create instances of WSDL Analyzer' components
		 */
		WSDLAnalyzer wsdlAnalyzer = new WSDLAnalyzer();
		WSDLDatabase wsdlDB = wsdlAnalyzer.getWsdlDatabase();
		// the window only hosts the database: released, so that it keeps no program running
		wsdlAnalyzer.dispose();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();

		
		/*
		 * Load all known SAWSDL service offer descriptions into the database.
		 */
		HashMap<URI, SAWSDLService> offers = new HashMap<URI, SAWSDLService>();
		// Only offers that the analyzer database accepted go into offers. A failing offer is
		// logged and skipped, so it can never show up in the ranking.
		for( SAWSDLService service : serviceRegistry.getAllRegisteredServices() )
		{
			try
			{
				wsdlDB.addNewService(root, service.getSource());
				offers.put(service.getSource(), service);
			}
			catch (Exception e)
			{
				logger.warn("Unable to register service offer " + service.getSource().toString() + " at WSDL Analyzer.", e);
			}
		}

		/*
		 * Load all known web services.
		 */
		ArrayList<WebService> candidatesList = new ArrayList<WebService>();
		// The candidates are collected before the request is added, so the request itself is not
		// among them.
		Object[] serviceList = wsdlDB.getAllServices();
		for (int i = 0; i < serviceList.length; i++)
		{
			WebService service = (WebService)serviceList[i];
			candidatesList.add(service);
		}
		

		/*
		 * Load the request.
		 */
		WebService reqService = wsdlDB.addNewService(root, requestUri);
		
		
		/*
		 * Start the matchmaking process.
		 */
		MappingResultList mrl = new MappingResultList(reqService, candidatesList);
		
		/*
		 * Collect matching results and build final ranking.
		 */
		Vector<MatchingResult> ranking = new Vector<MatchingResult>();
		
		for(int i=0; i<mrl.getMappingResultSize(); i++) 
		{
			// The raw candidate score is normalised by the maximum mapping score; the cast keeps
			// the division in floating point. For example, 6 of a maximum 8 gives 0.75.
			double score = (double) mrl.getCandidateScore(i) / mrl.getMaxMappingScore();
			
			/*
			 * Retrive SAWSDL offer from the candidateDocument
			 */
			URI offerUri = mrl.getCandidateDocument(i).getServiceDescription();
			// Candidates without a matching registered offer are dropped from the ranking.
			if ( offers.containsKey(offerUri) )
			{
				MatchingResult resultEntry = new MatchingResult(offers.get(offerUri), score);
				ranking.add(resultEntry);
			}
		}
		
		/* 
		 * Sort result entries and return
		 */
		Collections.sort(ranking);
		return ranking;
	}

}
