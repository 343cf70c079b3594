/*
 * Matches one requirements service against a list of candidate services inside the constructor and
 * keeps the results sorted by score, highest first. It first matches the requirements WSDL against
 * itself to get a reference maximum. It then runs a fresh WsdlFileMatcher for each candidate,
 * using weights from the saved AnalyzerSettings, and records progress and errors in a text log. A
 * candidate whose match throws is logged and left out, so positions in the results need not match
 * the input list. The lookup methods then find results by sorted position or by service name.
 */
package database;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import mapping.Mapping;

import matcher.WsdlFileMatcher;

/**
 * A mapping result list contains mapping scores of one WebService 
 * (the requirements document) to a list of other WebServices (the
 * candidate documents). The mapping result list sorts all candidate
 * documents according to their scores. 
 * 
 */
public class MappingResultList implements Serializable {

	private WebService requirementsDocument;		
	private ArrayList<MappingResultItem> candidateDocument;
	private int currentcandidateIndex;
	
	/**
	 * These hold the weights most recently applied by applyMatcherSettings.
	 */
	private int structural;
	private int names;
	private int wordnet;
	private boolean strict;
	
	private String mappingLog;
	
	private int maxMappingScore;
	
	
	public MappingResultList(WebService requirements, ArrayList<WebService> candidate) {
		
		this.requirementsDocument = requirements;
		this.candidateDocument = new ArrayList<MappingResultItem>();
		this.mappingLog = "";
		
		String requirements_file = new File(this.requirementsDocument.getServiceDescription()).getPath();
		
		// Matching the requirements file against itself gives the reference maximum. If match
		// throws, the error is logged and the maximum stays 0.
		WsdlFileMatcher matcher = new WsdlFileMatcher(requirements_file, requirements_file, null);
		// Settings are loaded from the file once and reused for every candidate, so all matches in
		// one list share the same weights.
		AnalyzerSettings set = new AnalyzerSettings();
		set.loadSettings();
		
		matcher = applyMatcherSettings(matcher, set);		
		matcher.setDebug(true);
		
		
		// Get max score (requirements matched against themselves)
		try {
			matcher.match();
			matcher.setDebug(true);		
			this.maxMappingScore = matcher.getFilemapping().getScore();
		} catch(Exception e) {
			log("#Error#\n");
		}
		
				
		Iterator<WebService> it = candidate.iterator();
		while(it.hasNext()) {
			
			WebService doc = it.next();
			
			// Match the requirements file with this service
			try {

				log("Mapping "+requirements.getServiceName()+" to "+doc.getServiceName()+"...");				
							
				// Each candidate is matched from its own service description path, always against
				// the same requirements file.
				String candidate_file = new File(doc.getServiceDescription()).getPath();
				
				matcher = new WsdlFileMatcher(requirements_file, candidate_file, null);
				matcher = applyMatcherSettings(matcher, set);

				
				matcher.match();								

				// Every item gets the same MappingParameters instance, taken from this one
				// settings object.
				this.candidateDocument.add(new MappingResultItem(this.requirementsDocument, doc, matcher.getFilemapping(), set.getMappingParamters()));
				log("done.\n");
			
			} catch(Exception e) {
				log("#Error#\n");
			}			
		}
		
		// Sort the candidate documents (highest score is first)
		sortResults();
	}	
	
	
	/**
	 * Passes the three weights and the strict flag to the matcher, then picks its mode from which
	 * weights are positive. For example, structural 50, name 50 and wordnet 0 lead to
	 * setStructuralName. Zero and negative weights count as absent, and when all are absent the
	 * matcher falls back to setStructural.
	 */
	private WsdlFileMatcher applyMatcherSettings(WsdlFileMatcher matcher, AnalyzerSettings set) {
		
		this.structural = set.getStructuralPercent();
		this.names = set.getNamePercent();
		this.wordnet = set.getWordnetPercent();
		boolean strict = set.isStrictSequence();
		
		boolean hasStructural = (structural>0);
		boolean hasName = (names>0);
		boolean hasWordnet = (wordnet>0);		
		
		matcher.setStructureWeight(structural);
		matcher.setNameWeight(names);
		matcher.setWordnetWeight(wordnet);
		
		matcher.setStrictSequence(strict);	
		
		if(hasStructural && hasName && hasWordnet) {
			matcher.setAll();
		} else if(hasStructural && hasName) {
			matcher.setStructuralName();
		} else if(hasStructural && hasWordnet) {
			matcher.setStructuralWordnet();
		} else if(hasName && hasWordnet) {
			matcher.setNameWordnet();
		} else if(hasName) {
			matcher.setName();
		} else if(hasWordnet) {
			matcher.setWordnet();
		} else {
			matcher.setStructural();
		}
		
		return matcher;
	}
	
	
	private void sortResults() {
		
		// Subtracting o1 from o2 orders the list by descending score, so scores 30 and 80 become
		// 80, 30. Collections.sort is stable, so equal scores keep the order in which candidates
		// were matched.
		Collections.sort(candidateDocument, new Comparator<MappingResultItem>() {
			public int compare(MappingResultItem o1, MappingResultItem o2) {	
				
				return o2.mappingScore - o1.mappingScore;
			}
		});
	}
	
