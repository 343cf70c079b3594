/*
 * Stand-in for lpsolve.LpSolve of lp_solve's Java API (lpsolve55j): the Maven Central
 * binding needs a native library that nothing provides here. It keeps the members the
 * project calls (a model built row by row from strings, maximised) and hands the
 * solving on to commons-math3's SimplexSolver. Variables have lp_solve's default
 * bounds (0 to infinity).
 */
package lpsolve;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.exception.MathIllegalStateException;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.log4j.Logger;

/**
 * A linear program: columns, constraint rows, an objective and its sense.
 */
public class LpSolve {

	/** Constraint type: less than or equal. */
	public static final int LE = 1;
	/** Constraint type: greater than or equal. */
	public static final int GE = 2;
	/** Constraint type: equal. */
	public static final int EQ = 3;

	/** solve(): an optimal solution was found. */
	public static final int OPTIMAL = 0;
	/** solve(): the model has no feasible solution. */
	public static final int INFEASIBLE = 2;
	/** solve(): the objective is unbounded. */
	public static final int UNBOUNDED = 3;

	private static Logger logger = Logger.getLogger(LpSolve.class);

	private final int columns;
	private final List<LinearConstraint> constraints = new ArrayList<LinearConstraint>();
	private double[] objective;
	private boolean maximise = false;
	private int verbose = 1;
	private double objectiveValue = 0.0;

	private LpSolve(int columns) {
		this.columns = columns;
		this.objective = new double[columns];
	}

	/**
	 * Creates a model with the given number of columns; rows are added with
	 * strAddConstraint.
	 *
	 * @param rows the rows to start with (all zero).
	 * @param columns the number of variables.
	 * @return the new model.
	 * @throws LpSolveException if a size is negative.
	 */
	public static LpSolve makeLp(int rows, int columns) throws LpSolveException {
		if (rows < 0 || columns < 0)
			throw new LpSolveException("negative model size " + rows + "x" + columns);
		LpSolve lp = new LpSolve(columns);
		for (int i = 0; i < rows; i++)
			lp.constraints.add(new LinearConstraint(new double[columns], Relationship.LEQ, 0));
		return lp;
	}

	/**
	 * Adds a constraint row.
	 *
	 * @param row the coefficients of the columns, separated by spaces.
	 * @param constrType LE, GE or EQ.
	 * @param rh the right-hand side.
	 * @throws LpSolveException if the row or type can't be read.
	 */
	public void strAddConstraint(String row, int constrType, double rh) throws LpSolveException {
		Relationship relationship;
		if (constrType == LE)
			relationship = Relationship.LEQ;
		else if (constrType == GE)
			relationship = Relationship.GEQ;
		else if (constrType == EQ)
			relationship = Relationship.EQ;
		else
			throw new LpSolveException("unknown constraint type " + constrType);
		if (columns > 0)
			constraints.add(new LinearConstraint(parse(row), relationship, rh));
	}

	/**
	 * Sets the objective function.
	 *
	 * @param row the coefficients of the columns, separated by spaces.
	 * @throws LpSolveException if the row can't be read.
	 */
	public void strSetObjFn(String row) throws LpSolveException {
		objective = parse(row);
	}

	/**
	 * Makes solve() maximise the objective.
	 */
	public void setMaxim() {
		maximise = true;
	}

	/**
	 * Sets how much the solver reports (lp_solve's levels: 4 and up print the result).
	 *
	 * @param verbose the level.
	 */
	public void setVerbose(int verbose) {
		this.verbose = verbose;
	}

	/**
	 * Solves the model.
	 *
	 * @return OPTIMAL, INFEASIBLE or UNBOUNDED.
	 * @throws LpSolveException if the solver fails otherwise.
	 */
	public int solve() throws LpSolveException {
		objectiveValue = 0.0;
		if (columns == 0)
			return OPTIMAL;
		try {
			PointValuePair solution = new SimplexSolver().optimize(MaxIter.unlimited(),
					new LinearObjectiveFunction(objective, 0), new LinearConstraintSet(constraints),
					maximise ? GoalType.MAXIMIZE : GoalType.MINIMIZE, new NonNegativeConstraint(true));
			objectiveValue = solution.getValue();
			if (verbose >= 4)
				logger.info("objective value " + objectiveValue);
			return OPTIMAL;
		} catch (org.apache.commons.math3.optim.linear.NoFeasibleSolutionException e) {
			return INFEASIBLE;
		} catch (org.apache.commons.math3.optim.linear.UnboundedSolutionException e) {
			return UNBOUNDED;
		} catch (MathIllegalStateException e) {
			throw new LpSolveException(e);
		}
	}

	/**
	 * @return the objective value of the last solve().
	 */
	public double getObjective() {
		return objectiveValue;
	}

	/**
	 * Frees the model.
	 */
	public void deleteLp() {
		constraints.clear();
	}

	/**
	 * Reads one value per column; missing values are 0.
	 */
	private double[] parse(String row) throws LpSolveException {
		double[] values = new double[columns];
		String[] tokens = row.trim().split("\\s+");
		if (tokens.length > columns && columns > 0)
			throw new LpSolveException("row has " + tokens.length + " values for " + columns + " columns");
		try {
			for (int i = 0; i < tokens.length && i < columns; i++)
				if (tokens[i].length() > 0)
					values[i] = Double.parseDouble(tokens[i]);
		} catch (NumberFormatException e) {
			throw new LpSolveException(e);
		}
		return values;
	}
}
