package de.tudarmstadt.kom.csdm.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * The CSDMInterface class represents a csdm:interface of the CSDM model: the
 * interface (WSDL 2.0 interface, WSDL 1.1 port type, hRESTS service or WADL
 * resource) of a csdm:service.
 * 
 * It reports the API symbol csdm:hasOperation.
 */
public class CSDMInterface extends CSDMComponent implements Serializable{

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 4L;

	/**
	 * The operations of the interface.
	 */
	private Vector<CSDMOperation> operations = new Vector<CSDMOperation>();

	/**
	 * This method returns the operations of the interface.
	 * 
	 * @return the live list of operations, in the order they were added.
	 */
	public Vector<CSDMOperation> getOperations(){
		return operations;
	}

	/**
	 * This method adds an operation to the interface.
	 * 
	 * @param operation
	 *            the operation to be added.
	 */
	public void addOperation(CSDMOperation operation){
		this.operations.add(operation);
	}

	@Override
	public String toString(){
		// Only the qname is shown. CSDMSerializer walks the operations itself.
		return "csdm:interface (" + this.getQname() + ")";
	}
}