	/**
	 * Positions used by the getters below refer to this sorted order.
	 */
	public int getMappingResultSize() {
		return this.candidateDocument.size();
	}
	
	public WebService getCandidateDocument(int pos) {
		return this.candidateDocument.get(pos).candidateDocument;
	}

	public Mapping getCandidateMapping(int pos) {
		return this.candidateDocument.get(pos).candidateMapping;
	}
	
	public int getCandidateScore(int pos) {
		return this.candidateDocument.get(pos).mappingScore;
	}
	
	
	public String prettyPrint() {
		
		String ret = "requirements: " + this.requirementsDocument.getServiceName() + "\n";
		
		Iterator<MappingResultItem> it = this.candidateDocument.iterator();
		while(it.hasNext()) {
			MappingResultItem next = it.next();
			ret += next.toString() + "\n";
		}
		
		return ret;		
	}

	public WebService getRequirementsDocument() {
		return requirementsDocument;
	}

	public void setRequirementsDocument(WebService requirementsDocument) {
		this.requirementsDocument = requirementsDocument;
	}
	
	public String getMappingLog() {
		return mappingLog;
	}
	
	/**
	 * Appends without a separator, so callers add their own newlines.
	 */
	public void log(String s) {
		mappingLog = mappingLog + s;
	}

	
	public int getMaxMappingScore() {
		return maxMappingScore;
	}

	/**
	 * Returns the sorted position of the first item whose service name equals name, or -1 if there
	 * is none. For example, with sorted names [B, A], "A" gives 1.
	 */
	public int getCandidateIndex(String name) {
		
		int ret = 0;
			
		Iterator<MappingResultItem> it = this.candidateDocument.iterator();
		while(it.hasNext()) {
			MappingResultItem item = it.next();		
			if(item.candidateDocument.getServiceName().equals(name)) {
				return ret;
			} else {
				ret++;
			}
		}
		
		return -1;		
	}
	
	/**
	 * Returns the first candidate with that name, or null if there is none.
	 */
	public WebService getCandidateDocument(String name) {		
		
		Iterator<MappingResultItem> it = this.candidateDocument.iterator();
		while(it.hasNext()) {
			MappingResultItem item = it.next();		
			if(item.candidateDocument.getServiceName().equals(name)) {
				return item.candidateDocument;
			}
		}
		return null;	
	}
	
	/**
	 * Returns the mapping of the first candidate with that name, or null if there is none.
	 */
	public Mapping getMappingForCandidate(String candidate_name) {		
		
		Iterator<MappingResultItem> it = this.candidateDocument.iterator();
		while(it.hasNext()) {
			MappingResultItem item = it.next();		
			if(item.candidateDocument.getServiceName().equals(candidate_name)) {
				return item.candidateMapping;
			}
		}
		return null;
	}


	/**
	 * Returns the internal list itself, which MappingTable reads item by item.
	 */
	public ArrayList<MappingResultItem> getCandidateDocument() {
		return candidateDocument;
	}
}
