package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher;

import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;

import java.net.URL;

/**
 * A sortable matching result class for bipartite matching.
 *
 */
public class SortableMatchingResult implements Comparable<SortableMatchingResult>
{
	/**
	 * The respective DoM (Degree of Match) indicating the similarity of the service.
	 */
	public double degreeOfMatch;
	
	/**
	 * URL of the matched service.
	 */
	public URL url;
	
	/**
	 * Constructor.
	 * 
	 * @param dom Degree of Match.
	 * @param u Service URL.
	 */
	public SortableMatchingResult(double dom, URL u) 
	{
		degreeOfMatch = dom;
		url = u;
	}

	/**
	 * Sorts by descending DoM-value; equal values are ordered by URL.
	 */
	public int compareTo(SortableMatchingResult o) 
	{
		// Higher DoM sorts first, and ties are ordered by URL string, which gives a stable order.
		// signum reduces the string comparison to -1, 0 or 1. A NaN DoM matches no branch and
		// compares as 0.
		if (this.degreeOfMatch == o.degreeOfMatch)
				return (int) Math.signum(url.toString().compareTo(o.url.toString()));
		
		else if (this.degreeOfMatch > o.degreeOfMatch)
			return -1;
		else if (this.degreeOfMatch < o.degreeOfMatch)
			return 1;
		
		return 0;
	}
	
	/**
	 * Outputs a pretty string representation.
	 */
	public String toString()
	{
		return IOUtilities.extractFileName(url) + " (" + degreeOfMatch + ")";
	}
	
}
