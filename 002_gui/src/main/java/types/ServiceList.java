package types;

import java.util.Iterator;

/*
*
* This collection class is used to manage the services of a WSDL file
* through their name, in document order.
*
*/
public class ServiceList extends NamedList<Service> {

	public Iterator<Service> serviceIterator() {
		return valueIterator();
	}

	/**
	 * Prints the names of all services, one a line.
	 */
	public void printList() {
		Iterator<String> itr = entries.keySet().iterator();
		while (itr.hasNext()) {
			System.out.println("Service: " + itr.next());
		}
	}
}
