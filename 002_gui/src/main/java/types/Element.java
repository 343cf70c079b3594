package types;

/**
 * A schema element: a particle of a complex type or a top-level element. Its type is a local name,
 * never null: a named type, the name given to its anonymous complex type, or the built-in type an
 * anonymous or named simple type restricts.
 */
public class Element extends NamedNode {

	private String type;
	private int minOccur;
	private int maxOccur;

	/**
	 * @param name the element name
	 * @param type the local type name
	 * @param id the identifier of the element node
	 * @param minOccur minOccurs (default 1)
	 * @param maxOccur maxOccurs (default 1, unbounded is Integer.MAX_VALUE)
	 */
	public Element(String name, String type, NodeIdentifier id, int minOccur, int maxOccur) {
		super(name, id);
		this.type = type;
		this.minOccur = minOccur;
		this.maxOccur = maxOccur;
	}

	public String getType() {
		return type;
	}

	public int getMinOccur() {
		return minOccur;
	}

	public int getMaxOccur() {
		return maxOccur;
	}

	/**
	 * Prints the element with its type and occurrence bounds.
	 */
	public void printElement() {
		String max = maxOccur == Integer.MAX_VALUE ? "unbounded" : String.valueOf(maxOccur);
		System.out.println("  Element " + getName() + " : " + type + " [" + minOccur + ".." + max + "]");
	}
}
