/*
 * Stand-in for the owlsmx library's owlsmx.similaritymeasures.SimilarityMeasure (served by no
 * registry). Plain Java.
 */
package owlsmx.similaritymeasures;

/**
 * A text similarity measure, known by its name.
 */
public abstract class SimilarityMeasure {

	/**
	 * @return the name of the measure
	 */
	public abstract String getName();
}
