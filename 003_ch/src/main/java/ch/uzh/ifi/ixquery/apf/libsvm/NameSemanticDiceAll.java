/*
 * Predicts a value with a LIBSVM model read from data/modeldata, feeding sim1 and sim2 to it as
 * features 1 and 2.
 */
package ch.uzh.ifi.ixquery.apf.libsvm;

import java.io.IOException;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;

import net.sf.saxon.expr.XPathContext;

/** 
 * This class predicts a similarity from two feature values with a LIBSVM model.
 */ 
public class NameSemanticDiceAll {
	
	public static Double similarity(XPathContext c, String model, double sim1, double sim2) {		
		double sim = 0.0;
		svm_model svmmodel = null;
		try {
			// The path is relative to the working directory and the model is loaded again on every
			// call; an IOException becomes an IllegalStateException naming the model.
			svmmodel = svm.svm_load_model("data/modeldata/" + model);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot load model: " + model, e);
		}
		svm_node n1 = new svm_node();
		n1.index = 1;
		n1.value = sim1;
		svm_node n2 = new svm_node();
		n2.index = 2;
		n2.value = sim2;
		svm_node []x = {n1, n2};
		sim = svm.svm_predict(svmmodel, x);	
		return new Double(sim);
	}
}
