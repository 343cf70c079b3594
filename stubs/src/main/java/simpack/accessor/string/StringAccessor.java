/*
 * Stand-in for SimPack's simpack.accessor.string.StringAccessor (SimPack is served by no
 * registry): it hands a string to the string and sequence measures. Plain Java.
 */
package simpack.accessor.string;

/**
 * Gives a measure access to one string.
 */
public class StringAccessor {

	private String string;

	/**
	 * @param string the string; null is read as ""
	 */
	public StringAccessor(String string) {
		this.string = string == null ? "" : string;
	}

	/**
	 * @return the string
	 */
	public String getString() {
		return string;
	}
}
