package ch.uzh.ifi.ixquery.apf.weka;

import BeldeNor.PostProcessing;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import net.sf.saxon.expr.XPathContext;

import weka.classifiers.trees.M5P;
import weka.core.Instance;
import weka.core.Instances;

public class m5p {
	/**
	 * Shared by all calls. Once a build succeeds, the flag below stops retraining, so later
	 * filenames are ignored.
	 */
	public static M5P m5class = new M5P();

	/**
	 * The training data of m5class: its header gives the test instances their attributes.
	 */
	private static Instances instances = null;

	@SuppressWarnings({ "unused" })
	public static Double similarity(XPathContext c, String filename,
			double sim1, double sim2, double sim3, double sim4){

		double sim = 0;// similarity value

		// use weka build in m5 model to get similarity value
		if (m5class.getBuildRegressionTree() == false) {

			FileReader reader = null;
			try {
				// The path is relative to the working directory.
				reader = new FileReader("data/modeldata/weka/"+ filename);
			} catch (FileNotFoundException e1) {
				throw new IllegalStateException("Cannot load training data: " + filename, e1);
			}

			try {
				instances = new Instances(reader);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot load training data: " + filename, e);
			} finally {
				PostProcessing.close(reader);
			}

			// The first attribute, index 0, is the predicted class.
			instances.setClassIndex(0);

			try {
				m5class.buildClassifier(instances);
				m5class.setBuildRegressionTree(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("Build classifier");

		}
		// The four scores fill attributes 1 to 4 in argument order; the class stays missing. If
		// prediction throws, 0 is returned.
		Instance test = new Instance(5);

		test.setValue(1, sim1);
		test.setValue(2, sim2);
		test.setValue(3, sim3);
		test.setValue(4, sim4);
		test.setDataset(instances);

		try {
			sim = m5class.classifyInstance(test);

		} catch (Exception e) {
			e.printStackTrace();
		}


		return new Double(sim);
	}
}
