/*
 * Scores two strings with SimPack's Cosine measure over tf-idf weighted term vectors, as a method
 * called from XQuery through Saxon. similarity first ensures the static VectorSpaceModel.idf
 * exists, running getCorpus when it is null. It then tokenizes both strings with the static
 * parser, builds term frequencies, aligns them and weights each side before computing the cosine.
 * getCorpus queries every .wsdl file of the service collection for its description text, prints
 * each text, and adds it tokenized to a VectorSpaceModel as one document before computing
 * normalized idf.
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
import java.util.HashMap;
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
import simpack.measure.vector.Cosine;
import simpack.util.Vector;

public class cosineVSM {
	/**
	 * This parser is also read by OverlaptextVSM.getCorpus, so changing it changes that class's
	 * corpus too.
	 */
	public static LexicalParse parser=new LexicalParse(); 
	/**
	 * Saxon supplies c automatically when the method is called as an extension function; the score
	 * depends only on name1 and name2.
	 */
	public static Double similarity(XPathContext c, String name1, 
			String name2) throws XPathException {
		double sim = 0;
		//the idf values are calculated from the corpus, so the corpus
		//is built on the first call
		if(VectorSpaceModel.idf==null){
			System.out.println("First, you should build the corpus and get" +
					" idf of the courpus");
			@SuppressWarnings("unused")
			HashMap results = new HashMap();
			System.out.println("start to build corpus");
			try {
				// Only MalformedURLException is handled here; a query failure inside getCorpus
				// surfaces as IllegalStateException to the caller.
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
		// Relative tf-idf weights for both sides come from one alignment and draw on the corpus
		// idf built above.
		double[] weightedPC1 = vector.weigthAndNormalizeTerms(align.term1, VectorSpaceModel.TERMWEIGHT_RELATIVETFIDF);
		double[] weightedPC2 = vector.weigthAndNormalizeTerms(align.term2, VectorSpaceModel.TERMWEIGHT_RELATIVETFIDF);
		// Cosine expects SimPack's Vector, so the primitive arrays are copied into it element by
		// element.
		Vector<Double> vPC1 = new Vector<Double>();
		Vector<Double> vPC2 = new Vector<Double>();
		for(double d: weightedPC1)
			vPC1.add(d);
		for(double d: weightedPC2)
			vPC2.add(d);
		
		Cosine cos = null;
		try {
			cos = new Cosine(vPC1,vPC2);
		} catch (InvalidVectorSizeException e) {
			e.printStackTrace();
		}
		sim=cos.getSimilarity(); 
		return new Double(sim); //return the similarity value for the interface
	}
	
	/**
	 * Corpus is the WSDL files under testcollections/sawsdl-tc1/services/sawsdl.
	 */
	public static void getCorpus() throws MalformedURLException{
		//create the XQuery for selecting service description element
		String queryString = 
			AbstractStrategy.prolog + AbstractStrategy.NL + 
			"import module namespace b = \"http://127.0.0.1/library/simpack\" " +
			"at \"function.xq\";" + 
			AbstractStrategy.NL + 
			"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")" + 
			AbstractStrategy.NL + "return <node>{b:DescriptionTextAll($x)}</node>";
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
		LexicalParse parser=cosineVSM.parser;
		
		Configuration configuration=new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext= new DynamicQueryContext(configuration);
		XQueryExpression expQuery;
		try {
			// The query yields one node element per .wsdl file, holding that file's
			// DescriptionTextAll result.
			expQuery = staticContext.compileQuery(queryString);
			results= expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			// Turned into an unchecked exception so a failed query stops corpus building instead
			// of producing an empty idf.
			throw new IllegalStateException("corpus query could not be evaluated", e);
		}
		Iterator it = results.iterator();
		while(it.hasNext()){
			NodeInfo node = null;
			Object obj = it.next();
			if(obj instanceof NodeInfo){
				node = (NodeInfo)obj;
				// getStringValue joins all text under the node element into one document string.
				String text = node.getStringValue();
				// Each description text is written to standard output, followed by a blank line,
				// while the corpus is built.
				System.out.println(text);
				System.out.println();
				ArrayList<String> wordlist=parser.ProcessAllString(text);
				//tokenized collection is produced
				vector.addNewDocument(wordlist);
			}
		}
		// The idf is normalized over the number of query results, one per WSDL file.
		vector.NormalizedIDF(results.size());
	}
}
