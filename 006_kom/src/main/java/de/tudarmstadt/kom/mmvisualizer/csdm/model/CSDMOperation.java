package de.tudarmstadt.kom.mmvisualizer.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Vector;

/**
 * The WSDL operation description class of the Canonical Service Description Model.
 * 
 */
public class CSDMOperation extends ICSDMComponent implements Serializable {

	private static final long serialVersionUID = 2L;

	// Attributes
	private URI pattern;
	private String method;
	private String address;
	
	// Elements
	private Vector<CSDMMessageReference> inputs;
	private Vector<CSDMMessageReference> outputs;
	
	public CSDMOperation() {
		this.inputs = new Vector<CSDMMessageReference>();
		this.outputs = new Vector<CSDMMessageReference>();
	}

	/**
	 * @return the Message Exchange Pattern identifier.
	 */
	public URI getPattern() {
		return pattern;
	}

	/**
	 * @param pattern Message Exchange Pattern
	 */
	public void setPattern(URI pattern) {
		this.pattern = pattern;
	}

	/**
	 * @return the Method.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return the Address of the Operation.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the Input Messages.
	 */
	public Vector<CSDMMessageReference> getInputs() {
		return inputs;
	}

	/**
	 * @param input An Input Message to add
	 */
	public void addInput(CSDMMessageReference input) {
		this.inputs.add(input);
	}

	/**
	 * @return The Output Messages
	 */
	public Vector<CSDMMessageReference> getOutputs() {
		return outputs;
	}

	/**
	 * @param output An Output Message to Add
	 */
	public void addOutput(CSDMMessageReference output) {
		this.outputs.add(output);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "csdm:operation (" + getQname() + ")";
	}
}
