package types;

import java.util.Iterator;

/**
 * A WSDL port type and its operations.
 */
public class PortType extends NamedNode {

	private OperationList operationlist = new OperationList();

	/**
	 * @param name the local name of the port type
	 * @param id the identifier of the port type node
	 */
	public PortType(String name, NodeIdentifier id) {
		super(name, id);
	}

	public OperationList getOperationlist() {
		return operationlist;
	}

	public Iterator<Operation> operationIterator() {
		return operationlist.operationIterator();
	}

	/**
	 * @param name the name of an operation
	 * @return the operation, or null if the port type has none of that name
	 */
	public Operation getOperation(String name) {
		return operationlist.getOperation(name);
	}
}
