package de.dfki.sawsdlmx.ontology;

/**
 * Exception thrown when an ontology handling exception occurs.
 * 
 */
public class OntologyException extends Exception
{

	/**
	 * This equals the identifier in NotSupportedException. Serialization checks it together with
	 * the class name, so the two classes stay distinct.
	 */
	private static final long serialVersionUID = 6684513929120055253L;



	/**
	 * Default constructor.
	 */
	public OntologyException()
	{
		super();
	}
	

	
	/**
	 * @param message
	 */
	public OntologyException(String message)
	{
		super(message);
	}



	/**
	 * @param cause
	 */
	public OntologyException(Throwable cause)
	{
		super(cause);
	}



	/**
	 * @param message
	 * @param cause
	 */
	public OntologyException(String message, Throwable cause)
	{
		// This is used throughout the handlers to wrap OWL API and reasoner failures, keeping the
		// original as the cause.
		super(message, cause);
	}
}
