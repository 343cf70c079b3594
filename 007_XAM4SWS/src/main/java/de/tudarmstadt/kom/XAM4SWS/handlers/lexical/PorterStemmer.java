package de.tudarmstadt.kom.XAM4SWS.handlers.lexical;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.KeywordTokenizer;
import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Reduces an English word to its stem with the Porter stemming algorithm, e.g.
 * "services" to "servic". Lucene's Porter stemmer does the work.
 */
public class PorterStemmer
{
	/**
	 * @param word one word (Porter's rules expect lower case).
	 * @return the stem of the word.
	 */
	public String stem(String word)
	{
		try
		{
			TokenStream stems = new PorterStemFilter(new KeywordTokenizer(new StringReader(word)));
			CharTermAttribute term = stems.addAttribute(CharTermAttribute.class);
			stems.reset();
			String res = stems.incrementToken() ? term.toString() : word;
			stems.close();
			return res;
		}
		catch (IOException e)
		{
			// a string reader does not fail
			return word;
		}
	}
}
