package de.tudarmstadt.kom.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Vector;

/**
 * The CSDMOperation class represents a csdm:operation of the CSDM model.
 * 
 * It reports the API symbols csdm:pattern (the message exchange pattern of
 * WSDL 2.0), csdm:method and csdm:address (the HTTP method and address of
 * RESTful services), csdm:hasInput and csdm:hasOutput.
 */
public class CSDMOperation extends CSDMComponent implements Serializable{

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 4L;

	/**
	 * The message exchange pattern of the operation.
	 */
	private URI pattern = null;

	/**
	 * The HTTP method of the operation.
	 */
	private String method = null;

	/**
	 * The address of the operation.
	 */
	private String address = null;

	/**
	 * The input message references.
	 */
	private Vector<CSDMMessageReference> inputs = new Vector<CSDMMessageReference>();

	/**
	 * The output message references.
	 */
	private Vector<CSDMMessageReference> outputs = new Vector<CSDMMessageReference>();

	/**
	 * This method sets the message exchange pattern of the operation.
	 * 
	 * @param pattern
	 *            the URI of the pattern.
	 */
	public void setPattern(URI pattern){
		this.pattern = pattern;
	}

	/**
	 * This method sets the HTTP method of the operation.
	 * 
	 * @param method
	 *            the method, e.g. GET.
	 */
	public void setMethod(String method){
		this.method = method;
	}

	/**
	 * This method sets the address of the operation.
	 * 
	 * @param address
	 *            the address (URI template) of the operation.
	 */
	public void setAddress(String address){
		this.address = address;
	}

	/**
	 * This method returns the input message references of the operation.
	 * 
	 * @return the live list of inputs, in the order they were added.
	 */
	public Vector<CSDMMessageReference> getInputs(){
		return inputs;
	}

	/**
	 * This method adds an input message reference to the operation.
	 * 
	 * @param input
	 *            the input to be added.
	 */
	public void addInput(CSDMMessageReference input){
		this.inputs.add(input);
	}

	/**
	 * This method returns the output message references of the operation.
	 * 
	 * @return the live list of outputs, in the order they were added.
	 */
	public Vector<CSDMMessageReference> getOutputs(){
		return outputs;
	}

	/**
	 * This method adds an output message reference to the operation.
	 * 
	 * @param output
	 *            the output to be added.
	 */
	public void addOutput(CSDMMessageReference output){
		this.outputs.add(output);
	}

	@Override
	public String toString(){
		// Only the qname is shown. CSDMSerializer walks the inputs and outputs itself.
		return "csdm:operation (" + this.getQname() + ")";
	}
}
