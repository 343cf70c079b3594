/*
 * Ranks WSDL service files against WSDL query files by operation description text with a Jaccard
 * strategy, running the XQuery through Saxon and printing progress to standard output. input
 * records the service directory once and builds a vector space corpus from its description texts
 * with getCorpus. query rebuilds a corpus for the query's directory on every call, then matches
 * one file, an http URL, or every .wsdl file in a directory through myMatchmake. myMatchmake fills
 * the query through getResults and stores PostProcessing's URL vector in the shared table under
 * the query URL.
 */
package BeldeNor.DescriptionText;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.TextJaccardVSMStrategy;
import ch.uzh.ifi.ixquery.apf.simpack.JaccardVSM;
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

/**
 * Matchmaker plugin that ranks services by the operation description text in their WSDL files,
 * using the TextJaccardVSMStrategy query. Call input before query, because myMatchmake inserts
 * serviceSet into the query and replace throws NullPointerException while it is still null.
 */
public class TextJaccardMatcher implements IMatchmakerPlugin {

	static{
		// Runs once when the class is first initialized, before the logger field below is
		// assigned.
		System.out.println("static");
	}
	protected IStrategy strategy;
	{
		// Instance initializers run in source order on each construction: this one first, then the
		// filter block, then the serviceSet initializer.
		strategy=new TextJaccardVSMStrategy();
	}
	
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	{
		System.out.println("initialize");
		// Only names ending exactly in ".wsdl", case-sensitive, are listed when a query directory
		// is matched.
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}
	
	/**
	 * Service directory with no trailing slash, set by the first input call and handed to every
	 * strategy query.
	 */
	protected String serviceSet=null;

	
	private static Logger logger = Logger.getLogger(TextJaccardMatcher.class);

