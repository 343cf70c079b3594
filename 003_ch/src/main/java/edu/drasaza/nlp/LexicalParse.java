package edu.drasaza.nlp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits a text into the word tokens the vector space model counts: words are cut at every
 * character that is not a letter or digit and at camel-case boundaries ("getBookPrice" gives
 * "get", "book", "price"), lower-cased, and stop words and one-letter tokens are dropped.
 */
public class LexicalParse {

	/**
	 * English function words that carry no meaning for matching.
	 */
	private static final Set<String> STOP_WORDS = new HashSet<String>(Arrays.asList(
			"a", "about", "after", "all", "also", "an", "and", "any", "are", "as", "at", "be",
			"been", "but", "by", "can", "could", "do", "does", "for", "from", "given", "has",
			"have", "he", "her", "his", "how", "if", "in", "into", "is", "it", "its", "may",
			"more", "most", "no", "not", "of", "on", "one", "or", "other", "our", "out", "she",
			"should", "so", "some", "such", "than", "that", "the", "their", "them", "then",
			"there", "these", "they", "this", "those", "through", "to", "under", "up", "was",
			"we", "were", "what", "when", "where", "whether", "which", "while", "who", "whom",
			"will", "with", "would", "you", "your"));

	/**
	 * Tokenizes the text.
	 *
	 * @param text the text; null gives no tokens
	 * @return the tokens in text order, repeated words repeated
	 */
	public ArrayList<String> ProcessAllString(String text) {
		ArrayList<String> tokens = new ArrayList<String>();
		if (text == null)
			return tokens;
		// a boundary before an upper-case letter that follows a lower-case letter or digit
		String spaced = text.replaceAll("([a-z0-9])([A-Z])", "$1 $2");
		for (String word : spaced.split("[^\\p{L}\\p{N}]+")) {
			String token = word.toLowerCase();
			if (token.length() > 1 && !STOP_WORDS.contains(token))
				tokens.add(token);
		}
		return tokens;
	}
}
