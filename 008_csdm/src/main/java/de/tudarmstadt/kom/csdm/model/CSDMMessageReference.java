package de.tudarmstadt.kom.csdm.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * The CSDMMessageReference class represents a csdm:messageReference of the
 * CSDM model: an input or output message of a csdm:operation.
 * 
 * It reports the API symbol csdm:hasParameter.
 */
public class CSDMMessageReference extends CSDMComponent implements Serializable{

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 4L;

	/**
	 * The parameters carried by the message.
	 */
	private Vector<CSDMParameter> parameters = new Vector<CSDMParameter>();

	/**
	 * This method returns the parameters of the message.
	 * 
	 * @return the live list of parameters; the factories add to it directly.
	 */
	public Vector<CSDMParameter> getParameters(){
		return parameters;
	}

	/**
	 * This method adds a parameter to the message.
	 * 
	 * @param parameter
	 *            the parameter to be added.
	 */
	public void addParameter(CSDMParameter parameter){
		this.parameters.add(parameter);
	}

	@Override
	public String toString(){
		// Only the qname is shown. CSDMSerializer prints the parameters on their own lines.
		return "csdm:messageReference (" + this.getQname() + ")";
	}
}