	public void input(URL serviceURL) {
		System.out.println("input service");
		
		// A second input call with another URL is ignored, so the corpus and serviceSet keep the
		// first collection.
		if (serviceSet==null){
			String ser=serviceURL.getFile();
			// Cuts at the last slash: "/tc/services/sawsdl/" becomes "/tc/services/sawsdl". With
			// no slash, substring(0, -1) throws StringIndexOutOfBoundsException.
			serviceSet=ser.substring(0,ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			System.out.println("start to build corpus");
			getCorpus(serviceSet);
			System.out.println("success for building corpus");
		}
	}

	
	public Hashtable<URL, Vector<URL>> query(URL queryURL){

		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		
		String querystr = queryURL.toString();
		// Turns encoded spaces into real ones so the File built below names the path on disk;
		// other escapes are left as they are.
		querystr=querystr.replace("%20", " ");
		
		// Because flag starts false in each call, getCorpus runs for the query directory every
		// time query is called.
		boolean flag=false;
		if (flag==false){
			// The directory comes from the raw getFile, with %20 still in it.
			String querySet=queryURL.getFile().substring(0,queryURL.getFile().lastIndexOf("/"));
			getCorpus(querySet);
			System.out.println("===========query corpus is obtained");
			flag=true;
		}
		URL newqueryURL=null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			// After this catch newqueryURL is null, and the next statement throws
			// NullPointerException.
			e.printStackTrace();
		}

		File file = new File(newqueryURL.getFile());
		
		// http queries skip the file checks and are matched once under their own URL.
		if(queryURL.getProtocol().equals("http")){
			myMatchmake(queryURL, results);
		}
		else{
			// Anything that is not a regular file, a directory or a missing path, goes down the
			// listing branch.
			if (!file.isFile()) {
				String[] files = file.list(filter);
				// list returns null when the path is not a readable directory, and the empty
				// results are then returned.
				if (files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files[i]);
					// Each listed file is opened through Jena's FileManager and the stream is
					// handed to PostProcessing.close before matching.
					PostProcessing.close(FileManager.get().open(file+ "/" + files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
				return results;
			} else {
				myMatchmake(queryURL, results);
			}
	
		}
		return results;

	}
	
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		// Unlike the other two strategies' matchers, this decodes %20 in the path, so
		// "/my%20dir/q.wsdl" reaches the query as "/my dir/q.wsdl".
		String realQueryURL = query.getPath().toString().replace("%20", " ");
		List rl = getResults(realQueryURL, this.serviceSet, strategy);
		// A null from getResults means the XQuery failed, and this query is left out of results.
		if (rl == null) return;

		Vector<URL> thisResults = PostProcessing.transformResults(rl, this.serviceSet);
		// Results are keyed by the query URL; an equal URL matched later replaces the earlier
		// vector.
		results.put(query, thisResults);
	}

	protected List getResults(String queryURL, String servicesURL, IStrategy strategy) {
		List results =null;
		String queryString = strategy.getStrategy();
		// replace substitutes the paths literally, so a dollar sign or backslash in either path is
		// kept as it is.
		queryString = queryString.replace("<<<queryURL>>>", queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		
		System.out.println("Handling query: " + queryURL);
		
		// A fresh Saxon Configuration is built per call, so the query is compiled again every
		// time.
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		
		try {
			
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			
			results = expQuery.evaluate(dynamicContext);
			
			
		} catch (XPathException e) {
			// Errors are only printed; the method then returns null.
			e.printStackTrace();
		}
		return results;
	}
	
	
	// Feeds the operation description texts of all WSDL files under dataURL into the vector space model
	public void getCorpus(String dataURL){
		String queryString= AbstractStrategy.prolog+AbstractStrategy.NL+
		  "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+AbstractStrategy.NL+
		  "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")"+AbstractStrategy.NL+
		  "return <node>{b:OperationDescriptionText($x)}</node>";
		// The ?select=*.wsdl suffix tells Saxon's collection to read each .wsdl file in the
		// dataURL directory, giving one <node> per file.
		queryString=queryString.replace("<<<servicesURL>>>", dataURL);
		
		List results=null;
		VectorSpaceModel vector=new VectorSpaceModel();
		// Uses the tokenizer held statically by JaccardVSM.
		LexicalParse parser=JaccardVSM.parser;
		
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		
		try {
			
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			
			results = expQuery.evaluate(dynamicContext);
			
			
		} catch (XPathException e) {
			e.printStackTrace();
			// On failure nothing is added to the model and NormalizedIDF is not reached.
			return;
		}
		
		Iterator it=results.iterator();
		NodeInfo node=null;
		while(it.hasNext()){
			Object obj= it.next();
			if(obj instanceof NodeInfo ){
				node=(NodeInfo) obj;
				String text=node.getStringValue();
				// Prints each description text before it is tokenized.
				System.out.println(text);
				ArrayList wordlist=parser.ProcessAllString(text);
				vector.addNewDocument(wordlist);
			}
		}
		// results.size() counts every item returned, including any non-node item skipped above.
		vector.NormalizedIDF(results.size());
	}

	public static void main(String[] args) {
		TextJaccardMatcher mm = new TextJaccardMatcher();
		// Two separators precede the file name; the services path ends in one separator, which
		// input strips to keep the directory.
		String queries = Utils.userDir + Utils.separator + "testcollections"	+ Utils.separator + "sawsdl-tc1" + Utils.separator + "queries"
				+ Utils.separator + "sawsdl" + Utils.separator+ Utils.separator + "book_price_service.wsdl";
		queries="file://" +queries;
		String services = Utils.userDir + Utils.separator + "testcollections"	+ Utils.separator + "sawsdl-tc1" + Utils.separator + "services"
		+ Utils.separator + "sawsdl" + Utils.separator;
		services="file://" +services;
		URL querURL=null;
		URL serURL=null;
		try {
			querURL=new URL(queries);
			serURL=new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results  = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set=results.entrySet();
			// Prints each matched service URL of every query entry, in vector order.
			for (Map.Entry<URL,Vector<URL>> en:set){
				Iterator<URL> it = en.getValue().iterator();
				while (it.hasNext())
					System.out.println(it.next().toString());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}	

		
		
	}
}
