package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api;

/**
 * A matchmaking strategy, given as an XQuery script that ranks the services
 * of a collection against a query service.
 */
public interface IStrategy {

	/**
	 * Returns the short name of {@link IStrategy}.
	 * 
	 * @return Returns the short name the name of implemented {@link IStrategy}. 
	 */
	public String getShortName();
	
	/**
	 * Returns the name of {@link IStrategy}.
	 * 
	 * @return Returns the name the name of implemented {@link IStrategy}. 
	 */
	public String getName();
	
	/**
	 * Returns the strategy as XQuery text. The placeholders
	 * &lt;&lt;&lt;servicesURL&gt;&gt;&gt; and &lt;&lt;&lt;queryURL&gt;&gt;&gt; are left in the text.
	 * 
	 * @return returns the complete strategy as text
	 */
	public String getStrategy();
	
}
