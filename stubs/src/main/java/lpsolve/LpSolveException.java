/*
 * Stand-in for lpsolve.LpSolveException of lp_solve's Java API (lpsolve55j), whose
 * native library nothing provides here. It carries the failures of lpsolve.LpSolve,
 * which hands the solving on to commons-math3.
 */
package lpsolve;

/**
 * A failure while building or solving a linear program.
 */
public class LpSolveException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg what went wrong.
	 */
	public LpSolveException(String msg) {
		super(msg);
	}

	/**
	 * @param cause the failure of the solver.
	 */
	public LpSolveException(Throwable cause) {
		super(cause);
	}
}
