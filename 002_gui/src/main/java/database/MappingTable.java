/*
 * Caches mapping results for one requirements service, keyed by candidate service, with a list of
 * result items for each candidate. Results can be added as a whole list, as single items, or from
 * a MappingResultList. getMapping computes a missing entry on demand by building a new
 * MappingResultList for that single candidate.
 */
package database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public class MappingTable implements Serializable {
	
	private WebService requirementsService;
	private Hashtable<WebService, ArrayList<MappingResultItem>> candidateList;
	
	
	public MappingTable(WebService service) {
		requirementsService = service;
		candidateList = new Hashtable<WebService, ArrayList<MappingResultItem>>();
	}
	
	
	/**
	 * Replaces any list already stored for serv.
	 */
	public void addMappingResult(WebService serv, ArrayList<MappingResultItem> items) {
		
		candidateList.put(serv, items);		
	}	
	
	public void addMappingResult(MappingResultItem item) {
		
		// Creates the candidate's list the first time an item for that candidate arrives.
		ArrayList<MappingResultItem> list = candidateList.get(item.candidateDocument);
		if(list==null) {
			list = new ArrayList<MappingResultItem>();
			candidateList.put(item.candidateDocument, list);
		}
		
		// MappingResultItem does not override equals, so only the very same item object counts as
		// a duplicate.
		if(!list.contains(item)) {
			list.add(item);
		}		
	}	
	
	public void addMappingResult(MappingResultList list) {
		
		for(int i=0; i<list.getMappingResultSize(); i++) {
			addMappingResult(list.getCandidateDocument().get(i));			
		}
	}
	
	
	/**
	 * On a miss, a full match for just this candidate runs and is stored. If that match fails,
	 * nothing is stored and there is no mapping: null.
	 */
	public MappingResultItem getMapping(WebService candidate) {
		
		// Compute the mapping on demand if it isn't known yet
		if(!candidateList.containsKey(candidate)) {		
			ArrayList<WebService> list = new ArrayList<WebService>();
			list.add(candidate);	
			MappingResultList mappingResultList = new MappingResultList(requirementsService, list);
			addMappingResult(mappingResultList);
		}
		
		ArrayList<MappingResultItem> items = candidateList.get(candidate);
		// When several items exist for a candidate, the first one added is returned.
		return items == null ? null : items.get(0);		
	}
	
	
	/**
	 * Returns null for a candidate that was never added. Unlike getMapping, this computes nothing.
	 */
	public ArrayList<MappingResultItem> getAllMappings(WebService cand) {
		return candidateList.get(cand);
	}


	public Hashtable<WebService, ArrayList<MappingResultItem>> getCandidateList() {
		return candidateList;
	}


	public void setCandidateList(
			Hashtable<WebService, ArrayList<MappingResultItem>> candidateList) {
		this.candidateList = candidateList;
	}


	public WebService getRequirementsService() {
		return requirementsService;
	}	
}
