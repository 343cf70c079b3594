/*
 * Matches query WSDLs against a service collection using an alignment strategy whose XQuery
 * template is filled with paths and evaluated with Saxon. The first input call fixes the
 * collection directory and starts the reasoner on an ontology folder. That folder is rebuilt under
 * Utils.userDir from two names of the collection path. query then handles an http URL, a single
 * file, or each .wsdl file of a directory. It gathers the service URLs found for each matched URL
 * into one table.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.SemanticAlignmentStrategy;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

public class SemanticAlignmentMatcher implements IMatchmakerPlugin {

	/**
	 * Supplies the XQuery template containing the <<<queryURL>>> and <<<servicesURL>>>
	 * placeholders.
	 */
	protected IStrategy strategy;

	protected String queryStringQueryURL;

	protected FilenameFilter filter;

	/**
	 * Null until the first input call; every match reads it afterwards.
	 */
	protected String serviceSet = null;
	
	/**
	 * Static, so it is shared by all instances; each instance's first input call overwrites it.
	 */
	public static String ontologies= null;

	private static Logger logger = Logger
			.getLogger(SemanticAlignmentMatcher.class);

	public SemanticAlignmentMatcher() {
		strategy = new SemanticAlignmentStrategy();
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Only names ending in ".wsdl" are matched, case-sensitively.
				return name.endsWith(".wsdl");
			}
		};
	}

	public void input(URL serviceURL) {
		// Only the first call sets the collection and starts the reasoner; later calls have no
		// effect.
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
			this.serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			
			//initializing the reasoner, only once
			ontologies= this.serviceSet.substring(0,serviceSet.lastIndexOf("/"));
			ontologies = ontologies.substring(0,ontologies.lastIndexOf("/"));
			String ontSet = ontologies.substring(ontologies.lastIndexOf("/")+1);
			String ontPath = ontologies.substring(0,ontologies.lastIndexOf("/"));
			ontPath=ontPath.substring(ontPath.lastIndexOf("/")+1);
			ontologies = "file://"+Utils.userDir +Utils.separator+ontPath +Utils.separator+ontSet+Utils.separator+"ontology"; 
			Reasoning.init(ontologies);
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		String querystr = queryURL.toString();
		// Only "%20" is decoded, so File can open names with spaces.
		querystr = querystr.replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		File file = new File(newqueryURL.getFile());

		// httpbased
		if (queryURL.getProtocol().equals("http")) {
			this.myMatchmake(queryURL, results);
		}

		// the query is a directory rather than a single file
		else if (!file.isFile()) {

			// A null list means the path is not a readable directory, and the query then returns
			// no results.
			String[] files = file.list(filter);

			if (files == null) {
				logger.error("Error on readig " + file + " Aborting...");
				return results;
			}

			for (int i = 0; i < files.length; i++) {
				logger.debug("Read " + file + "/" + files[i]);

				// open each wsdl of the directory
				PostProcessing.close(FileManager.get().open(file + "/" + files[i]));

				// Each .wsdl file of the directory is matched on its own, under its own URL.
				myMatchmake(PostProcessing.fileURL(file, files[i]), results);
			}

		} else {
			// The single file is keyed by the original queryURL, with its escapes kept.
			this.myMatchmake(queryURL, results);
		}

		return results;
	}

	/**
	 * A null result list leaves no entry; a URL matched twice keeps only its last vector.
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,
				serviceSet);
		results.put(query, thisResults);
	}

	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {

		List results = null;
		String queryString = strategy.getStrategy();
		// The placeholders are substituted literally with the paths.
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

		System.out.println("Handling query: " + queryURL);
	

		// A fresh Configuration per call keeps compiled queries apart; an XPathException yields
		// null, which myMatchmake skips.
		Configuration configuration = new Configuration();

		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);

			results = expQuery.evaluate(dynamicContext);

		} catch (XPathException e) {
			e.printStackTrace();
		}

		return results;
	}
}
