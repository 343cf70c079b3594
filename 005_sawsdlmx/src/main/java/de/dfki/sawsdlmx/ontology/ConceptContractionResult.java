package de.dfki.sawsdlmx.ontology;

import org.w3c.dom.Document;

/**
 * This class carries the raw results of a concept contraction operation, as we
 * cannot assume to get a Java representation of the expression to keep and of
 * the one to give away, we only handle DIG representations ({@link Document})
 * returned by the {@link IDLOntologyHandler#contract(java.net.URI, java.net.URI)}
 * operation.
 * 
 */
public class ConceptContractionResult
{

	/**
	 * Both documents are kept as the same objects that were passed in, not copies, and the getters
	 * hand out those same objects.
	 */
	private Document keep;
	private Document giveAway;



	public ConceptContractionResult(Document keep, Document giveAway)
	{
		this.keep = keep;
		this.giveAway = giveAway;
	}
	


	public Document getExpressionToKeep()
	{
		return keep;
	}
	
	public Document getExpressionToGiveAway()
	{
		return giveAway;
	}

}
