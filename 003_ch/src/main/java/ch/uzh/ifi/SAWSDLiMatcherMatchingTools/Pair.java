package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

/**
 * A service (its file name) with the score a matcher gave it.
 */
public class Pair {

	private String key;

	private Double value;

	/**
	 * @param key the service file name
	 * @param value its score
	 */
	public Pair(String key, Double value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the service file name
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the score
	 */
	public Double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + ":" + value;
	}
}
