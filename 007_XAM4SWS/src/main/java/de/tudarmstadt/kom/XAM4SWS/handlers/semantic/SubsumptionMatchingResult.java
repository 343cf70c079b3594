package de.tudarmstadt.kom.XAM4SWS.handlers.semantic;

import java.io.Serializable;

/**
 * Matching result container class for subsumption matching.
 */
public class SubsumptionMatchingResult implements Serializable
{
	/**
	 * Version/ID for this <tt>Serializable</tt>.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Subsumption-level between two concepts.
	 */
	public static enum DoMLevel {  
		/** Level "Exact": Semantic equivalence of input and output parameters. */
		EXACT, 
		/** Level "Plugin": An output subsumes the required output parameter. */
		SUPER, 
		/** Level "Subsume": An output is subsumed by the required output parameter. */
		SUB,
		/** Level "Common-Ancestor": Input and output have a common superclass. */
		COM_ANC, 
		/** Level "Common-Descendant": Input and output have a common subclass. */
		COM_DESC, 
		/** No matching found. */
		FAIL
	}
	
	/**
	 * Subsumption score; DOM level between two concepts.
	 */
	public DoMLevel m_domLevel;
	
	/** 
	 * Taxonomic distance in case of hierarchical relationship ({@link DoMLevel#SUPER}, {@link DoMLevel#SUB}).
	 */
	public int m_pathLength;
	
	
	/**
	 * Constructor.
	 * 
	 * @param dom Subsumption-level between two concepts.
	 * @param pathLen Number of hops.
	 */
	public SubsumptionMatchingResult(DoMLevel dom, int pathLen)
	{
		// Values are stored unchecked; the path length is documented as meaningful only for SUPER
		// and SUB.
		m_domLevel = dom;
		m_pathLength = pathLen;
	}
	
	/**
	 * Outputs the score of the subsumption matching.
	 * 
	 * @return Non-numerical (DoM-label) and numerical part (connecting distance).
	 */
	@Override
	public String toString()
	{
		// For example, SUPER with a distance of 2 hops prints as "SUPER@2".
		return (m_domLevel + "@" + m_pathLength);
	}
}
