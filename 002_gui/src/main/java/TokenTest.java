/*
 * Splits the word "parameters" into name tokens with a StopWords list and prints them.
 */
import matcher.NameTokens;
import matcher.StopWords;

public class TokenTest{

	public static void main(String[] args){
	
		String test = "parameters";
		StopWords stopWords = new StopWords();
		
		NameTokens tok = new NameTokens(test, stopWords);	
		tok.printTokens();
	}
}
