package de.dfki.sawsdlmx;

/**
 * Exception thrown when a request cannot be matched, for example because its
 * description cannot be read, or when a matching result is out of range.
 */
public class MatchingException extends Exception
{

	private static final long serialVersionUID = 3305946405781318204L;

	/**
	 * @param message the reason.
	 */
	public MatchingException(String message)
	{
		super(message);
	}

	/**
	 * @param message the reason.
	 * @param cause the exception that caused this one.
	 */
	public MatchingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
