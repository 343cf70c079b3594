package de.dfki.sawsdlmx.sawsdl;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * An interface (WSDL 1.1 port type, WSDL 2.0 interface) with its operations.
 */
public class SAWSDLInterface extends SAWSDLAnnotatable
{

	private Set<SAWSDLOperation> operations = new LinkedHashSet<SAWSDLOperation>();

	/**
	 * @param name the interface's name.
	 */
	public SAWSDLInterface(QName name)
	{
		super(name);
	}

	/**
	 * @param operation an operation to add.
	 */
	public void addOperation(SAWSDLOperation operation)
	{
		this.operations.add(operation);
	}

	/**
	 * @return the operations, in document order.
	 */
	public Set<SAWSDLOperation> getOperations()
	{
		return this.operations;
	}

	/**
	 * @return the name, the model references and the operations of the interface.
	 */
	@Override
	public String toString()
	{
		String result = "Interface: " + this.name + "\n";
		for (URI modelReference : this.modelReferences)
			result += "sawsdl:modelReference: " + modelReference + "\n";
		for (SAWSDLOperation operation : this.operations)
			result += operation.toString();
		return result;
	}
}
