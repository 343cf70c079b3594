/*
 * Matches a query WSDL against a directory of service WSDLs by running the text-overlap XQuery
 * strategy through Saxon, and returns the ranked service URLs for each query file. input must be
 * called first: it stores serviceSet, the directory part of the given URL, and builds a term model
 * from the operation description text of every .wsdl file there. query then builds the model again
 * for the query's own directory and matches either one file or each .wsdl file in a directory. For
 * each query file, myMatchmake fills the strategy template through getResults and stores the URLs
 * from PostProcessing.transformResults under that query's URL.
 */
package BeldeNor.DescriptionText;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.TextOverlaptextVSMStrategy;
import ch.uzh.ifi.ixquery.apf.simpack.OverlaptextVSM;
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

public class TextOverlapMatcher implements IMatchmakerPlugin {

	/**
	 * Holds the XQuery template whose <<<queryURL>>> and <<<servicesURL>>> placeholders getResults
	 * fills in.
	 */
	protected IStrategy strategy = new TextOverlaptextVSMStrategy();

	protected String queryStringQueryURL;

	/**
	 * Used only by query when listing a query directory; the ".wsdl" test is case-sensitive, so
	 * ".WSDL" files are skipped.
	 */
	protected FilenameFilter filter;
	
	/**
	 * Stays null until the first input call, and getResults needs it as the text that replaces
	 * <<<servicesURL>>>.
	 */
	protected String serviceSet=null;
	
	private static Logger logger = Logger.getLogger(TextOverlapMatcher.class);

	public TextOverlapMatcher() {
		filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
	}

	/*
	 * load corpus information
	 */
	public void input(URL serviceURL) {
		// Only the first call has any effect; a later call with another directory neither changes
		// serviceSet nor builds the corpus again.
		if(serviceSet==null)
		{
			String ser=serviceURL.getFile();
			// Cuts at the last "/", so "/c/services/sawsdl/" keeps "/c/services/sawsdl" and
			// "/c/services/a.wsdl" gives "/c/services"; a path with no "/" makes substring throw.
			serviceSet=ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(serviceSet);
			//build corpus model!
			System.out.println("start to build corpus");
			this.getCorpus(serviceSet);
			System.out.println("success for building corpus");
		}
	}
	


	/**
	 * Query matching
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryURL) 
	{
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
		String querystr=queryURL.toString();
		// Only "%20" is turned back into a space, so File can find paths with spaces; other
		// escapes stay encoded.
		querystr=querystr.replace("%20", " ");
	
		
		// flag is local and starts false on every call, so each query builds the corpus again from
		// the directory that holds the query.
		boolean flag=false;
		if(flag==false)
		{
			//build corpus model!
			String querySet=queryURL.getFile().substring(0, queryURL.getFile().lastIndexOf("/"));
			this.getCorpus(querySet);
			flag=true;

		}
		URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		// An http query is matched as it is, and the local File is never checked.
		if (queryURL.getProtocol().equals("http"))
			myMatchmake(queryURL, results);
		else {
			// Any path that is not a regular file is treated as a directory of queries; each .wsdl
			// file in it is matched and gets its own key.
			if (!file.isFile()) {
				// list returns null when the path is not a readable directory, and the query then
				// returns no results.
				String[] files = file.list(filter);
				if (files == null) {
					logger.error("Error on readig "+file+" Aborting...");
					return (results);
				}

				for (int i = 0; i < files.length; ++i) {
					logger.debug("Read "+file+"/"+files[i]);
					// Each file is opened through Jena's FileManager and handed to
					// PostProcessing.close before it is matched.
					PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
			} else
				myMatchmake(queryURL, results);
		}
		return (results);
	}

	/**
	 * Method *Abstract* matchmaking
	 * 
	 * @param query
	 * @param results
	 */
	@SuppressWarnings("unchecked")
	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
		// Only the path reaches the XQuery, so the protocol and host are dropped.
		String realQueryURL = query.getPath().toString();
		List rl=getResults(realQueryURL,this.serviceSet,strategy);
		// A failed compile or evaluation yields null, and the query then gets no entry at all
		// rather than an empty one.
		if (rl == null) return;
		Vector<URL> thisResults = PostProcessing.transformResults(rl,this.serviceSet);
		// A second match for the same URL replaces the earlier vector.
		results.put(query, thisResults);
	}
	/**
	 * Execute the selected match maker
	 * 
	 * @param queryURL
	 * @param servicesURL
	 * @param strategy
	 */
	@SuppressWarnings("unchecked")
	protected List getResults(String queryURL, String servicesURL,
			IStrategy strategy) {
		List results = null;
		// replace substitutes the paths literally, so "$" and "\" in them are kept as they are.
		String queryString = strategy.getStrategy().replace("<<<queryURL>>>",
				queryURL);
		queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
		System.out.println("Handling query: " + queryURL);
		// A new Saxon configuration is built on every call, so nothing compiled is shared between
		// queries.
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
	
	//process corpus:
	public void getCorpus(String dataURL)
	{
		// Builds one <node> per .wsdl file selected by the collection URI's select pattern, each
		// holding that file's operation description text.
		String queryString = AbstractStrategy.prolog
		+ AbstractStrategy.NL
		+ "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"
		+ AbstractStrategy.NL
		+"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")"
		+ AbstractStrategy.NL
		+ "return <node>{b:OperationDescriptionText($x)}</node>";
		queryString = queryString.replace("<<<servicesURL>>>", dataURL);
		List results = null;
		String str=null;
		String service=null;
		VectorSpaceModel vector=new VectorSpaceModel();
		//get parser from simpack
		LexicalParse parser=OverlaptextVSM.parser;
		
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(
				configuration);

		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
			// On a compile or evaluation error the method returns before any document is added.
			return;
		}
		Iterator it=results.iterator();
		NodeInfo node=null;
		while(it.hasNext())
		{
			node=null;
			Object obj = it.next();		
			// Items that are not nodes are skipped here but still counted by results.size() below.
			if(obj instanceof NodeInfo)
			{
				node = (NodeInfo) obj;
				String text=node.getStringValue();
				ArrayList wordlist=parser.ProcessAllString(text);
				vector.addNewDocument(wordlist);
			}

		}
		// Passes the number of result items as the document count; for example, a directory with 4
		// .wsdl files gives 4.
		vector.NormalizedIDF(results.size());
	}

	public static void main(String[] args) {
		TextOverlapMatcher mm = new TextOverlapMatcher();
		String queries = "file://"+Utils.userDir+Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"queries"+Utils.separator+"sawsdl"+Utils.separator+Utils.separator+"book_price_service.wsdl";
		String services = "file://"+Utils.userDir+Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"services"+Utils.separator+"sawsdl"+Utils.separator;
		try {
			URL querURL = new URL(queries);
			URL serURL = new URL(services);
			// input runs before query so that serviceSet is set when the strategy template is
			// filled.
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable results = mm.query(querURL);
			System.out.println("ok");
			Set set = results.entrySet();
			// display elements
			for (Iterator it = set.iterator(); it.hasNext();) {
				Map.Entry me = (Map.Entry) it.next();
				Vector<URL> lis = (Vector<URL>) me.getValue();
				for (Iterator it2 = lis.iterator(); it2.hasNext();) {
					System.out.println(((URL) (it2.next())).toString());
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
