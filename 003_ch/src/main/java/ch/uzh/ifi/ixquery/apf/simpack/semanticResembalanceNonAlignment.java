/*
 * Scores how well a set of requested names is covered by a set of service names. Each distinct
 * request string takes its best Reasoning.getSimilarity score against any service string, and the
 * result is the mean of those best scores over all requests.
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

public class semanticResembalanceNonAlignment {
	public static Double similarity(XPathContext c, SequenceIterator name1,
			SequenceIterator name2) throws XPathException {
		double sim = 0;// similarity value
		// Sets drop repeated strings, so a name given twice is scored once.
		Set<String> request = new HashSet<String>();
		Set<String> service = new HashSet<String>();
        //get request name
        Item item=null;
        while( (item=name1.next())!=null){
    		request.add(item.getStringValue());
        }
        // An empty request counts as fully matched and returns 1 before the service sequence is
        // read.
        if(request.size()==0){
    		return 1d;
        }
      //get service name
        while( (item=name2.next())!=null){
    		service.add(item.getStringValue());
        }
        //compute sim
        Iterator<String> itReq = request.iterator();
    	double sum = 0, simTemp = 0.0;
    	while(itReq.hasNext()) {
        	double max = 0.0;
    		String req = itReq.next();
    		Iterator<String> itSer = service.iterator();
    		while(itSer.hasNext()) {
    			String ser = itSer.next();
    			simTemp = Reasoning.getSimilarity(req, ser, false,"Resembalance");
    			if(simTemp >= max)
    				max = simTemp;
    		}
    		sum += max;
    	}
    	// With requests {a,b} whose best scores are 0.8 and 0.4, the sum is 1.2 and the result is
    	// 0.6; an empty service set leaves each max at 0, so the result is 0.
    	sim = sum/request.size();

        return new Double(sim);//return the double value
	}
}
