/*
 * Records one scored comparison between a requirements service and a candidate service, keeping
 * the Mapping, its score and the parameters used. Its fields are public and are read directly by
 * MappingResultList and MappingTable.
 */
package database;

import java.io.Serializable;

import mapping.Mapping;

public class MappingResultItem implements Serializable {
	
	public int mappingScore;
	/**
	 * The constructor does not set this, so it stays 0 until setMaxScore is called.
	 */
	public int maxScore;
	public WebService candidateDocument;	
	public WebService requirementsDocument;
	public Mapping candidateMapping;
	public MappingParameters mappingParameters;
	
	
	public MappingResultItem(WebService req, WebService target, Mapping m, MappingParameters param) {
		this.requirementsDocument = req;
		this.candidateDocument = target;
		// The score is copied once at construction. Replacing the mapping later with
		// setCandidateMapping does not update mappingScore.
		this.mappingScore = m.getScore();
		this.candidateMapping = m;
		// Stored by reference. From MappingResultList this is the settings object shared by every
		// item of one run.
		this.mappingParameters = param;
	}
	
	
	@Override
	public String toString() {
		
		// MappingResultList.prettyPrint uses this as one output line per candidate.
		return  "Score: "+this.mappingScore + " \tDocument: " + candidateDocument.getServiceName();
	}


	public WebService getCandidateDocument() {
		return candidateDocument;
	}


	public void setCandidateDocument(WebService candidateDocument) {
		this.candidateDocument = candidateDocument;
	}


	public Mapping getCandidateMapping() {
		return candidateMapping;
	}


	public void setCandidateMapping(Mapping candidateMapping) {
		this.candidateMapping = candidateMapping;
	}


	public MappingParameters getMappingParameters() {
		return mappingParameters;
	}


	public void setMappingParameters(MappingParameters mappingParameters) {
		this.mappingParameters = mappingParameters;
	}


	public int getMappingScore() {
		return mappingScore;
	}


	public void setMappingScore(int mappingScore) {
		this.mappingScore = mappingScore;
	}


	public int getMaxScore() {
		return maxScore;
	}


	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}


	public WebService getRequirementsDocument() {
		return requirementsDocument;
	}


	public void setRequirementsDocument(WebService requirementsDocument) {
		this.requirementsDocument = requirementsDocument;
	}
	
}
