/*
 * Holds one relevance judgement for a request/offer pair: a numeric score, its textual label and
 * whether it came from binary or graded assessments. Fields are set only in the constructor and
 * only read afterwards. Equality covers all three fields, so the same score with a different label
 * or type is a different rating.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader;

public class RelevanceRating {
	
	/**
	 * The reader uses RT_UNDEFINED only for its default rating for unassessed pairs; RT_BINARY and
	 * RT_GRADED record which kind of assessment produced the value.
	 */
	public enum RatingType
	{
		RT_UNDEFINED,
		RT_BINARY,
		RT_GRADED
	};
	
	/**
	 * Callers treat values above zero as relevant; binary sets store 0 or 1, graded sets store the
	 * file's grade value.
	 */
	private int numericalRelevance;
	private String textualRelevance;
	private RatingType ratingType;
	
	public int getNumericalRelevance() {
		return numericalRelevance;
	}

	public String getTextualRelevance() {
		return textualRelevance;
	}

	public RelevanceRating(int numericalRelevance, String textualRelevance, RatingType ratingType) 
	{
		this.numericalRelevance = numericalRelevance;
		this.textualRelevance = textualRelevance;
		this.ratingType = ratingType;
	}
	
	public RatingType getRatingType()
	{
		return ratingType;
	}

	
	@Override
	public String toString() {
		return "RelevanceRating [numericalRelevance=" + numericalRelevance
				+ ", ratingType=" + ratingType + ", textualRelevance="
				+ textualRelevance + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + numericalRelevance;
		result = prime * result
				+ ((ratingType == null) ? 0 : ratingType.hashCode());
		result = prime * result
				+ ((textualRelevance == null) ? 0 : textualRelevance.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelevanceRating other = (RelevanceRating) obj;
		if (numericalRelevance != other.numericalRelevance)
			return false;
		if (ratingType == null) {
			if (other.ratingType != null)
				return false;
		} else if (!ratingType.equals(other.ratingType))
			return false;
		if (textualRelevance == null) {
			if (other.textualRelevance != null)
				return false;
		} else if (!textualRelevance.equals(other.textualRelevance))
			return false;
		return true;
	}
	
	

}
