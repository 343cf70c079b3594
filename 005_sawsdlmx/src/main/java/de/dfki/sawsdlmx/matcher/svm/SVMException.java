package de.dfki.sawsdlmx.matcher.svm;

/**
 * Exception thrown when an SVM cannot be trained, searched or asked, for example
 * because there are no samples, the parameters are wrong or no model exists yet.
 */
public class SVMException extends Exception
{

	private static final long serialVersionUID = -2339717262617370475L;

	/**
	 * @param message the reason.
	 */
	public SVMException(String message)
	{
		super(message);
	}

	/**
	 * @param message the reason.
	 * @param cause the exception that caused this one.
	 */
	public SVMException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
