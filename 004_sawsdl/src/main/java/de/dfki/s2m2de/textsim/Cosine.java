package de.dfki.s2m2de.textsim;

import java.util.HashMap;
import java.util.Map;

/**
 * The cosine of the TF-IDF vectors of two texts. Terms and document
 * frequencies come from an index; the weight of a term is its frequency in the
 * text times 1 + ln((N+1)/(df+1)), for N documents in the index, df of them
 * holding the term. A text without terms has similarity 0.
 */
public class Cosine implements TextSimilarityMeasure {

	private final Index index;

	/**
	 * @param index
	 *            the index of the documents the texts are compared among.
	 */
	public Cosine(Index index) {
		this.index = index;
	}

	public double computeSimilarity(String text1, String text2)
			throws IndexException {
		Map<String, Double> vector1 = vector(text1);
		Map<String, Double> vector2 = vector(text2);
		double product = 0;
		for (Map.Entry<String, Double> entry : vector1.entrySet()) {
			Double weight = vector2.get(entry.getKey());
			product += weight == null ? 0 : weight * entry.getValue();
		}
		double norms = norm(vector1) * norm(vector2);
		return norms == 0 ? 0 : Math.min(1.0, product / norms);
	}

	private Map<String, Double> vector(String text) throws IndexException {
		Map<String, Double> frequencies = new HashMap<String, Double>();
		for (String term : this.index.tokenize(text)) {
			Double frequency = frequencies.get(term);
			frequencies.put(term, frequency == null ? 1 : frequency + 1);
		}
		int documents = this.index.numDocs();
		for (Map.Entry<String, Double> entry : frequencies.entrySet()) {
			entry.setValue(entry.getValue()
					* (1 + Math.log((documents + 1.0)
							/ (this.index.docFreq(entry.getKey()) + 1.0))));
		}
		return frequencies;
	}

	private static double norm(Map<String, Double> vector) {
		double sum = 0;
		for (double weight : vector.values()) {
			sum += weight * weight;
		}
		return Math.sqrt(sum);
	}
}
