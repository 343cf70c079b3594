package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos;

/**
 * Utility class for visualizing the bipartite graph matching input and output.
 * 
 *
 */
public class Visualizer
{
	/**
	 * Prints an input matrix as table to standard output.
	 * 
	 * @param costValues Input values in an m*n (spatially) two-dimensional array.
	 */
	public static void visualizeInput(float[][] costValues)
	{
		System.out.println("\nBipartite Graph Input Visualization");
		
		// The row index is printed in place of a label.
		for(int row = 0; row < costValues.length; row++)
		{
			System.out.print(row+"\t");
			for(int col = 0; col < costValues[row].length; col++)
			{
				System.out.print(costValues[row][col]+"\t");
			}
			System.out.println();  // Linefeed
		}
	}
	
	
	/**
	 * Prints an input matrix as table to standard output.
	 * 
	 * @param costValues Input values in an m*n (spatially) two-dimensional array.
	 * @param labelsRow Labels printed in front of each row.
	 * @param labelsCol Column labels.
	 */
	public static void visualizeInput(float[][] costValues, String[] labelsRow, String[] labelsCol)
	{
		System.out.println("\nBipartite Graph Input Visualization");
		
		for(int row = 0; row < costValues.length; row++)
		{
			// labelsRow needs an entry for every row; labelsCol is not read here.
			System.out.print(labelsRow[row]+"\t");
			for(int col = 0; col < costValues[row].length; col++)
			{
				System.out.print(costValues[row][col]+"\t");
			}
			System.out.println();  // Linefeed
		}
	}
	
	/**
	 * Prints the assignment of bipartite matching set elements to standard output. 
	 * 
	 * @param costValues Input matrix.
	 * @param assignments Matching pairs as an array:<br/>
	 * <pre>
	 * 				   - Element 1: Left side node
	 * 				   - Element 2: Right side node
	 * 				   - Element i+1: Left side node,...
	 * </pre>
	 */
	public static void visualizeResult(float[][] costValues, int[][] assignments, String[] labelsRow, String[] labelsCol)
	{
		System.out.println("\nBipartite Graph Result Visualization");
		
		// Utilization arrays for rows/columns
		boolean[] rowUtil = new boolean[costValues.length];
		// The column count comes from row 0, so costValues must be non-empty and rectangular.
		// Every assignment index must fit both the matrix and the label arrays.
		boolean[] colUtil = new boolean[costValues[0].length];
		
		// Iterate through assignment list
		for (int idx = 0; idx < assignments.length; idx++)
		{
			// Access from list positions
			int assRow = assignments[idx][0];
			int assCol = assignments[idx][1];
			
			// Mark row and column as used
			rowUtil[assRow] = true;
			// A row or column that appears in several pairs is printed once per pair and counted
			// as mapped.
			colUtil[assCol] = true;
			
			// Print results
			System.out.println("Row #" + assRow + " (" + labelsRow[assRow] + ") mapped to col #" + assCol + " (" + 
								labelsCol[assCol] + ") with cost value " + costValues[assRow][assCol]);
		}
		
		// Go through utilization list and reveal unused elements
		for (int idx = 0; idx < costValues.length; idx++)
		{
			// These are rows named in no pair, such as the surplus rows GreedyWithRemovalAlgo
			// leaves unmatched.
			if (!rowUtil[idx]) 
				System.out.println("Not mapped: Row#"+idx+" (" + labelsRow[idx] + ")");
				
		}
		
		// Go through utilization list and reveal unused elements
		for (int idx = 0; idx < costValues[0].length; idx++)
		{
			// These are columns no row was assigned to.
			if (!colUtil[idx]) 
				System.out.println("Not mapped: Col#"+idx+"(" + labelsCol[idx] + ")");
		}
	}
}
