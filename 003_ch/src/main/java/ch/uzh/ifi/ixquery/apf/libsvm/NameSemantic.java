package ch.uzh.ifi.ixquery.apf.libsvm;

import java.io.IOException;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;

import net.sf.saxon.expr.XPathContext;

/** 
 * This class predicts a similarity from two feature values with a LIBSVM model
 * chosen by the query name.
 */ 
public class NameSemantic {

	public static Double similarity(XPathContext c, String model, double sim1, double sim2, String queryname) {
		double sim = 0.0;
		// For model "m" and queryname "q" the file is "m_q.wsdl.model", read from
		// data/train1model rather than data/modeldata.
		String modelname = model + "_" + queryname + ".wsdl.model";
		svm_model svmmodel = null;
		try {
			svmmodel = svm.svm_load_model("data/train1model/" + modelname);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot load model " + modelname, e);
		}
		svm_node n1 = new svm_node();
		n1.index = 1;
		n1.value = sim1;
		svm_node n2 = new svm_node();
		n2.index = 2;
		n2.value = sim2;
		// Features are numbered from 1 in ascending order, as LIBSVM expects.
		svm_node []x = {n1, n2};
		sim = svm.svm_predict(svmmodel, x);
		return new Double(sim);
	}
}
