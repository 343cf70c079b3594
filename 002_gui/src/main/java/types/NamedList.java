package types;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The base of the lists of a WsdlFile that keep their entries by local name, in document order:
 * putting under an existing name replaces the earlier entry and returns it.
 *
 * @param <V> the kind of entry
 */
public class NamedList<V> {

	/** The entries by name, in the order they were put. */
	protected LinkedHashMap<String, V> entries = new LinkedHashMap<String, V>();

	/**
	 * @return the entry of that name, or null
	 */
	public V get(Object key) {
		return entries.get(key);
	}

	/**
	 * Puts an entry under its name.
	 *
	 * @return the entry it replaces, or null
	 */
	public V put(String key, V value) {
		return entries.put(key, value);
	}

	/**
	 * @return the entries in document order
	 */
	protected Iterator<V> valueIterator() {
		return entries.values().iterator();
	}
}
