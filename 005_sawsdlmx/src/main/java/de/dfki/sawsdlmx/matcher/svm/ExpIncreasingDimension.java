package de.dfki.sawsdlmx.matcher.svm;

import java.util.Vector;

/**
 * One dimension of a {@link ModelSearchSpace}: the values of one parameter from a
 * lower to an upper bound, each the one before times 2 to the power of the step.
 */
public class ExpIncreasingDimension
{

	/** The parameter's name. */
	private String key;

	/** The values, increasing. */
	private Vector<String> values = new Vector<String>();

	/**
	 * @param key the parameter's name.
	 * @param lower the first value.
	 * @param upper the bound no value exceeds.
	 * @param step the step in powers of 2 (2.0 multiplies by 4, 0.25 by 2^0.25).
	 * @throws SVMException if a bound is no number.
	 */
	public ExpIncreasingDimension(String key, String lower, String upper, double step) throws SVMException
	{
		this.key = key;
		try
		{
			double first = Double.parseDouble(lower);
			// the bounds come from powers of 2, so a value may miss the upper one by a rounding error
			double last = Double.parseDouble(upper) * (1 + 1e-9);
			for (int k = 0; first * Math.pow(2.0, k * step) <= last; k++)
				this.values.add(Double.toString(first * Math.pow(2.0, k * step)));
		}
		catch (NumberFormatException e)
		{
			throw new SVMException("The bounds of " + key + " are no numbers.", e);
		}
	}

	/**
	 * @return the parameter's name.
	 */
	public String getKey()
	{
		return this.key;
	}

	/**
	 * @return the values, increasing.
	 */
	public Vector<String> getValues()
	{
		return this.values;
	}
}
