/*
 * Maps names to Element objects in a HashMap. Callers read it by key or walk the values through
 * elementIterator.
 */
package types;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ElementList {

	private HashMap<String, Element> elements;
	
	
	public ElementList(){
		elements = new HashMap<String, Element>();
	}
	
	
	public boolean containsKey(Object key) {
		return elements.containsKey(key);
	}

	public Element get(Object key) {
		return elements.get(key);
	}

	public Set<String> keySet() {
		return elements.keySet();
	}

	public Element put(String key, Element value) {
		return elements.put(key, value);
	}

	public int size() {
		return elements.size();
	}

	/**
	 * The iterator runs over the live value view in HashMap order, which is not insertion order.
	 */
	public Iterator<Element> elementIterator() {
		return elements.values().iterator();
	}
}
