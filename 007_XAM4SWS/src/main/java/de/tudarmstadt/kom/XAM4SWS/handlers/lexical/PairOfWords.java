/*
 * Stores two words as an order-normalised pair, so the word distance cache in LexicalHandler finds
 * the same entry for (a, b) and (b, a).
 */
package de.tudarmstadt.kom.XAM4SWS.handlers.lexical;

import java.io.Serializable;

public class PairOfWords implements Serializable {

	private static final long serialVersionUID = 1l;
	public String firstWord;
	public String secondWord;

	public PairOfWords(String first, String second) {
		this(first, second, true);
	}

	public PairOfWords(String first, String second, boolean enforceSymmetry) {

		// Orders by hash code, then by compareTo on equal hashes, so swapped arguments give
		// identical fields.
		if (enforceSymmetry)
			if (first.hashCode() < second.hashCode()
					|| (first.hashCode() == second.hashCode() && first.compareTo(second) <= 0)) {
				firstWord = first;
				secondWord = second;
			}
			else {
				firstWord = second;
				secondWord = first;
			}
		else {
			firstWord = first;
			secondWord = second;
		}
	}

	@Override
    public String toString() {
		return firstWord.toString() + '/' + secondWord.toString();
	}

	@Override
    public boolean equals(Object o) {
		PairOfWords pow = (PairOfWords) o;
		if (pow.firstWord.equals(firstWord) && pow.secondWord.equals(secondWord))
			return true;
		return false;
	}

	@Override
    public int hashCode() {
		// The factor 2 makes this order-sensitive, which works because the constructor fixes the
		// order.
		return firstWord.hashCode() + 2 * secondWord.hashCode();
	}
}
