package de.dfki.sawsdlmx.matcher.svm;

import java.util.Hashtable;

/**
 * Training parameters of an SVM as named values, with the accuracy that a cross
 * validation measured for them.
 */
public abstract class AbstractSVMParameters implements Cloneable
{

	/** The parameter values by name. */
	protected Hashtable<String, String> parameters = new Hashtable<String, String>();

	/** The accuracy of a cross validation with these parameters, 0 if none ran. */
	protected double accuracy = 0.0;

	/**
	 * @param key the parameter's name.
	 * @return its value, null if it is not set.
	 */
	public String get(String key)
	{
		return this.parameters.get(key);
	}

	/**
	 * @param key the parameter's name.
	 * @param value its value.
	 */
	public void set(String key, String value)
	{
		this.parameters.put(key, value);
	}

	/**
	 * @return the accuracy of a cross validation with these parameters.
	 */
	public double getAccuracy()
	{
		return this.accuracy;
	}

	/**
	 * @param accuracy the accuracy of a cross validation with these parameters.
	 */
	public void setAccuracy(double accuracy)
	{
		this.accuracy = accuracy;
	}

	/**
	 * @return a copy of the same type whose values can be changed apart from these.
	 */
	@SuppressWarnings("unchecked")
	public AbstractSVMParameters copy()
	{
		try
		{
			AbstractSVMParameters copy = (AbstractSVMParameters) super.clone();
			copy.parameters = (Hashtable<String, String>) this.parameters.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		return this.parameters + " (accuracy " + this.accuracy + ")";
	}
}
