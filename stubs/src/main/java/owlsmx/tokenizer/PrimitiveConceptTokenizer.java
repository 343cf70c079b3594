/*
 * Stand-in for the owlsmx library's owlsmx.tokenizer.PrimitiveConceptTokenizer (served by no
 * registry). Plain Java.
 */
package owlsmx.tokenizer;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the concepts of a text made of concept names or URIs separated by white space, brackets
 * and commas (the form in which a concept and its ancestors are written out).
 */
public class PrimitiveConceptTokenizer {

	/**
	 * @param text the text
	 * @return each token (String) with how often it occurs (Integer)
	 */
	public Map getTokenFrequencies(String text) {
		Map<String, Integer> frequencies = new HashMap<String, Integer>();
		if (text == null)
			return frequencies;
		for (String token : text.split("[\\s()\\[\\],<>]+")) {
			if (token.length() == 0)
				continue;
			Integer n = frequencies.get(token);
			frequencies.put(token, n == null ? 1 : n + 1);
		}
		return frequencies;
	}
}
