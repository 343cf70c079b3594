/*
 * Record of one similarity judgement: a name, a type, a numeric and a textual degree of match, and
 * a comment. No setters exist, so the values fixed at construction stay as they are. The combined
 * flag marks the assessment that ComponentMatchingResult reads its overall values from.
 */
package de.tudarmstadt.kom.soc.mmvisualizer.iface;

public class SimilarityAssessment {

	private String name = "";
	private String type = "";
	/**
	 * In a result, only the first assessment with this flag set is read by the combined getters.
	 */
	private boolean combined = false;
	private double domNumeric = 0.0;
	private String domTextual = "";
	private String comment = "";
	
	
	public SimilarityAssessment(String name, String type, boolean combined, double domNumeric, String domTextual, String comment) {
		this.name = name;
		this.type = type;
		this.combined = combined;
		this.domNumeric = domNumeric;
		this.domTextual = domTextual;
		this.comment = comment;
	}



	public double getDomNumeric() {
		return domNumeric;
	}
	
	public String getDomTextual() {
		return domTextual;
	}
	
	public String getComment() {
		return comment;
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SimilarityAssessment [combined=" + combined + ", comment="
				+ comment + ", domNumeric=" + domNumeric + ", domTextual="
				+ domTextual + ", name=" + name + ", type=" + type + "]";
	}



	public String getName() {
		return name;
	}



	public String getType() {
		return type;
	}



	public boolean isCombined() {
		return combined;
	}

}
