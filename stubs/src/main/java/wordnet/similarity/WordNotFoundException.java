/*
 * Stand-in for wordnet.similarity.WordNotFoundException of a WordNet similarity
 * library that no registry serves. Thrown by wordnet.similarity.SimilarityAssessor
 * (over JWNL) for a word that WordNet does not hold as a noun.
 */
package wordnet.similarity;

/**
 * A word that WordNet does not hold.
 */
public class WordNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg names the word.
	 */
	public WordNotFoundException(String msg) {
		super(msg);
	}
}
