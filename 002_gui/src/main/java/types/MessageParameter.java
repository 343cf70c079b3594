package types;

/**
 * A part of a WSDL message. Its type is a local type name: a complex type of the file's TypeList
 * or a simple (built-in) type. A part declared with element= has the type of that element.
 */
public class MessageParameter {

	private String name;
	private NodeIdentifier nodeIdentifier;
	private String type;

	/**
	 * @param name the part name
	 * @param id the identifier of the parameter node
	 * @param type the local type name, never null
	 */
	public MessageParameter(String name, NodeIdentifier id, String type) {
		this.name = name;
		this.nodeIdentifier = id;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public NodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	public String getType() {
		return type;
	}
}
