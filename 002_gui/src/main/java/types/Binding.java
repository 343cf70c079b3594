package types;

/**
 * A WSDL binding and the port type (local name) it binds.
 */
public class Binding {

	private String name;
	private NodeIdentifier nodeIdentifier;
	private String portType;

	/**
	 * @param name the local name of the binding
	 * @param id the identifier of the binding node
	 * @param portType the local name of the bound port type
	 */
	public Binding(String name, NodeIdentifier id, String portType) {
		this.name = name;
		this.nodeIdentifier = id;
		this.portType = portType;
	}

	public String getName() {
		return name;
	}

	public NodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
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
		System.out.println("Binding " + name + " (port type " + portType + ")");
	}
}
