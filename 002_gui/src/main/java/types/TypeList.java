package types;

import java.util.Iterator;

/*
*
* This collection class is used to manage the complex types of a WSDL file
* through their name. A name that is not in the list is a simple type.
*
*/
public class TypeList extends NamedList<ComplexType> {

	/**
	 * @return the complex type of that name, or null for a simple type
	 */
	public ComplexType getType(String name) {
		return get(name);
	}

	public boolean containsKey(Object key) {
		return entries.containsKey(key);
	}

	public Iterator<String> nameIterator() {
		return entries.keySet().iterator();
	}

	/**
	 * Prints every complex type with its elements.
	 */
	public void printList() {
		Iterator<ComplexType> itr = valueIterator();
		while (itr.hasNext()) {
			ComplexType type = itr.next();
			System.out.println("ComplexType " + type.getName());
			for (Element element : type.getElementList()) {
				element.printElement();
			}
		}
	}
}
