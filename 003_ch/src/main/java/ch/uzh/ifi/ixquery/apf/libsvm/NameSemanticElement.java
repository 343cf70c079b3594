package ch.uzh.ifi.ixquery.apf.libsvm;

import java.io.IOException;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;

import net.sf.saxon.expr.XPathContext;

/** 
 * This class predicts a similarity from three feature values with a LIBSVM model. 
 */ 
public class NameSemanticElement {

	/**
	 * model names a file under data/modeldata relative to the working directory; sim1, sim2 and
	 * sim3 become LIBSVM features 1, 2 and 3 in ascending index order.
	 */
	public static Double similarity(XPathContext c, String model, double sim1, double sim2, double sim3) {		
		double sim = 0.0;
		svm_model svmmodel = null;
		try {
			svmmodel = svm.svm_load_model("data/modeldata/" + model);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot load model data/modeldata/" + model, e);
		}
		svm_node n1 = new svm_node();
		n1.index = 1;
		n1.value = sim1;
		svm_node n2 = new svm_node();
		n2.index = 2;
		n2.value = sim2;
		svm_node n3 = new svm_node();
		n3.index = 3;
		n3.value = sim3;
		svm_node []x = {n1, n2, n3};
		sim = svm.svm_predict(svmmodel, x);
		return new Double(sim);
	}
}
