package types;

import java.util.Iterator;
import java.util.LinkedHashMap;

/*
*
* This collection class is used to manage the complex types of a WSDL file
* through their name. A name that is not in the list is a simple type.
*
*/
public class TypeList {

	private LinkedHashMap<String, ComplexType> types;

	public TypeList() {
		types = new LinkedHashMap<String, ComplexType>();
	}

	/**
	 * @return the complex type of that name, or null for a simple type
	 */
	public ComplexType getType(String name) {
		return types.get(name);
	}

	public boolean containsKey(Object key) {
		return types.containsKey(key);
	}

	public ComplexType put(String key, ComplexType value) {
		return types.put(key, value);
	}


	public Iterator<String> nameIterator() {
		return types.keySet().iterator();
	}

	/**
	 * Prints every complex type with its elements.
	 */
	public void printList() {
		Iterator<ComplexType> itr = types.values().iterator();
		while (itr.hasNext()) {
			ComplexType type = itr.next();
			System.out.println("ComplexType " + type.getName());
			for (Element element : type.getElementList()) {
				element.printElement();
			}
		}
	}
}
