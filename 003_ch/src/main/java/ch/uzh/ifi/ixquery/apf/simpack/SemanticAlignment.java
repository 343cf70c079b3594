/*
 * Scores how well a set of request annotations is covered by a set of service annotations. Each
 * request annotation takes its best Jaccard score from Reasoning against all service annotations,
 * and these best scores are averaged.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

/**
 * Calculate semantic alignment
 */
public class SemanticAlignment {
	
	/**
	 * Calculate similarity between two sequences of string (semantic annotations)
	 * @param c XPathContext
	 * @param name1 Sequence of String
	 * @param name2 Sequence of String
	 * @return Similarity value
	 * @throws XPathException
	 */
	public static Double similarity(XPathContext c, SequenceIterator name1, SequenceIterator name2) throws XPathException{                             
		double sim = 0;
		String str1 = null;
		String str2 = null;		
		Set<String> request = new HashSet<String>();
		Set<String> service = new HashSet<String>();	
		Item item = null;		
		while((item = name1.next())!=null){
			str1 = null;
			str1 = item.getStringValue();
			request.add(str1);
		}
		// With no request annotations nothing has to be matched, so the score is 1.0 and name2 is
		// never read.
		if(request.size()==0)
			return 1.0;		
		while((item = name2.next())!=null){
			str2 = null;
			str2 = item.getStringValue();
			service.add(str2);
		}			
		Iterator<String> itReq = request.iterator();
		double sum = 0.0;
		double simTemp = 0.0;
		while(itReq.hasNext()){
			double max = 0.0;
			String req = itReq.next();
			Iterator<String> itSer = service.iterator();
			while(itSer.hasNext()){
				String ser = itSer.next();
				simTemp = Reasoning.getSimilarity(req, ser, true, "Jaccard");
				if(simTemp>=max)
					max = simTemp;
			}
			sum = sum + max;
		}		
		// Duplicates collapse in the sets. For request {A, B} where A scores best at 1.0 and B at
		// 0.5, the result is (1.0 + 0.5) / 2 = 0.75; an empty service set gives 0.
		sim = sum/request.size();
		return new Double(sim);
	}
}
