package types;

/**
 * An attribute of a complex type.
 */
public class Attribute {

	private String name;
	private String type;
	private NodeIdentifier id;

	/**
	 * @param name the attribute name
	 * @param type the local type name
	 * @param id the identifier of the attribute node
	 */
	public Attribute(String name, String type, NodeIdentifier id) {
		this.name = name;
		this.type = type;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public NodeIdentifier getId() {
		return id;
	}
}
