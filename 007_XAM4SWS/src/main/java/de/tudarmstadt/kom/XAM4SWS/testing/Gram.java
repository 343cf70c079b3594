/*
 * Counts case-insensitive, overlapping occurrences of a gram within a second string by sliding a
 * gram-length window across it; getOccurences stays 0 until calculateOccurences has run.
 */
package de.tudarmstadt.kom.XAM4SWS.testing;

public class Gram {
	
	private String gram;
	private String str;
	private int occurences;
	
	public Gram(String inGram, String inString) {
		
		gram = inGram;
		str = inString;
		occurences = 0;
	}
	
	public int calculateOccurences() {
		
		int ng = gram.length();
		int len = str.length();
		occurences = 0;
		
		// If the gram is longer than the string, the loop never runs and the count is 0; for
		// example, gram "aa" in "aAa" checks windows 0 and 1 and counts 2.
		for (int i = 0; i <= len - ng; i++) {
			
			String gr = str.substring(i, i + ng);
			if (gram.equalsIgnoreCase(gr))
				occurences++;
		}
		
		return occurences;
	}
	
	public int getOccurences() {
		return occurences;
	}
	
	public String getGramString() {
		return gram;
	}
	
	public boolean equals(Gram g) {
		
		boolean areEqual = false;
		if (g.gram.equals(this.gram))
			areEqual = true;
		
		return areEqual;
	}
}
