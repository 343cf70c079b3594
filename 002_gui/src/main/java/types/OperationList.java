package types;

import java.util.Iterator;
import java.util.LinkedHashMap;

/*
*
* This collection class is used to manage operations through their name,
* in document order.
*
*/
public class OperationList {

	private LinkedHashMap<String, Operation> operations;

	public OperationList() {
		operations = new LinkedHashMap<String, Operation>();
	}

	/**
	 * @return the operation of that name, or null
	 */
	public Operation getOperation(String name) {
		return operations.get(name);
	}

	public Operation put(String key, Operation value) {
		return operations.put(key, value);
	}


	public Iterator<Operation> operationIterator() {
		return operations.values().iterator();
	}
}
