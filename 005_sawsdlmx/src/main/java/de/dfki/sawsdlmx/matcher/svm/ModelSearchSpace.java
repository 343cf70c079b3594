package de.dfki.sawsdlmx.matcher.svm;

import java.util.Vector;

/**
 * A grid of SVM parameters to search: every combination of the values of its
 * dimensions, on top of base parameters that give the others.
 */
public class ModelSearchSpace
{

	/** The parameters that the dimensions do not set. */
	private AbstractSVMParameters base;

	/** The dimensions. */
	private Vector<ExpIncreasingDimension> dimensions = new Vector<ExpIncreasingDimension>();

	/**
	 * @param base the parameters that the dimensions do not set.
	 */
	public ModelSearchSpace(AbstractSVMParameters base)
	{
		this.base = base;
	}

	/**
	 * @param dimension a parameter to vary.
	 */
	public void addDimension(ExpIncreasingDimension dimension)
	{
		this.dimensions.add(dimension);
	}

	/**
	 * @return the parameters of every point of the grid, each a copy of the base.
	 */
	public Vector<AbstractSVMParameters> getPoints()
	{
		Vector<AbstractSVMParameters> points = new Vector<AbstractSVMParameters>();
		points.add(this.base.copy());
		for (ExpIncreasingDimension dimension : this.dimensions)
		{
			Vector<AbstractSVMParameters> extended = new Vector<AbstractSVMParameters>();
			for (AbstractSVMParameters point : points)
				for (String value : dimension.getValues())
				{
					AbstractSVMParameters copy = point.copy();
					copy.set(dimension.getKey(), value);
					extended.add(copy);
				}
			points = extended;
		}
		return points;
	}
}
