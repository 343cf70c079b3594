/*
 * Keeps Binding objects in a HashMap keyed by name and forwards each map operation to it. The key,
 * value and entry sets it returns are live views of that map, so changes through them change this
 * list. Putting an existing name replaces the old binding and returns it.
 */
package types;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
*
* This collection class is used to manage service definitions
* (bindings) through their name.
*
*/

public class BindingList {

	private HashMap<String, Binding> bindings;
	
	
	public BindingList(){
		bindings = new HashMap<String, Binding>();
	}
	
	
	public void clear() {
		bindings.clear();
	}

	/**
	 * HashMap.clone gives a shallow copy of the map, not a BindingList, so the Binding objects are
	 * shared.
	 */
	public Object clone() {
		return bindings.clone();
	}

	public boolean containsKey(Object key) {
		return bindings.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return bindings.containsValue(value);
	}

	public Set<Map.Entry<String, Binding>> entrySet() {
		return bindings.entrySet();
	}

	public Binding get(Object key) {
		return bindings.get(key);
	}

	public boolean isEmpty() {
		return bindings.isEmpty();
	}

	public Set<String> keySet() {
		return bindings.keySet();
	}

	public Binding put(String key, Binding value) {
		return bindings.put(key, value);
	}

	public Binding remove(Object key) {
		return bindings.remove(key);
	}

	public int size() {
		return bindings.size();
	}

	public Collection<Binding> values() {
		return bindings.values();
	}

	// walks over all binding names without printing anything
	public void printList() {
		Iterator<String> itr = bindings.keySet().iterator();
		while(itr.hasNext()) {
			itr.next();
		}
	}
}
