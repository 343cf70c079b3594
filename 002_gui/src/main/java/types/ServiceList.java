package types;

import java.util.Iterator;
import java.util.LinkedHashMap;

/*
*
* This collection class is used to manage the services of a WSDL file
* through their name, in document order.
*
*/
public class ServiceList {

	private LinkedHashMap<String, Service> services;

	public ServiceList() {
		services = new LinkedHashMap<String, Service>();
	}

	public Service get(Object key) {
		return services.get(key);
	}

	public Service put(String key, Service value) {
		return services.put(key, value);
	}


	public Iterator<Service> serviceIterator() {
		return services.values().iterator();
	}

	/**
	 * Prints the names of all services, one a line.
	 */
	public void printList() {
		Iterator<String> itr = services.keySet().iterator();
		while (itr.hasNext()) {
			System.out.println("Service: " + itr.next());
		}
	}
}
