/*
 * Scores two term strings by how many distinct tokens they share, after splitting each into a set
 * at brackets, parentheses and commas; the index only reaches the superclass.
 */
package de.dfki.sawsdlmx.matcher;

import de.dfki.owlsmx.Indexer.Index;

import java.util.HashSet;

public class LossOfInformationSimilarity extends AbstractSimilarityMeasure {
	
	public LossOfInformationSimilarity(Index index) {
		super(index);
	}
	
	@Override
	public double computeSimilarity(String document1, String document2) {
		// split document1 by any of the following delimiters: ( ) [ , ]
		HashSet<String> tokens1 = new HashSet<String>();
		for(String token : document1.split("[\\[\\]\\(\\),]+")) {
			// A leading delimiter makes split return an empty first token, which is dropped here.
			if(!token.equals("")) {
				tokens1.add(token);
			}
		}
		
		// do the same for document2
		HashSet<String> tokens2 = new HashSet<String>();
		for(String token : document2.split("[\\[\\]\\(\\),]+")) {
			if(!token.equals("")) {
				tokens2.add(token);
			}
		}

		double overall = tokens1.size() + tokens2.size();
		
		// difference of both vectors
		HashSet<String> tokens1MinusTokens2 = new HashSet<String>(tokens1);
		tokens1MinusTokens2.removeAll(tokens2);
		
		// difference of both vectors reversed
		HashSet<String> tokens2MinusTokens1 = new HashSet<String>(tokens2);
		tokens2MinusTokens1.removeAll(tokens1);
		
		double t1mt2Size = tokens1MinusTokens2.size();
		double t2mt1Size = tokens2MinusTokens1.size();
		
		// This equals twice the shared count over the summed set sizes: {A,B,C} and {B,C,D} give 1
		// - 2/6 ≈ 0.667, and two token-free documents give NaN.
		return 1-((t1mt2Size + t2mt1Size) / overall);
	}

}
