package types;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A complex type of a schema: its elements (sequence, all and choice flattened in document order,
 * the elements of an extended base type first) and its attributes.
 */
public class ComplexType extends NamedNode {

	private ArrayList<Element> elementList = new ArrayList<Element>();
	private ArrayList<Attribute> attributeList = new ArrayList<Attribute>();

	/**
	 * @param name the type name (for an anonymous type the name the parser gave it)
	 * @param id the identifier of the type node
	 */
	public ComplexType(String name, NodeIdentifier id) {
		super(name, id);
	}

	public ArrayList<Element> getElementList() {
		return elementList;
	}

	/**
	 * Adds an attribute of the type.
	 */
	public void addAttribute(Attribute attribute) {
		attributeList.add(attribute);
	}

	public boolean hasAttributes() {
		return !attributeList.isEmpty();
	}

	public Iterator<Attribute> attributeIterator() {
		return attributeList.iterator();
	}
}
