package de.tudarmstadt.kom.soc.mmvisualizer.iface;

import java.util.Iterator;
import java.util.Vector;

/**
 * Result of matching one requested component against one offered component. It holds any number of
 * assessments, and the first one flagged combined supplies the degree and the comment.
 */
public class ComponentMatchingResult {
	private boolean matched = false;
	private Vector<SimilarityAssessment> similarityAssessments;
	
	public ComponentMatchingResult(boolean matched) {
		similarityAssessments = new Vector<SimilarityAssessment>();
		
		this.matched = matched;
	}

	public boolean isMatched() {
		return matched;
	}

	public boolean addSimilarityAssessment(SimilarityAssessment sa) {
		return similarityAssessments.add(sa);
	}

	/**
	 * Returns the live vector, so changes made by the caller affect this result.
	 */
	public Vector<SimilarityAssessment> getSimilarityAssessments() {
		return similarityAssessments;
	}

	
	/**
	 * Implementation specific: return the degree of matching from the "combined" assessment
	 */
	public double getDomNumeric() {
		// Only the first combined assessment counts. With none, the degree is 0.
		for (SimilarityAssessment sa : similarityAssessments) {
			if (sa.isCombined()) {
				return sa.getDomNumeric();
			}
		}
		
		return 0;
	}

	/**
	 * Implementation specific: return the degree of matching from the "combined" assessment
	 */
	public String getDomTextual() {
		for (SimilarityAssessment sa : similarityAssessments) {
			if (sa.isCombined()) {
				return sa.getDomTextual();
			}
		}
		// Empty string when no assessment is combined.
		return "";
	}

	/**
	 * Implementation specific: return the comment from the "combined" assessment
	 */
	public String getComment() {
		for (SimilarityAssessment sa : similarityAssessments) {
			if (sa.isCombined()) {
				return sa.getComment();
			}
		}
		return "";
	}
	
}
