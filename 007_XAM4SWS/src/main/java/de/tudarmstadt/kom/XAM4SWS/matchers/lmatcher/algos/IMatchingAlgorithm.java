package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.algos;

/**
 * Interface for bipartite matching algorithms.
 *
 */
public interface IMatchingAlgorithm
{
	/**
	 * Computes matching pairs of the largest edge between sets.
	 * 
	 * <p><i>Note: The user has to replace missing entries with dummy nodes containing 
	 * zero weighted edges to all nodes of the opposite set.</i></p>
	 * 
	 * @param valuesCosts
	 * 		A matrix of matching sets of the form 
	 * 		<li><code>m*n</code></li>
	 *
	 * @return An array, where matched pairs are enumerated along the first dimension:<br/>
	 * 		   Interpret the arrays in a recurring fashion, i.e.:<p><pre>
	 * 				   - Element 1: Left side node
	 * 				   - Element 2: Right side node
	 * 				   - Element i+1: Left side node,...
	 * 		   </pre></p>
	 */
	public int[][] computeAssignments(double[][] valuesCosts);
}
