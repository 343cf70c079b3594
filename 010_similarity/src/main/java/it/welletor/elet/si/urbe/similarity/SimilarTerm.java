package it.welletor.elet.si.urbe.similarity;

/**
 * A term of the thesaurus with its similarity to the term looked up.
 */
public class SimilarTerm {

	private String term;
	private double value;

	/**
	 * @param term the similar term
	 * @param value its similarity
	 */
	public SimilarTerm(String term, double value) {
		this.term = term;
		this.value = value;
	}

	/**
	 * @return the similar term
	 */
	public String getTerm() {
		return term;
	}

	/**
	 * @return its similarity
	 */
	public double getValue() {
		return value;
	}
}
