package ValmeDor;

import database.DatabaseCategory;
import database.MappingResultList;
import database.WSDLDatabase;
import database.WebService;

import de.dfki.sme2.IMatchmakerPlugin;

import gui.WSDLAnalyzer;
import gui.mapping.MappingFrame;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
	This plugin integrates the WSDL Analyzer. The input methoed will forward
	the passed WSDL to the service registry of the WSDL Analyzer
	and the query method will call the matchmaker to revieve a ranked
	list of all services in the database of the WSDL Analyzer in a manner
	that is compareable to the other plugins.
 */
public class WAPlugin implements IMatchmakerPlugin
{
	/**
		The service registry
	*/
	protected WSDLAnalyzer serviceRegistry = null;

	/**
		Creates a new plugin.
	 */
	public WAPlugin()
	{
		// Each plugin owns its own WSDLAnalyzer, so only services given to this instance's input
		// are candidates in its query.
		serviceRegistry = new WSDLAnalyzer();
	}

	/**
		Registers a candidate service that is registered in a flat file.

		@param candidateURL	The url to the flat file.
	 */
	public void input(URL candidateURL)
	{
		WSDLDatabase wsdlDB = serviceRegistry.getWsdlDatabase();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();
		try
		{

			// If registration fails, the error is only printed and the candidate is skipped.
			wsdlDB.addNewService(root, candidateURL.toURI());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
		Queries the registry for a matching service and returns the result
		ranked list as a Vector of URLs. The specified url
		is expected to be a file URL pointing to a flat file.
		The returning hashtable contains the queried url as key
		and a ranking as value (Vector of URLs)

		@param queryUrl The URL.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryUrl)
	{
		// The query must be a file URL, because it is turned into a File and registered under that
		// file's name.
		WSDLDatabase wsdlDB = serviceRegistry.getWsdlDatabase();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();
		File queryFile = null;
		//try to convert the queryUrl to a file url
		try
		{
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
			// A URL that cannot be turned into a URI returns null instead of a table.
			return null;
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
				// The ranking keeps the order of the MappingResultList. A candidate whose
				// description cannot be turned into a URL is dropped, so the ranking can be
				// shorter than the list.
				rankingAsUrls.add(mrl.getCandidateDocument(i).getServiceDescription().toURL());

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// The table has exactly one entry, keyed by the URL as passed in.
		queryResults.put(queryUrl, rankingAsUrls);
		return queryResults;
	}
}
