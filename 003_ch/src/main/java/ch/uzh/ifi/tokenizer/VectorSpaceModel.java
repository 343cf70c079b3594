/*
 * Counts how many documents contain each word, turns those counts into log idf values, and weights
 * term-frequency vectors for comparing two documents. idfMap and idf are static, so all instances
 * share them. The corpus must be fed through addNewDocument and then NormalizedIDF before
 * getAlignment, which reads idf for every term of both documents. getTermFrequency builds the
 * per-document count maps that getAlignment lines up into equal-length vectors.
 */
package ch.uzh.ifi.tokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VectorSpaceModel {

 	
	public static HashMap<String,Integer> idfMap = new HashMap<String,Integer>();
	//inverse document frequency
	//store the table: for each word, store the number of document it appeared in
	
	public static Map<String,Double> idf = null;
	//idf value of every word in the corpus
	public static final short TERMWEIGHT_TERMFREQUENCY = 0;
    public static final short TERMWEIGHT_BINARY = 1;
    public static final short TERMWEIGHT_AUGMENTED = 2;
    public static final short TERMWEIGHT_LOGARITHMIC = 3;
    public static final short TERMWEIGHT_RELATIVE = 4;
    public static final short TERMWEIGHT_RELATIVETFIDF = 5;
  
  /**
   * Each distinct word adds one, so a word appearing three times in one document adds 1 to its
   * count.
   */
  public void addNewDocument(ArrayList<String> wordslist){
		for(String word:new HashSet<String>(wordslist)){
			if(idfMap.containsKey(word))
				{
				Integer n =idfMap.get(word);
				idfMap.put(word, new Integer(n + 1));
				}
			else{
				idfMap.put(word,new Integer(1));
				}
			}
  }

  
 public Map<String,Double> NormalizedIDF(int docSize){
	   	idf = new HashMap<String,Double>();
		Set<Map.Entry<String,Integer>> set= idfMap.entrySet();
		for(Map.Entry<String, Integer> en:set){
			// idf is ln(docSize/(count+1)); with 10 documents, a word in 4 of them gets ln 2 ≈
			// 0.693, and a word in 9 or more gets 0 or less. Each call replaces the whole map.
			idf.put(en.getKey(), new Double( Math.log((double) docSize/(en.getValue()+1))));
		}
		return idf;
	}
	
  public Map<String,Integer> getTermFrequency(ArrayList<String> wordslist){
	   	// Counts every occurrence, repeats included; an empty list gives an empty map.
	   	Map<String,Integer> tokens = new HashMap<String,Integer>();
		for(String word:wordslist){
			if(tokens.containsKey(word))
				{
				Integer n =tokens.get(word);
				tokens.put(word, new Integer(n + 1));
				}
			else{
				tokens.put(word,new Integer(1));
				}
			}
		return tokens;
	}

    protected double[] binaryTermWeight(final int[] termFrequencies) {
        double[] result = new double[termFrequencies.length];

        for (int i = 0; i < termFrequencies.length; i++) {
            if (termFrequencies[i] > 0) {
                result[i] = 1.0;
            }
            else {
                result[i] = 0.0;
            }
        }

        return result;
    }

    protected double[] augmentedNormalizedTermFrequency(final int[] termFrequencies) {
        double[] result = new double[termFrequencies.length];
        // max starts at 1, so an all-zero vector is divided by 1 and every weight is 0.5. Counts
        // {2,4,0} give 0.75, 1.0 and 0.5.
        int max = 1;

        // Search for maximal term frequency.
        for (int i = 0; i < termFrequencies.length; i++) {
            if (termFrequencies[i] > max) {
                max = termFrequencies[i];
            }
        }
        for (int i = 0; i < termFrequencies.length; i++) {
            result[i] = 0.5 + 0.5 * termFrequencies[i] / max;
        }

        return result;
    }

    protected double[] logrithmicTermFrequency(final int[] termFrequencies) {
        double[] result = new double[termFrequencies.length];

        for (int i = 0; i < termFrequencies.length; i++) {
            if (termFrequencies[i] < 1) {
                result[i] = 0.0;
            }
            else {
                // A count of 3 gives ln 3 + 1 ≈ 2.10; a count below 1 gives 0.
                result[i] = Math.log(termFrequencies[i]) + 1;
            }
        }

        return result;
    }

    protected double[] relativeTermWeight(final int[] termFrequencies) {
        double[] result = new double[termFrequencies.length];
        double sum = 0.0;

        for (int i = 0; i < termFrequencies.length; i++) {
            sum += termFrequencies[i];
        }

        // An all-zero vector returns all zeros instead of dividing by zero; counts {1,3} give 0.25
        // and 0.75.
        if (sum != 0) {
            for (int i = 0; i < termFrequencies.length; i++) {
                result[i] = termFrequencies[i] / sum;
            }

            return result;
        }
        else {
            return result;
        }
    }
    
    /**
     * Scales result in place, so the array passed in is changed and returned; idf must be at least
     * as long as result.
     */
    protected double[] tfidf(double[] result, final double[] idf) {
    	
        for (int i = 0; i < result.length; i++) {
            result[i] *= idf[i];
        }

        return result;
    }

	public double[] weigthAndNormalizeTerms(final int[] termFrequencies, short type) {
        // With every idf set to 1, the TF-IDF mode gives the same values as the relative weights.
        double[] idf = new double[termFrequencies.length];
        for (int i = 0; i < idf.length; i++) {
            idf[i] = 1;
        }
        return weigthAndNormalizeTerms(termFrequencies, idf, type);
    }

    public double[] weigthAndNormalizeTerms(final int[] termFrequencies,
            final double[] idf, short termweighttype) {
        double[] result = new double[termFrequencies.length];

        // Select termweight mode.
        switch (termweighttype) {
            case TERMWEIGHT_TERMFREQUENCY:
                for (int i = 0; i < termFrequencies.length; i++) {
                    result[i] = termFrequencies[i];
                }
                break;
            case TERMWEIGHT_BINARY:
                result = binaryTermWeight(termFrequencies);
                break;
            case TERMWEIGHT_AUGMENTED:
                result = augmentedNormalizedTermFrequency(termFrequencies);
                break;
            case TERMWEIGHT_LOGARITHMIC:
                result = logrithmicTermFrequency(termFrequencies);
                break;
            case TERMWEIGHT_RELATIVE:
                result = relativeTermWeight(termFrequencies);
                break;
            case TERMWEIGHT_RELATIVETFIDF:
                result = tfidf(relativeTermWeight(termFrequencies),idf);

                break;
        }

        return result;
    }

    public Alignment getAlignment(Map pc1, Map pc2) {
		// The terms are the union of both maps' keys, in HashSet iteration order, and all three
		// arrays share that order.
		Set<String> allTerms = new HashSet<String>(pc1.keySet());
		Set<String> set2 = pc2.keySet();
		allTerms.addAll(set2);
		
        int[] r1 = new int[allTerms.size()];
        int[] r2 = new int[allTerms.size()];
        double idfs[] = new double[allTerms.size()];

        // search for same terms in the documents and fill the vectors with the
        // term frequencies (0 if the appropriate document does not contain this term).
        Iterator<String> iter = allTerms.iterator();
        int count = 0;
        String current = null;
        while (iter.hasNext()) {
            current = iter.next();
            if (!pc1.containsKey(current) && !pc2.containsKey(current)) {
                System.out.println("Problem with current: " + current);
            }
            if (pc1.containsKey(current)) {
                r1[count] = ((Integer) pc1.get(current)).intValue();
            }
            else {
                r1[count] = 0;
            }
            if (pc2.containsKey(current)) {
                r2[count] = ((Integer) pc2.get(current)).intValue();
            }
            else {
                r2[count] = 0;
            }
            if (r1[count] == 0 && r2[count] == 0) {
                System.out.println("A new Problem with current: " + current);
            }
            // Each term must be in the idf map built by NormalizedIDF, or this unboxing throws
            // NullPointerException. This covers words that never appeared in any corpus document.
            idfs[count++] = idf.get(current).doubleValue();
        }

        return new Alignment(r1, r2, idfs);
    }

}
