package ValmeDor;

import database.DatabaseCategory;
import database.MappingResultList;
import database.WSDLDatabase;
import database.WebService;

import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sme2.IMatchmakerPlugin;

import gui.WSDLAnalyzer;
import gui.mapping.MappingFrame;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
	This plugin integrates the WSDL Analyzer. The input methoed will forward
	the passed WSDL to the service registry of the WSDL Analyzer and of the
	SAWSDL-MX2 matcher and the query method will call the matchmakers to
	revieve a ranked list of services in a manner
	that is compareable to the other plugins.
 */
public class WASimpleHybridPlugin implements IMatchmakerPlugin
{
	/**
		The service registry
	*/
	protected WSDLAnalyzer serviceRegistry = null;
	/**
	 * The SAWSDL-MX2 registry. A failure to add the OWL handler is only printed, and the plugin is
	 * still built.
	 */
	protected ServiceRegistry sawsdlMXRegistry = null;

	/**
		Creates a new plugin.
	 */
	public WASimpleHybridPlugin()
	{
		serviceRegistry = new WSDLAnalyzer();
        
        try
        {
            sawsdlMXRegistry = new ServiceRegistry();
            sawsdlMXRegistry.addOntologyHandler(new OWLHandler());
        }
        catch(OntologyException ex)
        {
            ex.printStackTrace();
        }
	}

