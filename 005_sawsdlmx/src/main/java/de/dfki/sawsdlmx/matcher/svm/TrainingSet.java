package de.dfki.sawsdlmx.matcher.svm;

import java.util.Collection;
import java.util.Vector;

/**
 * The samples an SVM is trained on, in a fixed order.
 */
public class TrainingSet
{

	/** The samples. */
	private Vector<Sample> samples;

	/**
	 * @param samples the samples.
	 */
	public TrainingSet(Collection<Sample> samples)
	{
		this.samples = new Vector<Sample>(samples);
	}

	/**
	 * @return the samples.
	 */
	public Collection<Sample> getTrainingSet()
	{
		return this.samples;
	}
}
