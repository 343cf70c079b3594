package de.tudarmstadt.kom.XAM4SWS.ols;

/**
 * Ordinary least squares regression: finds the coefficients b that minimise
 * |X b - y|&sup2; for a design matrix X and observations y. Weka's matrix solves the
 * system (by QR decomposition, by LU decomposition when X is square).
 */
public class OLS
{
	/**
	 * @param X the design matrix, one row per observation and one column per predictor.
	 * @param y the observations, a column vector with one row per row of X.
	 * @param useConstant whether the model has a constant term (intercept).
	 * @return the coefficients as a column vector: with the constant, the intercept in
	 *         row 0 and the predictors' coefficients below it. Without observations,
	 *         or when the predictors are linearly dependent, all coefficients are NaN.
	 */
	public Matrix Regress(Matrix X, Matrix y, boolean useConstant)
	{
		int rows = X.getRowDimension();
		int offset = useConstant ? 1 : 0;
		int cols = X.getColumnDimension() + offset;
		double[][] design = new double[rows][cols];
		for (int i = 0; i < rows; i++)
		{
			if (useConstant)
				design[i][0] = 1;
			for (int j = offset; j < cols; j++)
				design[i][j] = X.get(i, j - offset);
		}
		double[][] coefficients = null;
		try
		{
			if (rows > 0)
			{
				weka.core.matrix.Matrix d = new weka.core.matrix.Matrix(design);
				// linearly dependent predictors (numerically, by the singular values) have no solution
				if (d.rank() == cols)
					coefficients = d.solve(y).getArray();
			}
		}
		catch (RuntimeException e)
		{
			// Weka's decompositions give up on some designs, e.g. fewer rows than columns
		}
		if (coefficients == null)
		{
			// a design without rows has lost its number of columns: at least one coefficient
			coefficients = new double[Math.max(cols, 1)][1];
			for (double[] row : coefficients)
				row[0] = Double.NaN;
		}
		return new Matrix(coefficients);
	}
}
