/*
 * Matches WSDL service descriptions against a query by text Dice similarity, evaluated as XQuery
 * in Saxon, as a matchmaker plugin. The first input call fixes serviceSet, the services directory,
 * and builds a corpus from it. query builds a corpus from the query's directory, splits a
 * directory query into files and hands each to myMatchmake, which runs the strategy's template
 * through getResults and stores the converted list under the query URL. input must run before
 * query; with serviceSet still null, the substitution in getResults throws NullPointerException.
 */
package BeldeNor.DescriptionText;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.TextDiceVSMStrategy;
import ch.uzh.ifi.ixquery.apf.simpack.DiceVSM;
import ch.uzh.ifi.tokenizer.VectorSpaceModel;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import edu.drasaza.nlp.LexicalParse;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

public class TextDiceMatcher implements IMatchmakerPlugin  {
	
	/**
	 * Provides the XQuery template with <<<queryURL>>> and <<<servicesURL>>> placeholders that
	 * getResults replaces.
	 */
	protected IStrategy strategy = new TextDiceVSMStrategy();
	protected String queryStringQueryURL;
	/**
	 * Accepts only file names ending in ".wsdl", compared with case; used when a query directory
	 * is listed.
	 */
	protected FilenameFilter filter;
	/**
	 * Set once by the first input call, with the trailing slash cut off; null before that.
	 */
	protected String serviceSet = null;
	


	private static Logger logger = Logger.getLogger(TextDiceMatcher.class);

	public TextDiceMatcher() {	
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	/**
	 * Later calls are ignored whatever URL they pass. The cut at the last "/" turns "/a/sawsdl/"
	 * into "/a/sawsdl"; a path with no "/" makes substring throw StringIndexOutOfBoundsException.
	 */
	public void input(URL serviceURL) {
		if (serviceSet == null) {
			String ser = serviceURL.getFile();
		   serviceSet =  ser.substring(0,ser.lastIndexOf("/"));
		   System.out.println(serviceSet);
		   System.out.println("start to build corpus");
		   getCorpus(serviceSet);
		   System.out.println("success for building corpus");
		}

	}

	/**
	 * Maps each query URL to its matched service URLs; failed XQuery runs leave no entry. flag
	 * starts false on each call, so the corpus is built on every query.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

		// Decodes only "%20" to a space so the File below matches the name on disk, e.g. "a%20b"
		// becomes "a b".
		String querystr = queryURL.toString().replace("%20", " ");
		boolean flag = false;
		if (!flag){
			// Directory part of the query path, e.g. "/q/sawsdl/book.wsdl" gives "/q/sawsdl".
			String querySet = queryURL.getFile().substring(0, queryURL.getFile().lastIndexOf("/"));
			getCorpus(querySet);
			flag = true;
		}

		URL newqueryURL = null;

		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// newqueryURL is still null if querystr was malformed, and this line then throws
		// NullPointerException.
		File file = new File(newqueryURL.getFile());
		// The protocol test uses the undecoded queryURL; http URLs skip the file system check
		// entirely.
		if (queryURL.getProtocol().equals("http")) {
			myMatchmake(queryURL, results);
		} else {
			// Each .wsdl file of the directory is matched on its own, under its own URL.
			if (!file.isFile()) {
				String files[] = file.list(filter);
				// list returns null when the path is not a readable directory; the empty results
				// are then returned.
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}

				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					// Opens each file through Jena's FileManager and passes the stream directly to
					// PostProcessing.close; matching uses the URL built by PostProcessing.fileURL.
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
			} else {
				// A query that is a single file keeps its original encoded URL as the table key.
				myMatchmake(queryURL, results);
			}
		}

		return results;
	}

	/**
	 * getPath keeps escapes like "%20". A null list from getResults adds nothing, and put
	 * overwrites any earlier entry for the same URL.
	 */
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		String realQueryURL = query.getPath().toString();
		List rl = getResults(realQueryURL, serviceSet, strategy);
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,
				serviceSet);

