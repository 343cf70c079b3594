package types;

import java.util.Iterator;
import java.util.LinkedHashMap;

/*
*
* This collection class is used to manage the port types of a WSDL file
* through their name, in document order.
*
*/
public class PortTypeList {

	private LinkedHashMap<String, PortType> portTypes;

	public PortTypeList() {
		portTypes = new LinkedHashMap<String, PortType>();
	}

	public PortType get(Object key) {
		return portTypes.get(key);
	}

	public PortType put(String key, PortType value) {
		return portTypes.put(key, value);
	}


	public Iterator<PortType> portTypeIterator() {
		return portTypes.values().iterator();
	}
}
