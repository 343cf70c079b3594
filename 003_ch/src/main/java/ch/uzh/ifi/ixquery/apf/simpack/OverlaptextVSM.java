/*
 * Scores two strings with SimPack's Overlap measure over tf-idf weighted term vectors, as a method
 * called from XQuery through Saxon. similarity first checks the static VectorSpaceModel.idf and
 * calls getCorpus when it is null. It then tokenizes both strings, counts their terms, aligns the
 * two term maps and weights each side before handing them to Overlap. getCorpus runs an XQuery
 * over the WSDL files of the service collection and adds the tokenized description text of each
 * file to a VectorSpaceModel as one document. It then computes normalized idf over the result
 * count.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.tokenizer.Alignment;
import ch.uzh.ifi.tokenizer.VectorSpaceModel;

import edu.drasaza.nlp.LexicalParse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import simpack.exception.InvalidVectorSizeException;
import simpack.measure.vector.Overlap;
import simpack.util.Vector;

public class OverlaptextVSM {

	/**
	 * Tokenizer for both input strings of similarity; getCorpus tokenizes with cosineVSM.parser
	 * instead.
	 */
	public static LexicalParse parser=new LexicalParse();
	/**
	 * Saxon supplies the XPathContext argument itself when a Java extension function declares it
	 * first, so XQuery callers pass only the two strings; c is not read here.
	 */
	public static Double similarity(XPathContext c, String name1, 
			String name2) throws XPathException {
		double sim = 0;
		//the idf values are calculated from the corpus, so the corpus
		//is built on the first call
		if(VectorSpaceModel.idf==null){
			System.out.println("First, you should build the corpus and get" +
					" idf of the courpus");
			System.out.println("start to build corpus");
			// Only MalformedURLException is caught here, so an IllegalStateException from a failed
			// corpus query reaches the caller of similarity.
			try {
				getCorpus();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} 
			System.out.println("success for building corpus");			
		}
		ArrayList<String> list1 = parser.ProcessAllString(name1);
		ArrayList<String> list2 = parser.ProcessAllString(name2);
		VectorSpaceModel vector = new VectorSpaceModel();
		Map<String, Integer> termFrequency1 = vector.getTermFrequency(list1);
		Map<String, Integer> termFrequency2 = vector.getTermFrequency(list2);
		Alignment align = null; 
		align = vector.getAlignment(termFrequency1, termFrequency2);
		// Both sides are weighted with the relative tf-idf scheme from one alignment, so the
		// weights depend on the idf the corpus step produced.
		double[] weightedPC1 = vector.weigthAndNormalizeTerms(align.term1, VectorSpaceModel.TERMWEIGHT_RELATIVETFIDF);
		double[] weightedPC2 = vector.weigthAndNormalizeTerms(align.term2, VectorSpaceModel.TERMWEIGHT_RELATIVETFIDF);
		// Overlap takes SimPack's Vector type, so the primitive weights are boxed into it one by
		// one.
		Vector<Double> vPC1 = new Vector<Double>();
		Vector<Double> vPC2 = new Vector<Double>();
		for(double d: weightedPC1)
			vPC1.add(d);
		for(double d: weightedPC2)
			vPC2.add(d);
		
		Overlap overlap = null;
		try {
			overlap = new Overlap(vPC1,vPC2);
		} catch (InvalidVectorSizeException e) {
			e.printStackTrace();
		}
		sim = overlap.getSimilarity(); 
		return new Double(sim); //return the similarity value for the interface
	}
	/**
	 * Builds the idf values from the description text of every WSDL file under
	 * testcollections/sawsdl-tc1/services/sawsdl in the user directory.
	 */
	public static void getCorpus() throws MalformedURLException{
		
		// For each .wsdl file the query calls DescriptionTextAll from the function.xq module and
		// wraps its result in a node element, giving one element per file.
		String queryString = //create the XQuery for selecting service description element	
			AbstractStrategy.prolog + AbstractStrategy.NL + 
			"import module namespace b = \"http://127.0.0.1/library/simpack\" " +
			"at \"function.xq\";" + 
			AbstractStrategy.NL + 
			"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")" + 
			AbstractStrategy.NL +"let $y:= b:DescriptionTextAll($x)" + 
			"return <node>{$y}</node>";
		String serviceSet = "file://" + Utils.userDir + 
			Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" + 
			Utils.separator + "services" + Utils.separator + "sawsdl";
		URL serURL = new URL(serviceSet);
		// replace inserts the path literally, including '$' and '\'.
		queryString = queryString.replace("<<<servicesURL>>>", 
			serURL.getPath());

		List results = null;
		String str = null;
		String service = null;
		VectorSpaceModel vector=new VectorSpaceModel();
		// Corpus text goes through cosineVSM's static parser rather than this class's, so this
		// line also initializes cosineVSM.
		LexicalParse parser=cosineVSM.parser;
		
		Configuration configuration=new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext= new DynamicQueryContext(configuration);
		XQueryExpression expQuery;
		try {
			expQuery = staticContext.compileQuery(queryString);
			results= expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			// Wrapped as an unchecked exception, so the failure is not swallowed and propagates
			// out of similarity.
			throw new IllegalStateException("corpus query could not be evaluated", e);
		}
		Iterator it = results.iterator();
		while(it.hasNext()){
			NodeInfo node = null;
			Object obj = it.next();
			if(obj instanceof NodeInfo){
				node = (NodeInfo)obj;
				// getStringValue concatenates all text inside the node element, giving one
				// document per WSDL file.
				String text = node.getStringValue();
				ArrayList<String> wordlist=parser.ProcessAllString(text);
				//tokenized collection is produced
				vector.addNewDocument(wordlist);
			}
		}
		// The document count is the number of query results, one per matched WSDL file.
		vector.NormalizedIDF(results.size());
	
	}
	

}
