package ValmeDor;

import database.DatabaseCategory;
import database.MappingResultList;
import database.WSDLDatabase;
import database.WebService;

import de.dfki.sme2.IMatchmakerPlugin;

import gui.WSDLAnalyzer;
import gui.mapping.MappingFrame;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
	This plugin integrates the WSDL Analyzer. The input methoed will forward
	the passed WSDL to the service registry of the WSDL Analyzer
	and the query method will call the matchmaker to revieve a ranked
	list of all services in the database of the WSDL Analyzer in a manner
	that is compareable to the other plugins. The results are additionally
	appended to the file "WA_results.txt".
 */
public class WAPluginWithOutput implements IMatchmakerPlugin
{
	/**
		The service registry
	*/
	protected WSDLAnalyzer serviceRegistry = null;

	/**
		Creates a new plugin.
	 */
	public WAPluginWithOutput()
	{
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
		and a ranking as value (Vector of URLs). Services whose description
		contains "queries" are left out of the ranking.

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
			// Any description whose text contains "queries" anywhere, for example in a folder name
			// of its path, is left out. This includes the query itself when it lies in such a
			// folder.
			if(!mrl.getCandidateDocument(i).getServiceDescription().toString().contains("queries"))
			{
			float score = ((float) mrl.getCandidateScore(i))/ mrl.getMaxMappingScore();
			float percent =  (int)(score*10000.0f) / 100.0f;
			try
			{
				// A candidate whose description cannot be turned into a URL is dropped from the
				// ranking, though outputResults still tries to write it.
				rankingAsUrls.add(mrl.getCandidateDocument(i).getServiceDescription().toURL());

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			}
		}

		queryResults.put(queryUrl, rankingAsUrls);
		// The file is written after the ranking is built; a write failure is only printed, and the
		// ranking is still returned.
		outputResults(queryUrl, mrl);
		return queryResults;
	}
	
	/**
	 * Appends one block to WA_results.txt in the working directory. The block holds a header line,
	 * the kept candidates numbered from 1 with their normalized score, and a closing "---" line.
	 */
	private void outputResults(URL query, MappingResultList mrl) {
		try {
			
			//determine max score
			double max = 0;
			for (int i = 0; i < mrl.getMappingResultSize(); i++) {
				double score = mrl.getCandidateScore(i);
				max = Math.max(max, score);
			}
			
			// The true flag opens the file in append mode, so the blocks of successive queries
			// accumulate.
			FileWriter writer = new FileWriter("WA_results.txt", true);
			try {
				writer.write("Results for query \"" + query.toString() +  "\":\n");
			
				// Skipped "queries" entries do not use up a number, so the ranks have no gaps.
				int rank = 1;
				for (int i = 0; i < mrl.getMappingResultSize(); i++) {
					if (!mrl.getCandidateDocument(i).getServiceDescription().toString().contains("queries")) {
						// The score is relative to the best candidate, for example 30 against a
						// maximum of 40 gives 0.75.
						double score = max > 0 ? ((double) mrl.getCandidateScore(i)) / max : 0;
						writer.write(rank + ": " + mrl.getCandidateDocument(i).getServiceDescription().toURL().toString() + " (");
						writer.write(score + ")\n");
						rank ++;
					}
				}
			
			} finally {
				try {
					writer.write("---\n");
				} finally {
					writer.close();
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
