/*
 * Holds what the strategies extending it share: a namespace prolog that each XQuery text starts
 * with, and default names taken from the runtime class, fully qualified for getName and simple for
 * getShortName.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api;

/**
 * see {@link IStrategy}
 */
public abstract class AbstractStrategy implements IStrategy {


	public static final String NL = System.getProperty("line.separator") ;
	
	/**
	 * Ends without a line separator, so subclasses must append NL before their own declarations.
	 */
	public static final String prolog = 
			 "declare namespace wsdl= \"http://schemas.xmlsoap.org/wsdl/\";" + NL
			+"declare namespace xs = \"http://www.w3.org/2001/XMLSchema\";" + NL
			+"declare namespace xsi = \"http://www.w3.org/2001/XMLSchema-instance\";" + NL
			+"declare namespace fn = \"http://www.w3.org/2005/xpath-functions\";" + NL
			+"declare namespace sawsdl=\"http://www.w3.org/ns/sawsdl\";" + NL
			+"declare namespace xsd=\"http://www.w3.org/2001/XMLSchema\";";
	
	public AbstractStrategy() {
		super();
	}

	@Override
	public String getName() {
		return this.getClass().getName();
	}
	
	@Override
	public String getShortName(){
		return this.getClass().getSimpleName();
	}
}
