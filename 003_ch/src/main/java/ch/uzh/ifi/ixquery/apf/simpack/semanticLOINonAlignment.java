/*
 * Returns the average best match of request concepts against service concepts, with each pair
 * scored by Reasoning.getSimilarity using measure "LOI" and flag false. Both sides are
 * deduplicated into HashSets. Every request concept is compared with every service concept, so the
 * work grows with the product of the two set sizes.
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

public class semanticLOINonAlignment {
	
	public static Double similarity(XPathContext context,
	                    SequenceIterator name1, SequenceIterator name2)
	                    throws XPathException {
			double sim = 0;
            Set<String> request = new HashSet<String>();
            Set<String> service = new HashSet<String>();
				
            Item item;
            while ((item = name1.next()) != null) {
				request.add(item.getStringValue());
			}
            // Empty request: 1.0 is returned and name2 is left unread.
            if(request.size()==0)
            	return 1.0;
            
            
            while ((item = name2.next()) != null) {
				service.add(item.getStringValue());
			}
            
            Iterator<String> itReq = request.iterator();
            double sum = 0,simTemp=0;
            
            while(itReq.hasNext()){
                double max=0.0;
                String req=itReq.next();
                
                Iterator<String> itSer = service.iterator();
                while(itSer.hasNext()){
                	String ser=itSer.next();
                		simTemp=Reasoning.getSimilarity(req, ser,false,"LOI");
                    			if(simTemp>=max){
                    				max=simTemp;
                    			}
                	}	
                	sum=sum+max;
            }
            	// Example: maxima 0.9 and 0.3 for two request concepts give 1.2 / 2 = 0.6.
            	sim=sum/request.size();
                    return new Double(sim);
        }

}
