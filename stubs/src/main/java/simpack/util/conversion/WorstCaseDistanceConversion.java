/*
 * Stand-in for SimPack's simpack.util.conversion.WorstCaseDistanceConversion (SimPack is served by
 * no registry). Plain Java.
 */
package simpack.util.conversion;

/**
 * Turns a distance into a similarity in [0,1] by relating it to the worst case, the largest
 * distance the two inputs could have: similarity = 1 - distance / worst case.
 */
public class WorstCaseDistanceConversion {

	/**
	 * @param distance the distance
	 * @param worstCase the largest possible distance; 0 means the inputs are both empty
	 * @return the similarity
	 */
	public double convert(double distance, double worstCase) {
		if (worstCase <= 0)
			return 1.0;
		return 1.0 - distance / worstCase;
	}
}
