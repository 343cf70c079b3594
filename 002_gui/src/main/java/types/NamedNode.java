package types;

/**
 * The base of the named nodes of a parsed WSDL file: the local name of the node and its
 * identifier.
 */
public class NamedNode {

	private String name;
	private NodeIdentifier nodeIdentifier;

	/**
	 * @param name the local name of the node
	 * @param id the identifier of the node
	 */
	public NamedNode(String name, NodeIdentifier id) {
		this.name = name;
		this.nodeIdentifier = id;
	}

	/**
	 * @return the local name of the node
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the identifier of the node
	 */
	public NodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}
}
