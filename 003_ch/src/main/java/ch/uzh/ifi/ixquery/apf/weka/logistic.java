package ch.uzh.ifi.ixquery.apf.weka;

import ch.uzh.ifi.MachineLearning.wakaDataGeneration;

import net.sf.saxon.expr.XPathContext;

import weka.classifiers.Classifier;
import weka.classifiers.functions.Logistic;
import weka.core.Instance;
import weka.core.Instances;

public class logistic {

	public static wakaDataGeneration dataGen = null;
    public static Classifier classifier = null;
    public static Instances trainningdata = null;
    public static String[] pickedStrategies = {"XingStrategy","EuclideanOutStrategy","EuclideanInStrategy"};


 static {
		// Training runs once when the class loads, so the first call pays for reading the
		// sawsdl-tc1 data and building the model.
		dataGen = new wakaDataGeneration(pickedStrategies, "sawsdl-tc1");
		dataGen.generateDataModel("sawsdl-tc1");//create train-data here
		trainningdata = dataGen.GenerateTrainDataNominalClass();
		classifier = new Logistic();

		try {
			classifier.buildClassifier(trainningdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static Double similarity(XPathContext c, double name, double input, double output) {
        double sim = 0;//similarity value
        // Each value goes to the position of its strategy in pickedStrategies (name, output, input).
        // Binding to the training header gives the instance matching attribute types.
        Instance test = new Instance(pickedStrategies.length);
		test.setValue(0, name);
		test.setValue(1, output);
		test.setValue(2, input);
		try {
			test.setDataset(trainningdata);

			double[] dis =  classifier.distributionForInstance(test);
			// The score is the probability of the first class value. If classification throws, 0
			// is returned.
			sim = dis[0];

		} catch (Exception e) {
			e.printStackTrace();
		}
        return sim;
    }

}
