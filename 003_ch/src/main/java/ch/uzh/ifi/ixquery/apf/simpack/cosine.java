package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import simpack.measure.vector.Alignment;
import simpack.measure.vector.Cosine;

/**
 * Computes set similarity based on this similarity measure
 */
public class cosine {
	/**
	 * Computes similarity
	 * @param c XPathContext
	 * @param name1 List of String (expanded)
	 * @param name2 List of String (expanded)
	 * @return Similarity value
	 * @throws XPathException
	 */
	public static Double similarity(XPathContext c, SequenceIterator name1, 
			SequenceIterator name2) throws XPathException{                             
		// Cosine is applied to the ancestor concepts of the annotations, not to the annotation
		// strings themselves.
		double sim = 0;
		String str1 = null;
		String str2 = null;		
		Item item = null;
		Set<String> request = new HashSet<String>();
		Set<String> service = new HashSet<String>();	
		
		//the ancestor concepts of the annotations are the input for the set similarity measure
		Vector<String> requestVec = new Vector<String>();
		Vector<String> serviceVec = new Vector<String>();
		
		while((item = name1.next())!=null){
			str1 = item.getStringValue();
			request.add(str1);
			// A Vector keeps duplicates, so an ancestor shared by two annotations is added once
			// for each of them.
			requestVec.addAll(Reasoning.getAncestorConcepts(item.getStringValue()));
		}
		while((item = name2.next())!=null){
			str2 = item.getStringValue();
			service.add(str2);
			serviceVec.addAll(Reasoning.getAncestorConcepts(item.getStringValue()));
		}		
		
		// The Alignment applies the Cosine measure to the two ancestor-concept lists.
		Alignment<String> al = new Alignment<String>(requestVec, serviceVec, new Cosine());
		
		
		sim = al.getSimilarity();		
		return new Double(sim);
	}
}
