package types;

/**
 * A WSDL binding and the port type (local name) it binds.
 */
public class Binding extends NamedNode {

	private String portType;

	/**
	 * @param name the local name of the binding
	 * @param id the identifier of the binding node
	 * @param portType the local name of the bound port type
	 */
	public Binding(String name, NodeIdentifier id, String portType) {
		super(name, id);
		this.portType = portType;
	}

	/**
	 * @return the local name of the bound port type
	 */
	public String getPortType() {
		return portType;
	}

	/**
	 * Prints the binding and its port type.
	 */
	public void print() {
		System.out.println("Binding " + getName() + " (port type " + portType + ")");
	}
}
