package de.dfki.sawsdlmx.ontology;

import java.net.URI;

/**
 * Exception thrown when the ontology handler cannot unfold a concept.
 * 
 */
public class NotUnfoldableException extends Exception
{

	private static final long serialVersionUID = 6684513929120054283L;



	/**
	 * @param concept The concept that cannot be unfolded.
	 */
	public NotUnfoldableException(URI concept)
	{
		// A null concept is rendered as "null" in the message and is not rejected.
		super("The concept " + concept + " is not unfoldable.");
	}


	
	/**
	 * @param concept The concept that cannot be unfolded.
	 * @param e The cause.
	 */
	public NotUnfoldableException(URI concept, Exception e)
	{
		super("The concept " + concept + " is not unfoldable.", e);
	}
}
