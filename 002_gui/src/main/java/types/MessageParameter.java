package types;

/**
 * A part of a WSDL message. Its type is a local type name: a complex type of the file's TypeList
 * or a simple (built-in) type. A part declared with element= has the type of that element.
 */
public class MessageParameter extends NamedNode {

	private String type;

	/**
	 * @param name the part name
	 * @param id the identifier of the parameter node
	 * @param type the local type name, never null
	 */
	public MessageParameter(String name, NodeIdentifier id, String type) {
		super(name, id);
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
