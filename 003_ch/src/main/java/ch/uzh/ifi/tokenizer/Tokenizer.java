/*
 * Holds one shared LexicalParse and the token list it returns for an empty string.
 */
package ch.uzh.ifi.tokenizer;

import edu.drasaza.nlp.LexicalParse;

import java.util.ArrayList;

public interface Tokenizer {

  public static LexicalParse parser = new LexicalParse();
  public static ArrayList<String>token = parser.ProcessAllString("");
  
}
