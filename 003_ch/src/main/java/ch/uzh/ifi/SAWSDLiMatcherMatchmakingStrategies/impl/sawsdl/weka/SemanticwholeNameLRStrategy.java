/*
 * Supplies no query: getStrategy returns null, and getName is inherited from AbstractStrategy.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

public class SemanticwholeNameLRStrategy extends AbstractStrategy {

	@Override
	public String getStrategy() {
		return null;
	}
}
