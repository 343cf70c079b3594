package matcher;

import java.util.HashSet;

/**
 * Words that carry no meaning when names are compared: common English function words and the
 * words WSDL descriptions put into nearly every name (e.g. "Request" in message names). Tokens are
 * compared in lower case.
 */
public class StopWords {

	private static final String[] WORDS = {
		"a", "an", "the", "and", "or", "not", "of", "to", "in", "on", "at", "by", "for", "from",
		"with", "as", "is", "are", "be", "was", "were", "it", "its", "this", "that", "these", "those",
		"into", "per", "via", "if", "than", "then", "do", "does", "has", "have", "no",
		"msg", "message", "request", "response",
		"type", "types", "soap", "port", "binding", "http", "wsdl", "xsd"
	};

	private HashSet<String> words = new HashSet<String>();

	public StopWords() {
		for (int i = 0; i < WORDS.length; i++) {
			words.add(WORDS[i]);
		}
	}

	/**
	 * @param token a lower-case word
	 * @return true if the word is a stop word
	 */
	public boolean contains(String token) {
		return words.contains(token);
	}
}
