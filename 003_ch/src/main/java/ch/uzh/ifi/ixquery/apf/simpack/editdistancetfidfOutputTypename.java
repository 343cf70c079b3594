/*
 * Scores two name sequences with an edit-distance TF-IDF measure weighted by a corpus of every
 * name attribute found inside the output message types of each WSDL file in a fixed
 * test-collection folder. The weighting is built through getCorpus on the first call to similarity
 * and kept in the static field for later calls. Both iterators are joined into space-separated
 * strings, and the score is 0.0 when the measure cannot be computed.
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

/**
 * The Class editdistancetfidfOutputTypename: edit distance TF-IDF similarity over
 * all names declared inside the WSDL output message types.
 */
public class editdistancetfidfOutputTypename {

	/** TF-IDF weighting, built lazily from the service corpus. */
	public static StringTFIDF tfidf = null;
	
	/**
	 * @param name1 request operation or output
	 * @param name2 service operation or output
	 * @return edit distance TF-IDF similarity, 0.0 if it cannot be calculated
	 */
	public static Double similarity(XPathContext c, SequenceIterator name1,
			SequenceIterator name2){

		double sim = 0.0;
		// Built only while null, so the folder is read on the first call alone and later changes
		// are missed.
		if(tfidf==null){
			ArrayList<StringWrapper> corpus = new ArrayList<StringWrapper>();
			getCorpus(corpus);
			tfidf = new StringTFIDF(corpus);
		}
		//convert sequenceiterator to doc string
		Item item;
		String request="", service="";
		try {
			// Each string value gets a trailing space, so "Price" and "Currency" give "Price
			// Currency ". An XPathException stops the loop and keeps the partial text.
			while ((item = name1.next()) != null) {
				request+=item.getStringValue()+" ";
			}
		} catch (XPathException e) {
			e.printStackTrace();
		}
		
		try {
			while ((item = name2.next()) != null) {
				service+=item.getStringValue()+" ";
			}
		} catch (XPathException e) {
			e.printStackTrace();
		}
		StringAccessor sa1 = new StringAccessor(request);
		StringAccessor sa2 = new StringAccessor(service);
		EditDistanceTFIDF editdistanceMeasure = new EditDistanceTFIDF(sa1, sa2, tfidf); 
		// The result stays 0.0 when calculate reports failure.
		if(editdistanceMeasure.calculate())
			sim = editdistanceMeasure.getSimilarity();
		return new Double(sim);
		
	}
	
	/**
	 * Fills the corpus with one document per SAWSDL service file.
	 *
	 * @param corpus the corpus
	 */
	public static void getCorpus(ArrayList<StringWrapper> corpus){
		// Follows each operation's output message reference, drops its first four characters with
		// fn:substring($m,5), and matches message names. It then returns the name attribute of
		// every descendant, whatever its element kind, under the schema types named by the first
		// three part types; any later parts are ignored.
		String queryString = AbstractStrategy.prolog + AbstractStrategy.NL
				+ "for $x in doc(\"<<<servicesURL>>>\")"
				+"/wsdl:definitions" + AbstractStrategy.NL
				+ "let $xi:=(for $m in $x/wsdl:portType/wsdl:operation/wsdl:output/@message return fn:substring($m,5))," + AbstractStrategy.NL
				+"$xim:= $x/wsdl:message[@name=$xi]/wsdl:part/@type," + AbstractStrategy.NL
				+ "$xie:=$x/wsdl:types/xsd:schema/*[@name=substring($xim[1],5) or @name=substring($xim[2],5) " +
				"or @name=substring($xim[3],5)]//*/@name" + AbstractStrategy.NL
				+ "return $xie";
		// Resolved under Utils.userDir; if it is not a directory, the corpus stays empty.
		String services = "file://"+Utils.userDir+Utils.separator+"testcollections" +
				Utils.separator+"sawsdl-tc1"+Utils.separator+"services"+Utils.separator+"sawsdl";

		URL serviceURL;
		String eachQueryString =null;
		try {
			serviceURL = new URL(services);
			File serviceFiles = new File(serviceURL.getFile());
			if (serviceFiles.isDirectory()) {
				File[] files = serviceFiles.listFiles();
				for (int i = 0; i < files.length; i++) {
					String service = services+Utils.separator+files[i].getName();
					if (service.endsWith(".wsdl")) {
						if(service.equals("book_price_service.owls"))
							System.out.println("OK");
						URL eachSerURL = new URL(service);
						// The placeholder is swapped for this file's path, so one query is
						// compiled per service file.
						eachQueryString = queryString.replace("<<<servicesURL>>>",
								eachSerURL.getPath().toString());
						
					    SequenceIterator results = null;
						// Use Saxon specific code
						Configuration configuration = new Configuration();
						StaticQueryContext staticContext = new StaticQueryContext(
								configuration);
						DynamicQueryContext dynamicContext = new DynamicQueryContext(
								configuration);
						// compile
						try {

							XQueryExpression expQuery = staticContext
									.compileQuery(eachQueryString);
							results = expQuery.iterator(dynamicContext);

						} catch (net.sf.saxon.trans.XPathException e1) {
							e1.printStackTrace();
						}
					    Item item;
					    String serviceStr="";
					    try {
							// The names of one service are concatenated into one string, which
							// becomes that file's single corpus document.
							while ((item = results.next()) != null) {
								//convert seq item to string
								   serviceStr+=item.getStringValue()+" ";
								   }
						} catch (XPathException e) {
							e.printStackTrace();
						}
					    System.out.println(serviceStr);
					    corpus.add(new BasicStringWrapper(StringUtils.clean(serviceStr)));
					}
				}

			}
		} catch (MalformedURLException e) {
			// A malformed URL ends the scan, keeping any documents already added.
			e.printStackTrace();
		} 
	}

}
