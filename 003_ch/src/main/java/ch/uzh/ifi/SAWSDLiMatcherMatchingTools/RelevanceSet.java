/*
 * Declares per-query lookups: whether a service ID is relevant, and how many are.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

public interface RelevanceSet{
  
    boolean relevanceSetContainsID(String queryID, String serviceID);
		
	 int relevanceSetSize(String queryID);
}