	/**
		Registers a candidate service that is registered in a flat file.
		If the file is a folder, every ".wsdl" file in it is registered.

		@param candidateURL	The url to the flat file.
	 */
	public void input(URL candidateURL)
	{
		WSDLDatabase wsdlDB = serviceRegistry.getWsdlDatabase();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();
		try
		{

			// Every candidate, even a folder URL, first goes to the WSDL Analyzer database. Files
			// in a folder come back through the recursive call below and are added one by one.
			wsdlDB.addNewService(root, candidateURL.toURI());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        
        //convert "file://" to "file:/" for SAWSDL-MX2
        try
        {
            candidateURL = new URL(candidateURL.toString().replace("file://", "file:/"));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        File documentFile = null;
        try
        {
            documentFile = new File(candidateURL.toURI());
        }
        catch(IllegalArgumentException ilex)
        {
            // A URI that File does not accept leaves documentFile null, and the URL is then handed
            // to SAWSDL-MX2 as a single file.
            documentFile = null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        
        if(documentFile != null && documentFile.isDirectory())
        {
            File[] filesInDir = documentFile.listFiles();
            // Only names ending in ".wsdl" are registered, and each one goes through the full
            // input again, including the WSDL Analyzer step.
            for(File fileInDir : filesInDir)
            {
                try
                {
                	if(fileInDir.getName().endsWith(".wsdl"))
                		input(fileInDir.toURI().toURL());
                }
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
            }
        }
        else
        {
            try
            {
                //single file
				sawsdlMXRegistry.registerServices(candidateURL.toURI());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
	}

	/**
		Queries the registry for a matching service and returns the result
		ranked list as a Vector of URLs. The specified url
		is expected to be a file URL pointing to a flat file. If the file
		is a folder the logic based matcher is executed for every file in the
		folder. The returning hashtable contains the queried urls as keys
		and a ranking as values (Vectors of URLs)
        
        The logic based ranking is re-ranked according to the degree of
        match and then according to the WSDL Analyzer's ranking.

		@param queryUrl The URL.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryUrl)
	{
		WSDLDatabase wsdlDB = serviceRegistry.getWsdlDatabase();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();
		File queryFile = null;
		//try to convert the queryUrl to a file url
		try
		{
			// The query must be a file URL, because it is turned into a File and registered under
			// that file's name.
			queryFile = new File(queryUrl.toURI());
		}
		catch(IllegalArgumentException ilex)
		{
			ilex.printStackTrace();
			return null;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}

		// If queryUrl is a directory, run this method for each file in it, so that every query
		// gets its own structural ranking
		if(queryFile.isDirectory())
		{
			Hashtable<URL, Vector<URL>> queryResultsLogic = new Hashtable<URL, Vector<URL>>();
			for(File fileInDir : queryFile.listFiles())
			{
				try
				{
					queryResultsLogic.putAll(query(fileInDir.toURI().toURL()));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			return queryResultsLogic;
		}

		//add the query as a service to the wsdl database and use it as request
		WebService reqService = wsdlDB.addNewService(root, queryFile.toURI());

		// The query was just added to the database, so it is also among the candidates.
		ArrayList<WebService> candidatesList = new ArrayList<WebService>();

		//now add all services of the wsdl database as candidates
		Object[] serviceList = wsdlDB.getAllServices();
		for (int i = 0; i < serviceList.length; i++) {
			WebService service = (WebService) serviceList[i];
			
			candidatesList.add(service);
		}
		//then perform the matching
		MappingResultList mrl = new MappingResultList(reqService,candidatesList);

		//render the result
		new MappingFrame(mrl);		

		Hashtable<URL, Vector<URL>> queryResults = new Hashtable<URL, Vector<URL>>();
		Vector<URL> rankingAsUrls = new Vector<URL>();	
		for (int i = 0; i < mrl.getMappingResultSize(); i++) {
			float score = ((float) mrl.getCandidateScore(i))/ mrl.getMaxMappingScore();
			float percent =  (int)(score*10000.0f) / 100.0f;
			try
			{
				rankingAsUrls.add(mrl.getCandidateDocument(i).getServiceDescription().toURL());

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		serviceRegistry.printSettings();
		queryResults.put(queryUrl, rankingAsUrls);
		
        //--- LOGIC BASED MATCHING ---//
        
		//the query for SAWSDL-MX2 might be a file or directory
        try
        {
            queryUrl = new URL(queryUrl.toString().replace("file://", "file:/"));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
		
		Vector<URI> queries = new Vector<URI>();
        queryFile = null;
        try
        {
            queryFile = new File(queryUrl.toURI());
        }
        catch(IllegalArgumentException ilex)
        {
            queryFile = null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        
        // Unlike input, a query folder has no ".wsdl" filter, so every file in it is sent to the
        // matcher as a query.
        if(queryFile != null && queryFile.isDirectory())
        {
            //if we have a directory: add all files in this directory
            File[] filesInDir = queryFile.listFiles();
            for(File fileInDir : filesInDir)
            {
                try
                {
                    queries.add(fileInDir.toURI());
                }
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
            }
        }
        else
        {
            //single file
            try
            {
                queries.add(queryUrl.toURI());
            }
			catch(Exception ex)
			{
				ex.printStackTrace();
                return null;
			}
        }
        
        // The matcher sees only services registered with SAWSDL-MX2 through input.
        IMatchingEngine matchmaker = new LogicBasedMatcher(sawsdlMXRegistry);

        Hashtable<URL, Vector<URL>> queryResultsLogic = new Hashtable<URL, Vector<URL>>();
        
        //match all
        for (URI queryUri : queries)
        {
            try
            {
                Vector<URL> rankingAsUrlsLogic = new Vector<URL>();    
                Vector<MatchingResult> ranking = matchmaker.matchRequest(queryUri);
                
                for (MatchingResult result : ranking) {
                    rankingAsUrlsLogic.add(result.getMatchedService().getSource().toURL());
				}
                
                // The structural ranking of this query breaks the ties of the logic-based one.
                HybridComparator hComp = new HybridComparator(rankingAsUrls, ranking);
                new StructureFirstHybridComparator(mrl, ranking);
                
                // The sort works on a copy, so rankingAsUrlsLogic keeps the matcher's order.
                Vector<URL> copyOfV = copyVector(rankingAsUrlsLogic);
                Collections.sort(copyOfV, hComp);
                
                // If one query throws, only its entry is missing, and the other queries still run.
                queryResultsLogic.put(queryUri.toURL(), copyOfV);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        // The returned table holds only the hybrid rankings, keyed by each query file's URL after
        // the rewrite.
        return queryResultsLogic;
	}
    
    /**
        Copies a vector.
    */
    private Vector<URL> copyVector(Vector<URL> src)
    {
        Vector<URL> copy = new Vector<URL>();
        
        for (URL element : src) {
            copy.add(element);
        }
        
        return copy;
    }
}
