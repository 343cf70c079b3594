package de.tudarmstadt.kom.mmvisualizer.csdm.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * The WSDL Interface of a CSDMService
 * 
 */
public class CSDMInterface extends ICSDMComponent implements Serializable {

	private static final long serialVersionUID = 2L;

	private Vector<CSDMOperation> operations;

	public CSDMInterface() {
		this.operations = new Vector<CSDMOperation>();
	}

	/**
	 * @return The Operations
	 */
	public Vector<CSDMOperation> getOperations() {
		return operations;
	}

	/**
	 * @param operation An Operation to add
	 */
	public void addOperation(CSDMOperation operation) {
		this.operations.add(operation);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "csdm:interface (" + getQname() + ")";
	}
}
