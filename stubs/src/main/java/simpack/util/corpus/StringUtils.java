/*
 * Stand-in for SimPack's simpack.util.corpus.StringUtils (SimPack is served by no registry).
 * Plain Java.
 */
package simpack.util.corpus;

/**
 * Text normalisation for the corpus-based string measures.
 */
public class StringUtils {

	/**
	 * Splits camel case ("BookPriceService" gives "book price service"), lower-cases, turns every
	 * character that is not a letter or digit into a space and collapses the spaces.
	 *
	 * @param s the text; null gives ""
	 * @return the cleaned text
	 */
	public static String clean(String s) {
		if (s == null)
			return "";
		String spaced = s.replaceAll("([a-z0-9])([A-Z])", "$1 $2");
		return spaced.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}
}
