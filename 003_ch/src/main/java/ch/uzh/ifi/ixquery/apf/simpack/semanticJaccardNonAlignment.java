/*
 * Averages, over the distinct names from name1, the highest Reasoning.getSimilarity score each one
 * reaches against the names from name2 under "Jaccard" with the flag false; scores below 0 never
 * raise a maximum.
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

public class semanticJaccardNonAlignment {
	
	public static Double similarity(XPathContext context,
            SequenceIterator name1, SequenceIterator name2)
                        throws XPathException {
        double sim = 0;
        Set<String> request = new HashSet<String>();
        Set<String> service = new HashSet<String>();

        Item item;
        while ((item = name1.next()) != null) {
            // Only string values are kept, so two items with the same value merge into one set
            // entry.
            request.add(item.getStringValue());
        }
        	if(request.size()==0)
        	return 1.0;
        
        while ((item = name2.next()) != null) {
			service.add(item.getStringValue());
		}
        
        Iterator<String> itReq = request.iterator();
        double sum = 0, simTemp=0;
        while(itReq.hasNext()){
            double max=0.0;
            String req=itReq.next();
            Iterator<String> itSer = service.iterator();
            while(itSer.hasNext()){
            	String ser=itSer.next();
            		simTemp=Reasoning.getSimilarity(req, ser,false,"Jaccard");
                			if(simTemp>=max){
                				max=simTemp;
                			}
            	}	
            	sum=sum+max;
        }
        	// Example: request {A, B, C} with maxima 1.0, 0.5 and 0.0 gives 1.5 / 3 = 0.5; an
        	// empty service side makes every maximum 0 and the result 0.
        	sim=sum/request.size();
                return new Double(sim);
    }
}
