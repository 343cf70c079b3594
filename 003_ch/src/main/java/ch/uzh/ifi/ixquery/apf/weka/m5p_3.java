/*
 * Predicts a similarity from three scores with a Weka M5P tree held in a static field shared by
 * all callers. On a call where getBuildRegressionTree is false, it reads the named ARFF file from
 * data\modeldata\weka relative to the working directory and trains the model. It sets the flag
 * only after training succeeds, so later calls reuse the model and a failed build is retried. A
 * load failure throws IllegalStateException.
 */
package ch.uzh.ifi.ixquery.apf.weka;

import BeldeNor.PostProcessing;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import net.sf.saxon.expr.XPathContext;

import weka.classifiers.trees.M5P;
import weka.core.Instance;
import weka.core.Instances;

public class m5p_3 {
	public static M5P m5class = new M5P();

	@SuppressWarnings({ "unused" })
	public static Double similarity(XPathContext c, String filename,
			double sim1, double sim2, double sim3){

		double sim = 0;// similarity value

		// use weka build in m5 model to get similarity value
		if (m5class.getBuildRegressionTree() == false) {

			FileReader reader = null;
			try {
				reader = new FileReader(".\\data\\modeldata\\weka\\"+ filename);
			} catch (FileNotFoundException e1) {
				throw new IllegalStateException("Cannot load training data: " + filename, e1);
			}

			Instances instances = null;

			try {
				instances = new Instances(reader);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot load training data: " + filename, e);
			} finally {
				PostProcessing.close(reader);
			}

			// The last attribute is taken as the value to predict.
			instances.setClassIndex(instances.numAttributes()-1);

			try {
				m5class.buildClassifier(instances);
				m5class.setBuildRegressionTree(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("Build classifier");

		}
		Instance test = new Instance(3);

		// The three scores fill attributes 0 to 2 in argument order; if prediction throws, 0 is
		// returned.
		test.setValue(0, sim1);
		test.setValue(1, sim2);
		test.setValue(2, sim3);

		try {
			sim = m5class.classifyInstance(test);

		} catch (Exception e) {
			e.printStackTrace();
		}


		return new Double(sim);
	}
}
