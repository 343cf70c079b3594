/*
 * Scores two strings by SimPack's tf-idf weighted edit distance, using a StringTFIDF model built
 * from the names of the services in the WSDL collection. The static tfidf field holds that model;
 * similarity builds it through getCorpus on the first call and reuses it afterwards. getCorpus
 * queries the wsdl:service elements of every .wsdl file, pulls the name out of each serialized
 * result and adds it, passed through StringUtils.clean, to the list it is given.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

import com.wcohen.ss.BasicStringWrapper;
import com.wcohen.ss.api.StringWrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import simpack.accessor.string.StringAccessor;
import simpack.measure.sequence.EditDistanceTFIDF;
import simpack.measure.weightingscheme.StringTFIDF;
import simpack.util.corpus.StringUtils;

/**
 * Provides TF-IDF weighted string edit distance similarity on top of SimPack
 */
public class editdistancetfidf {
	/**
	 * Stays null until the first similarity call; once set, the collection is not queried again.
	 */
	public static StringTFIDF tfidf=null;		
	public static Double similarity(XPathContext c, String name1, String name2){
		// if we don't have a corpus, get it
		double sim = 0;
		if(tfidf == null){
			ArrayList<StringWrapper> corpus = null;			
			corpus = new ArrayList<StringWrapper>();
			getCorpus(corpus);
			tfidf = new StringTFIDF(corpus);
		}		
		StringAccessor sa1 = new StringAccessor(name1);
		StringAccessor sa2 = new StringAccessor(name2);		
		EditDistanceTFIDF editdistanceMeasure = new 
		EditDistanceTFIDF(sa1,sa2,tfidf);
		// When calculate returns false, the score stays 0.
		if (editdistanceMeasure.calculate())
			sim = editdistanceMeasure.getSimilarity();	
		return new Double(sim); 
	}
	
	/**
	 * Retrieves the service names of the service collection as the corpus
	 * @param corpus List that receives the service names as string wrappers
	 */	
	public static void getCorpus(ArrayList<StringWrapper> corpus){
		//create the XQuery for selecting service description element
		String queryString = 
			AbstractStrategy.prolog + AbstractStrategy.NL + 
			"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")/wsdl:definitions/wsdl:service" + 
			AbstractStrategy.NL + "return <node>{$x/@name}</node>";
		
		// With user directory /work and separator /, getPath of this URL is
		// /work/testcollections/sawsdl-tc1/services/sawsdl, which replaces the placeholder.
		String services = "file://" + Utils.userDir + Utils.separator + 
			"testcollections" + Utils.separator + "sawsdl-tc1" + 
			Utils.separator + "services" + Utils.separator + "sawsdl";
		
		try {
			URL serviceURL = new URL(services);
			// replace inserts the path literally, including '$' and '\'.
			queryString = queryString.replace("<<<servicesURL>>>",
				serviceURL.getPath().toString());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		
		List results = null;
		String serialized = null;
		String service = null;
		
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext= new DynamicQueryContext(configuration);
		XQueryExpression expQuery;
		try {
			// The wsdl prefix in the query must be bound by AbstractStrategy.prolog, since the
			// query body declares no namespaces.
			expQuery = staticContext.compileQuery(queryString);
			results= expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
			// On a failed query the list stays as passed in, empty when called from similarity,
			// and StringTFIDF is still built from it.
			return;
		}
		
		Iterator it = results.iterator();
		while(it.hasNext()){
			NodeInfo node = null;
			Object obj = it.next();
			if(obj instanceof NodeInfo){
				node = (NodeInfo)obj;			
				try {
					// Each result is a node element carrying only the copied name attribute, so
					// the name lies between the first and last double quote; for a string such as
					// <node name="BookPrice"/> the substring is BookPrice.
					serialized = QueryResult.serialize(node);
					//Extract name
					int serBegin = serialized.indexOf("\"");
					int serEnd = serialized.lastIndexOf("\"");
					service = serialized.substring(serBegin+1, serEnd);
				} catch (XPathException e) {
					e.printStackTrace();
				} 						
			}
			// Runs once per query result, outside the NodeInfo check.
			corpus.add(new BasicStringWrapper(StringUtils.clean(service)));
		}
	}
}
