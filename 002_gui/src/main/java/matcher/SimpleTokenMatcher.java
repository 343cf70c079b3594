/*
 * Scores a candidate name against a requirement name: each candidate token also found among the
 * requirement tokens counts one, and the total is multiplied by maxscore, which is 10.
 */
package matcher;

import java.util.Iterator;

public class SimpleTokenMatcher {

	private NameTokens requirementsTokens; 
	private NameTokens candidateTokens;
	private int score;
	private int maxscore = 10;
	public SimpleTokenMatcher( NameTokens requirements, NameTokens candidate) {
		requirementsTokens = requirements;
		candidateTokens = candidate;
		score = 0;
	}
	public int match() {
	    score = 0;
	    Iterator<String> candidateiterator = candidateTokens.iterator();
	    while (candidateiterator.hasNext()) {	        
	        if (requirementsTokens.contains(candidateiterator.next().toLowerCase())) {
	            score ++;
	        }
	    }
	    // Example: candidate {price, euro} against requirement {price, amount} shares one token
	    // and scores 10; with no shared token the score is 0.
	    return score * maxscore;
	}
}