		results.put(query, thisResults);
	}

	/**
	 * On an XPathException it prints the stack trace and returns null, which myMatchmake checks. A
	 * new Saxon Configuration is made per call, so nothing compiled carries over between queries.
	 */
	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {
		List results = null;
		String queryString = null;

		queryString = strategy.getStrategy();
		// replace substitutes the paths literally, so "$" and "\" in them are kept as they are.
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(
				configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);

		XQueryExpression expQuery;

		try {
			expQuery = staticContext.compileQuery(queryString);
			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
		}

		return results;
	}
	
	/**
	 * Feeds the operation description texts of all WSDL files under dataURL
	 * into a vector space model and normalizes its IDF values.
	 */
	public void getCorpus(String dataURL){
			// One <node> per WSDL file selected by Saxon's "?select=*.wsdl" collection filter,
			// holding that file's OperationDescriptionText from function.xq.
			String queryString =  AbstractStrategy.prolog + AbstractStrategy.NL
			+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";" + AbstractStrategy.NL
			+ "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")" + AbstractStrategy.NL
			+ "return <node>{b:OperationDescriptionText($x)}</node>";
			queryString = queryString.replace("<<<servicesURL>>>", dataURL);
	List results = null;
	String str = null;
	String service = null;
	VectorSpaceModel vector = new VectorSpaceModel();
	// Tokenizes with the static LexicalParse held by DiceVSM.
	LexicalParse parser = DiceVSM.parser;
	Configuration configuration = new Configuration();
	StaticQueryContext staticContext = new StaticQueryContext(
			configuration);
	DynamicQueryContext dynamicContext = new DynamicQueryContext(
			configuration);

	XQueryExpression expQuery;
		
	try {
		expQuery = staticContext.compileQuery(queryString);
		results = expQuery.evaluate(dynamicContext);
	} catch (XPathException e) {
		e.printStackTrace();
		// If the query fails, no documents are added and NormalizedIDF is not called.
		return;
	}
	Iterator it = results.iterator();
	while(it.hasNext()){
		NodeInfo node = null;
		Object obj = it.next();
		// Non-node items are skipped but still counted by results.size() below.
		if(obj instanceof NodeInfo){
			node = (NodeInfo)obj;
			String text = node.getStringValue();
			ArrayList wordlist = parser.ProcessAllString(text);
			// One document of word tokens per WSDL file.
			vector.addNewDocument(wordlist);
		}
	}
	// Document count taken from the item count, e.g. 4 files give 4.
	vector.NormalizedIDF(results.size());
		
	}

	/**
	 * Demo: input with the test collection's services directory, then query with one query file
	 * under Utils.userDir, printing each matched service URL. The trailing separator on services
	 * lets input keep the whole directory when it is "/".
	 */
	public static void main(String[] args) {
		TextDiceMatcher mm = new TextDiceMatcher();
		
		String queries = "file://"
			+ Utils.userDir + Utils.separator + "testcollections"+ Utils.separator +
			 "sawsdl-tc1" + Utils.separator +"queries"+Utils.separator+"sawsdl"+ Utils.separator+ Utils.separator
			+ "book_price_service.wsdl";
		String services = "file://" + Utils.userDir+Utils.separator +"testcollections"+Utils.separator+
			"sawsdl-tc1"+ Utils.separator+"services"+Utils.separator+"sawsdl"+ Utils.separator;
		
		URL querURL = null;
		try {
		 querURL = new URL(queries);
		 URL serURL = new URL(services);
		 mm.input(serURL);
		 System.out.println("ok1");
		 Hashtable<URL, Vector<URL>> results = mm.query(querURL);	
		 System.out.println("ok");
		 Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
		 for (Map.Entry<URL, Vector<URL>> en:set){
			 Iterator<URL> it = en.getValue().iterator();
			 while (it.hasNext()){	
				 System.out.println(it.next().toString());
				
			 }
		 }
		 
		 
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}

}
