package de.dfki.s2m2de.expression.svm;

import java.util.Vector;

/**
 * The samples a support vector machine is trained on, in the order added.
 * 
 * @param <T>
 *            the type of the requests and offers.
 */
public class TrainingSet<T> {

	private final Vector<Sample<T>> samples = new Vector<Sample<T>>();

	/**
	 * @param sample
	 *            the sample to add.
	 */
	public void addTrainingSample(Sample<T> sample) {
		this.samples.add(sample);
	}

	/**
	 * @return the samples.
	 */
	public Vector<Sample<T>> getTrainingSet() {
		return this.samples;
	}
}
