/*
 * Scores two sequences of concept names by text overlap. Each sequence becomes one string of its
 * items' values plus all their ancestor concepts from Reasoning, and PrimitiveConceptTokenizer
 * turns each string into a token-frequency map. JensenShannonMeasure lines the two maps up as
 * term-frequency arrays and weights and normalizes each one. The results are copied into simpack
 * vectors for the Overlap measure, and a negative or NaN score is returned as 0.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;

import java.util.Map;
import java.util.Set;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

import owlsmx.exceptions.MatchingException;
import owlsmx.similaritymeasures.JensenShannonMeasure;
import owlsmx.tokenizer.PrimitiveConceptTokenizer;
import owlsmx.utils.CosineResultTriple;

import simpack.exception.InvalidVectorSizeException;
import simpack.measure.vector.Overlap;
import simpack.util.Vector;

public class overlapVSM {
	
	public static Double similarity(XPathContext context, SequenceIterator name1, SequenceIterator name2) throws XPathException {
		double sim=0.0;
		
		String request="";
		String service="";
		
		Item item; 
		while((item = name1.next()) != null) {
			request=request+" "+item.getStringValue();
			// Ancestors are appended after each item, so two different items under a common
			// ancestor still share tokens.
			Set<String> reqset = Reasoning.getAncestorConcepts(item.getStringValue());
			for(String str:reqset){
				request=request+" "+str;
			}
			
		}
		
		while((item = name2.next()) != null) {
			service=service+" "+item.getStringValue();	
			Set<String> serset = Reasoning.getAncestorConcepts(item.getStringValue());
			for(String str:serset){
				service=service+" "+str;
			}
		}
			
		PrimitiveConceptTokenizer tokenizer = new PrimitiveConceptTokenizer();
		Map pc1 = tokenizer.getTokenFrequencies(request);
		Map pc2 = tokenizer.getTokenFrequencies(service);
		
		JensenShannonMeasure jsMX = new JensenShannonMeasure();
		jsMX.setWeigth(201);
		CosineResultTriple TFs = null;
		try {
			// term1 and term2 below hold the arrays for pc1 and pc2 respectively.
			TFs = jsMX.getTFArrays(pc1, pc2);
		} catch (MatchingException ex) {
			ex.printStackTrace();

		}
		double weightedPC1[] = jsMX.weigthAndNormalizeTerms(TFs.term1);
		double weightedPC2[] = jsMX.weigthAndNormalizeTerms(TFs.term2);
		// Overlap takes simpack Vector objects, so the weighted primitive arrays are boxed element
		// by element.
		Vector<Double> vPC1 = new Vector();
		Vector<Double> vPC2 = new Vector();
		for (double d : weightedPC1) {
			vPC1.add(d);
		}

		for (double d : weightedPC2) {
			vPC2.add(d);
		}

		Overlap o = null;
		try {
			o = new Overlap(vPC1,vPC2);
		} catch (InvalidVectorSizeException ex) {
			ex.printStackTrace();
		}
		
		sim=o.getSimilarity();
		// With threshold 0.0, a negative score such as -0.2 becomes 0.0, while 0.0 and above pass
		// through unchanged.
		double threshold=0.0;
		if(sim<threshold)
			sim=0.0;
		if(Double.isNaN(sim))
			sim=0;
		
		return new Double(sim);
	}
}
