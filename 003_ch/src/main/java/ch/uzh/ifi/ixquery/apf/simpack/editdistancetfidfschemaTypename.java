/*
 * Scores how alike two sequences of names are with a TF-IDF weighted edit distance from SimPack,
 * for Saxon to call as an XQuery extension function. Its corpus takes the name attribute of every
 * component below each schema, not only of elements, so type and attribute names also shape the
 * weights. The class keeps its own static tfidf, built on the first call by getCorpus from one
 * document per .wsdl file and reused afterwards. Both sequences are flattened to space-separated
 * strings and compared with those weights.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

import com.wcohen.ss.BasicStringWrapper;
import com.wcohen.ss.api.StringWrapper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import simpack.accessor.string.StringAccessor;
import simpack.measure.sequence.EditDistanceTFIDF;
import simpack.measure.weightingscheme.StringTFIDF;
import simpack.util.corpus.StringUtils;

public class editdistancetfidfschemaTypename {
	
	/**
	 * Null until the first similarity call; from then on every call reuses this model, separate
	 * from the one in editdistancetfidfschema.
	 */
	public static StringTFIDF tfidf = null;
	/**
	 * Core method for extension function for name-based matching
	 * @param context
	 * @param name1
	 * @param name2
	 * @return
	 */
	public static Double similarity(XPathContext context, SequenceIterator name1, SequenceIterator name2) {		
		double sim = 0.0d;
		if (tfidf == null){
			ArrayList<StringWrapper> corpus = new ArrayList<StringWrapper>();
			getCorpus(corpus);
			tfidf = new StringTFIDF(corpus);
		}

		String request = "";
		String service = "";
		while (true) {
			Item item = null;
			try {
				if ((item = name1.next()) == null) break;
			}catch (XPathException e) {
				e.printStackTrace();
				break;
			}

			// Every item gets a trailing space, so an empty sequence gives the empty string and
			// one item "price" gives "price ".
			request += item.getStringValue() + " ";
		}
		
		while (true) {
			Item item = null;
			try {
				if ((item = name2.next()) == null) break;
			}catch (XPathException e) {
				
				e.printStackTrace();
				break;
			}

			service += item.getStringValue() + " ";
		}
		
		StringAccessor sa1 = new StringAccessor(request);
		StringAccessor sa2 = new StringAccessor(service);	
		EditDistanceTFIDF editdistanceMeasure =
			new EditDistanceTFIDF(sa1, sa2, tfidf);
		// A failed calculation leaves sim at 0.0, which is then returned.
		if (editdistanceMeasure.calculate()){
			sim = editdistanceMeasure.getSimilarity();			
		}
		return new Double(sim);

    }
	
	
	/**
	 * Scans the sawsdl service directory and adds one cleaned document per .wsdl file to corpus;
	 * any other file is skipped, and corpus stays unchanged if the path is not a directory.
	 */
	public static void getCorpus(ArrayList<StringWrapper> corpus){
		
		//prolog part of the query
		String queryString = AbstractStrategy.prolog + AbstractStrategy.NL;

		//query body: names of all schema components
		queryString += 
			"for $x in doc(\"<<<servicesURL>>>\")/wsdl:definitions/wsdl:types" + AbstractStrategy.NL +
			"let $t:=$x/*:schema//*/@name" + AbstractStrategy.NL +
			"return $t";
		
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator
			+ "sawsdl-tc1" + Utils.separator + "services" + Utils.separator + "sawsdl";
		String eachQueryString = null;
		
		try {
				URL serviceURL = new URL(services);
				File serviceFiles = new File(serviceURL.getFile());
				if (serviceFiles.isDirectory()){
					File[] files = serviceFiles.listFiles();
					for (int i=0; i<files.length; i++){
						String service = services+ Utils.separator + files[i].getName();
						if(service.endsWith(".wsdl")){
							if (service.equals("book_price_service.owls")){
								System.out.println("OK");
							}
							URL eachSerURL = new URL(service);
							// Fills in the file's path, so each file is compiled as its own query.
							eachQueryString = queryString.replace("<<<servicesURL>>>",eachSerURL.getPath().toString());
							
							SequenceIterator results = null;
							Configuration configuration = new Configuration();
							StaticQueryContext staticContext = new StaticQueryContext(configuration);
							DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
							try {
								XQueryExpression expQuery = staticContext.compileQuery(eachQueryString);
								results = expQuery.iterator(dynamicContext);
							} catch (XPathException e) {
								
								e.printStackTrace();
							}
							String serviceStr = "";
							while (true) {
								Item item = null;
								try {
									if ((item = results.next()) == null) break;
								}catch (XPathException e) {
									
									e.printStackTrace();
									break;
								}

								serviceStr += item.getStringValue() + " ";
							}
							System.out.println(serviceStr);
							// Each file's names, printed first, form one corpus document.
							corpus.add(new BasicStringWrapper(StringUtils.clean(serviceStr)));
							
						}

					}
				}
		} catch (MalformedURLException e){
			// A malformed URL stops the scan, and documents already added stay in corpus.
			e.printStackTrace();
		}

	}

}
