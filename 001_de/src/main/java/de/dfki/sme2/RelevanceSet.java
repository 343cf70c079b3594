package de.dfki.sme2;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Class RelevanceSet holds the relevance judgements of the service offers
 * for one query: binary (relevant or irrelevant) and graded (a named grade
 * with a gain, or irrelevant).
 */
public class RelevanceSet {

	/** The binary relevant service offers. */
	private Set<URL> binaryRelevants = new HashSet<URL>();

	/** The binary irrelevant service offers. */
	private Set<URL> binaryIrrelevants = new HashSet<URL>();

	/** The grade name of each graded relevant service offer. */
	private Map<URL, String> gradedRelevants = new HashMap<URL, String>();

	/** The graded irrelevant service offers. */
	private Set<URL> gradedIrrelevants = new HashSet<URL>();

	/** The gain of each grade name. */
	private Map<String, Double> grades = new HashMap<String, Double>();

	/**
	 * Judges a service offer as binary relevant.
	 *
	 * @param offer the service offer.
	 */
	public void addAsBinaryRelevant(URL offer) {
		binaryIrrelevants.remove(offer);
		binaryRelevants.add(offer);
	}

	/**
	 * Judges a service offer as binary irrelevant.
	 *
	 * @param offer the service offer.
	 */
	public void addAsBinaryIrrelevant(URL offer) {
		binaryRelevants.remove(offer);
		binaryIrrelevants.add(offer);
	}

	/**
	 * Checks if a service offer is judged binary relevant.
	 *
	 * @param offer the service offer.
	 * @return true if the offer is binary relevant.
	 */
	public boolean isBinaryRelevant(URL offer) {
		return binaryRelevants.contains(offer);
	}

	/**
	 * Checks if a service offer is judged binary irrelevant.
	 *
	 * @param offer the service offer.
	 * @return true if the offer is binary irrelevant.
	 */
	public boolean isBinaryIrrelevant(URL offer) {
		return binaryIrrelevants.contains(offer);
	}

	/**
	 * Returns the binary relevant service offers (the live set).
	 *
	 * @return the binary relevant service offers.
	 */
	public Set<URL> getBinaryRelevants() {
		return binaryRelevants;
	}

	/**
	 * Returns the binary irrelevant service offers (the live set).
	 *
	 * @return the binary irrelevant service offers.
	 */
	public Set<URL> getBinaryIrrelevants() {
		return binaryIrrelevants;
	}

	/**
	 * Returns the number of binary judgements.
	 *
	 * @return the number of binary relevant and irrelevant offers.
	 */
	public int getNumberOfBinaryJudgements() {
		return binaryRelevants.size() + binaryIrrelevants.size();
	}

	/**
	 * Returns the number of graded judgements.
	 *
	 * @return the number of graded relevant and irrelevant offers.
	 */
	public int getNumberOfGradedJudgements() {
		return gradedRelevants.size() + gradedIrrelevants.size();
	}

	/**
	 * Adds a relevance grade with its gain.
	 *
	 * @param name the grade name.
	 * @param gain the gain of the grade.
	 */
	public void addGrade(String name, double gain) {
		grades.put(name, gain);
	}

	/**
	 * Judges a service offer as relevant with the given grade.
	 *
	 * @param offer the service offer.
	 * @param gradeName the grade name.
	 */
	public void addAsGradedRelevant(URL offer, String gradeName) {
		gradedIrrelevants.remove(offer);
		gradedRelevants.put(offer, gradeName);
	}

	/**
	 * Judges a service offer as graded irrelevant.
	 *
	 * @param offer the service offer.
	 */
	public void addAsGradedIrrelevant(URL offer) {
		gradedRelevants.remove(offer);
		gradedIrrelevants.add(offer);
	}

	/**
	 * Returns the maximum gain of the grades.
	 *
	 * @return the maximum gain, 0 if there is no grade.
	 */
	public double getMaxGain() {
		double maxGain = 0;
		for (double gain : grades.values())
			if (gain > maxGain)
				maxGain = gain;
		return maxGain;
	}
}
