package types;

import java.util.Iterator;

/*
*
* This collection class is used to manage operations through their name,
* in document order.
*
*/
public class OperationList extends NamedList<Operation> {

	/**
	 * @return the operation of that name, or null
	 */
	public Operation getOperation(String name) {
		return get(name);
	}

	public Iterator<Operation> operationIterator() {
		return valueIterator();
	}
}
