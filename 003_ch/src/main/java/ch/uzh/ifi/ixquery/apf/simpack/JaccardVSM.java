/*
 * Scores two strings with a tf-idf weighted vector-space model compared by the SimPack Jaccard
 * measure. When the static VectorSpaceModel.idf is still null, similarity first calls getCorpus,
 * which runs a Saxon XQuery over the WSDL files of the sawsdl-tc1 collection under the working
 * directory and feeds their text to a VectorSpaceModel. Each input string is then tokenized,
 * counted into term frequencies and aligned with the other, and both sides are weighted with
 * relative tf-idf and compared by Jaccard.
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
import simpack.measure.vector.Jaccard;
import simpack.util.Vector;

/**
 * This class encapsulates a function of the tf-idf similarity adjusted to Jaccard 
 */ 
public class JaccardVSM{ 

	/**
	 * Tokenizer shared by similarity and getCorpus, so the names and the corpus text are split by
	 * the same LexicalParse instance.
	 */
	public static LexicalParse parser = new LexicalParse();

	public static Double similarity(XPathContext c, String name1, String name2) throws XPathException {

		double sim = 0.0;

		// 1. getCorpus
		//check whether there is corpus
		if (VectorSpaceModel.idf == null) {
			// idf is a static field that the Dice, Euclidean and Manhattan variants test too, so
			// the corpus is built here only while no idf is held yet.
			System.out
			.println("First, you should build the corpus and get idf of the courpus");
			System.out.println("start to build corpus");
			try {
				// A MalformedURLException is caught and its trace printed; the names are tokenized
				// and compared afterwards all the same.
				getCorpus();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			System.out.println("success for building corpus");
		}

		// 2. preProcess name1 and name2
		ArrayList<String> list1 = parser.ProcessAllString(name1);
		ArrayList<String> list2 = parser.ProcessAllString(name2);
		VectorSpaceModel vector = new VectorSpaceModel();
		Map<String, Integer> termFrequency1 = vector.getTermFrequency(list1);
		Map<String, Integer> termFrequency2 = vector.getTermFrequency(list2);

		// 2. aligment
		Alignment align = null;
		// The alignment carries term1 for name1 and term2 for name2, each weighted and normalized
		// on its own below.
		align = vector.getAlignment(termFrequency1, termFrequency2);

		// 3. getTf-IDf weightedVSM
		double[] weightedPC1 = vector.weigthAndNormalizeTerms(align.term1,
				VectorSpaceModel.TERMWEIGHT_RELATIVETFIDF);
		double[] weightedPC2 = vector.weigthAndNormalizeTerms(align.term2,
				VectorSpaceModel.TERMWEIGHT_RELATIVETFIDF);

		// 4. get Vector
		Vector<Double> vPC1 = new Vector<Double>();
		Vector<Double> vPC2 = new Vector<Double>();
		// Copies the weights in array order into SimPack vectors, the argument type Jaccard takes.
		for (double d : weightedPC1) {
			vPC1.add(d);
		}
		for (double d : weightedPC2) {
			vPC2.add(d);
		}

		// 5. calculate similarity
		Jaccard jaccard = null;
		try {
			jaccard = new Jaccard(vPC1, vPC2);
		} catch (InvalidVectorSizeException e) {
			e.printStackTrace();
		}
		sim = jaccard.getSimilarity();
		return new Double(sim);
	}

	// build a corpus of WSDL files, at last we get an idf array
	public static void getCorpus() throws MalformedURLException{
		//1. package the query
		String queryString = AbstractStrategy.prolog + AbstractStrategy.NL
		+ "import module namespace b = " + "\"http://127.0.0.1/library/simpack\" at "
		+ "\"function.xq\";" + AbstractStrategy.NL
		+ "for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\")"
		+ AbstractStrategy.NL + "let $y:= b:DescriptionTextAll($x)"
		+ "return <node>{$y}</node>";

		//2. get the Path of the sawsdl set
		String serviceSet = "file://" + Utils.userDir + Utils.separator + "testcollections"
		+ Utils.separator + "sawsdl-tc1" + Utils.separator + "services"
		+ Utils.separator + "sawsdl";
		// getPath strips the file scheme so collection() gets a bare path; with userDir /work and
		// separator / the placeholder becomes /work/testcollections/sawsdl-tc1/services/sawsdl.
		URL serURL = new URL(serviceSet);
		queryString = queryString.replace("<<<servicesURL>>>", serURL.getPath());

		//3. perform the query
		List results = null;
		String str = null;
		String service = null;
		VectorSpaceModel vector = new VectorSpaceModel();
		LexicalParse parser = JaccardVSM.parser;
		Configuration configuration = new Configuration();

		// create a StaticQueryContext from the Configuration
		StaticQueryContext staticContext = new StaticQueryContext(configuration);

		// create a dynamic query context
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			// Returns one node element for each *.wsdl file in the directory, wrapping the text
			// b:DescriptionTextAll pulls from it.
			results = expQuery.evaluate(dynamicContext);

		} catch (XPathException e) {
			// Rethrown unchecked with the cause kept; no document has been added to the local
			// model at this point.
			throw new IllegalStateException("corpus query could not be evaluated", e);
		}
		Iterator it = results.iterator();

		while (it.hasNext()) {
			NodeInfo node = null;
			Object obj=it.next();
			if ( obj instanceof NodeInfo ) {
				node = (NodeInfo) obj;

				String text = node.getStringValue();
				ArrayList wordlist = parser.ProcessAllString(text);

				// Each WSDL text is one corpus document, and the result count is later handed to
				// NormalizedIDF as the number of documents.
				vector.addNewDocument(wordlist);
			}
		}
		// get idf from the corpus
		vector.NormalizedIDF(results.size());
	}
}
