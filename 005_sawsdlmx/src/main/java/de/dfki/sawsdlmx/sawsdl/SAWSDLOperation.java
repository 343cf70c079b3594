package de.dfki.sawsdlmx.sawsdl;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * An operation of a SAWSDL interface with its input and output parameters.
 */
public class SAWSDLOperation extends SAWSDLAnnotatable
{

	private Set<SAWSDLParameter> inputs = new LinkedHashSet<SAWSDLParameter>();

	private Set<SAWSDLParameter> outputs = new LinkedHashSet<SAWSDLParameter>();

	/**
	 * @param name the operation's name, qualified by the namespace of its description.
	 */
	public SAWSDLOperation(QName name)
	{
		super(name);
	}

	/**
	 * @param input an input parameter to add.
	 */
	public void addInput(SAWSDLParameter input)
	{
		this.inputs.add(input);
	}

	/**
	 * @param output an output parameter to add.
	 */
	public void addOutput(SAWSDLParameter output)
	{
		this.outputs.add(output);
	}

	/**
	 * @return the input parameters, in document order.
	 */
	public Set<SAWSDLParameter> getInputs()
	{
		return this.inputs;
	}

	/**
	 * @return the output parameters, in document order.
	 */
	public Set<SAWSDLParameter> getOutputs()
	{
		return this.outputs;
	}

	/**
	 * @return the name, the model references and the parameters of the operation.
	 */
	@Override
	public String toString()
	{
		String result = "Operation: " + this.name + "\n";
		for (URI modelReference : this.modelReferences)
			result += "sawsdl:modelReference: " + modelReference + "\n";
		result += "Inputs:\n";
		for (SAWSDLParameter input : this.inputs)
			result += input.toString();
		result += "Outputs:\n";
		for (SAWSDLParameter output : this.outputs)
			result += output.toString();
		return result;
	}
}
