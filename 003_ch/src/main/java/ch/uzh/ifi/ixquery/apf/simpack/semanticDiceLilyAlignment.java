/*
 * Averages best-match scores between two sets of concept names. For each distinct request concept,
 * the highest Reasoning.getSimilarity value against the service concepts, using measure "Dice"
 * with the flag true, is added to a sum. The sum is then divided by the number of request
 * concepts.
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

public class semanticDiceLilyAlignment {
	public static Double similarity(XPathContext context,
			SequenceIterator name1, SequenceIterator name2)
							throws XPathException {
		double sim= 0.0;
		Set<String> request = new HashSet<String>();
		Set<String> service = new HashSet<String>();
		
		Item item;
			while ((item = name1.next()) != null) {
				request.add(item.getStringValue());
			}
				// No request concepts scores 1.0, and name2 is then not read at all.
				if(request.size()==0)
					return 1.0;
		
			while ((item = name2.next()) != null) {
				service.add(item.getStringValue());
			}
				Iterator<String> itReq = request.iterator();
				double sum=0,simTemp=0;
				while(itReq.hasNext()){
					double max=0.0;
					String req=itReq.next();
				
					Iterator<String> itSer = service.iterator();
					while(itSer.hasNext()){
					
						String ser=itSer.next();
						simTemp=Reasoning.getSimilarity(req, ser,true,"Dice");
						// Because max starts at 0.0, negative scores never count; with no service
						// concepts, each request concept adds 0.
						if(simTemp>=max){
							max=simTemp;
				
					}	
				}	
					sum=sum+max;
		}
					sim=sum/request.size();
						return new Double(sim);
	}
}
