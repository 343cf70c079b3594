/*
 * Gives the mean, over the distinct request concepts, of each concept's best Dice score against
 * the service concepts, as Reasoning.getSimilarity computes it with the flag false.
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

public class semanticDiceNonAlignment {
		public static Double similarity(XPathContext context,
	            SequenceIterator name1, SequenceIterator name2)
	                        throws XPathException {
	        double sim = 0;
	        Set<String> request = new HashSet<String>();
	        Set<String> service = new HashSet<String>();
	
	        Item item;
	        while ((item = name1.next()) != null) {
	            // A HashSet drops repeated names, so an annotation listed twice still counts once
	            // in the average.
	            request.add(item.getStringValue());
	        }
	        
	        // Returning before name2 is read leaves that iterator untouched; an empty request
	        // counts as a full match.
	        if(request.size()==0)
	            return 1.0;
	
            while ((item = name2.next()) != null) {
                service.add(item.getStringValue());
            }
            
            Iterator<String> itReq = request.iterator();
            double sum = 0, simTemp=0;
            while (itReq.hasNext()) {
                double max=0;
                String req=itReq.next();
                Iterator<String> itSer = service.iterator();

                while (itSer.hasNext()) {
                    String ser=itSer.next();
                    simTemp=Reasoning.getSimilarity(req,ser,false, "Dice");
                    if(simTemp>=max){
                        max= simTemp;
                    }
                }
                sum+=max;
            }
			// Example: request {A, B} with best scores 0.8 for A and 0.2 for B gives (0.8 + 0.2) /
			// 2 = 0.5; no service concepts gives 0.
			sim=sum/request.size();
	
			return new Double(sim);
	}
}
