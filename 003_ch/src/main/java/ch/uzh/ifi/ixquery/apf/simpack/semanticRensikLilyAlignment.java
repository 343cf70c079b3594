/*
 * Averages best-match scores of request concepts against service concepts, with each pair scored
 * by Reasoning.getSimilarity under the measure name "Rensik" as written and the flag true. Both
 * sequences are reduced to HashSets of their string values before comparison.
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

public class semanticRensikLilyAlignment {
	public static Double similarity(XPathContext context,
			SequenceIterator name1, SequenceIterator name2)
												throws XPathException {
				double sim=0.0;
				Set<String> request = new HashSet<String>();
				Set<String> service = new HashSet<String>();
				Item item;
				
				while ((item = name1.next()) != null) {
					request.add(item.getStringValue());
				}
				// Without this return the mean below would divide 0 by 0; an empty request is
				// treated as 1.0.
				if(request.size()==0) {
					return 1.0;
				}
				
				
					while ((item = name2.next()) != null) {
						service.add(item.getStringValue());
					}
					
					Iterator<String> itReq = request.iterator();
					double sum=0,simTemp=0;	
					while(itReq.hasNext()) {
						double max=0.0;
						String req=itReq.next();
						
						Iterator<String> itSer = service.iterator();
						while(itSer.hasNext()) {
							String ser=itSer.next();
							simTemp=Reasoning.getSimilarity(req,ser,true, "Rensik");
								if(simTemp>=max) {
									max=simTemp;
								}
							}
							// Each request concept contributes exactly one term, its maximum, to
							// the sum.
							sum=sum+max;
						}
						sim=sum/request.size();
						return new Double(sim);
					}
}
