/*
 * Builds corpus-wide document frequencies from WSDL files. An XQuery over every *.wsdl in the
 * collection at dataURL returns each service's description text wrapped in a node. Each text is
 * split into words by the shared PearsonVSM parser, and each word list is added to a
 * VectorSpaceModel. NormalizedIDF then fills the static idf map, using the number of query results
 * as the document count. The counts live in VectorSpaceModel's static idfMap, so repeated calls
 * add to earlier ones.
 */
package ch.uzh.ifi.tokenizer;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;
import ch.uzh.ifi.ixquery.apf.simpack.PearsonVSM;

import edu.drasaza.nlp.LexicalParse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

public class GenerateCorpus {

	public void getCorpus(String dataURL){
		String queryString = AbstractStrategy.prolog + AbstractStrategy.NL +
        "import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+
        AbstractStrategy.NL +
        "for $x in collection(\""+ "<<<servicesURL>>>"+
        "?select=*.wsdl\")"+ AbstractStrategy.NL +
        "return <node>{b:DescriptionTextAll($x)}</node>";

		// dataURL is copied literally, so any '$' or '\' in it is kept as is.
		queryString = queryString.replace("<<<servicesURL>>>", dataURL);

		List results= null;
		String content = null;
		String service =null;
		VectorSpaceModel vector = new VectorSpaceModel();
		LexicalParse parser = PearsonVSM.parser;
	    //create query instance
       Configuration configuration = new Configuration();
       StaticQueryContext staticContext = new StaticQueryContext(configuration);
       DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
       try {
           XQueryExpression expQuery = staticContext.compileQuery(queryString);
           //evaluate the query

           results = expQuery.evaluate(dynamicContext);
			
       } catch (XPathException e) {
           e.printStackTrace();
           // On a compile or evaluation error, no document is added and idf keeps its previous
           // value.
           return;
       }
       //get all services for Description
       Iterator it = results.iterator();

       while (it.hasNext()) {
       
	       	NodeInfo node = null;
	       	Object obj = it.next();
	            // Results that are not nodes are skipped but still counted in results.size() at
	            // the idf step.
	            if(obj instanceof NodeInfo) {
				    node = (NodeInfo) obj;
	                String text = node.getStringValue();
	                ArrayList wordlist = parser.ProcessAllString(text);
	                vector.addNewDocument(wordlist);
	            }
       }
     	vector.NormalizedIDF(results.size());
	}
	
	
}
