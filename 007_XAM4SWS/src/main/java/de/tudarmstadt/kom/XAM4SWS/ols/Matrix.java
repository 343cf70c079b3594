package de.tudarmstadt.kom.XAM4SWS.ols;

/**
 * A matrix of doubles for the OLS regression: the design matrix, the vector of
 * observations or the coefficients. It is Weka's matrix, which also holds a matrix
 * without rows.
 */
public class Matrix extends weka.core.matrix.Matrix
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param data the values, rows by columns (every row of the same length); the
	 *            matrix uses this array.
	 */
	public Matrix(double[][] data)
	{
		super(data, data.length, data.length == 0 ? 0 : data[0].length);
	}

	/**
	 * @return the dimensions of the matrix, e.g. "12 x 4", for logging.
	 */
	public String getMatrixInfo()
	{
		return getRowDimension() + " x " + getColumnDimension();
	}

	/**
	 * @return the value at the given row and column.
	 */
	public double getValue(int row, int col)
	{
		return get(row, col);
	}

	/**
	 * @return the values, rows by columns.
	 */
	public double[][] getData()
	{
		return getArray();
	}
}
