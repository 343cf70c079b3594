package de.tudarmstadt.kom.mmvisualizer.csdm.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * A Reference to a Message of an Operation
 * 
 */
public class CSDMMessageReference extends ICSDMComponent implements
		Serializable {

	private static final long serialVersionUID = 2L;

	private Vector<CSDMParameter> parameters;

	public CSDMMessageReference() {
		this.parameters = new Vector<CSDMParameter>();
	}

	/**
	 * @return the Params attached to the Message.
	 */
	public Vector<CSDMParameter> getParameters() {
		return parameters;
	}

	/**
	 * @param parameter A Parameter to Add
	 */
	public void addParameter(CSDMParameter parameter) {
		this.parameters.add(parameter);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "csdm:messageReference (" + getQname() + ")";
	}
}
