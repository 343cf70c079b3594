package de.dfki.sawsdlmx.ontology;

/**
 * Exception thrown when the ontology handler does not support a certain operation. 
 * 
 */
public class NotSupportedException extends Exception
{

	private static final long serialVersionUID = 6684513929120055253L;



	public static enum Operation
	{
		/**
		 * Inference of a concept abduction is not supported by the ontology handler.
		 */
		ABDUCTION,
		
		
		
		/**
		 * Inference of a concept contraction is not supported by the ontology handler.
		 */
		CONTRACTION;
	}
	
	
	
	/**
	 * Default constructor.
	 */
	public NotSupportedException()
	{
		super();
	}
	

	
	/**
	 * Constructor used for different messages for the supported operations.
	 * @param operationNotSupported The operation that is not supported.
	 * @param handlerLabel Label of the handler not supporting the operation.
	 */
	public NotSupportedException(Operation operationNotSupported, String handlerLabel)
	{
		// The message stays null. The text is stored as the cause instead, so it appears through
		// getCause(), not getMessage().
		super();

		// A null operation throws NullPointerException here. initCause can succeed only once,
		// because super() leaves the cause unset.
		switch (operationNotSupported)
		{
			case ABDUCTION:
				this.initCause( 
						new Throwable("Concept abduction is not supported by " +
								"this handler: " + handlerLabel + "."));
				break;
				
			case CONTRACTION:
				this.initCause(
						new Throwable("Concept contraction is not supported by " +
								"this handler: " + handlerLabel + "."));
				break;
		}
	}


	
	/**
	 * @param message
	 */
	public NotSupportedException(String message)
	{
		super(message);
	}



	/**
	 * @param cause
	 */
	public NotSupportedException(Throwable cause)
	{
		super(cause);
	}



	/**
	 * @param message
	 * @param cause
	 */
	public NotSupportedException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
