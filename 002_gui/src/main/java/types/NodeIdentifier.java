package types;

import java.io.Serializable;

/**
 * Names one node of a parsed WSDL file: the file name, the kind of node (Service, Port, Binding,
 * PortType, Operation, Message, Parameter, ComplexType, Element, Attribute) and the path of names
 * that leads to it, e.g. "BookPricePortType/getBookPrice". Two parses of the same file give equal
 * identifiers, so a node of one parse can be found in the tree of another.
 */
public class NodeIdentifier implements Serializable {

	private String file;
	private String kind;
	private String path;

	/**
	 * @param file the name of the WSDL file
	 * @param kind the kind of node
	 * @param path the names from the enclosing declaration down to the node, joined by "/"
	 */
	public NodeIdentifier(String file, String kind, String path) {
		this.file = file;
		this.kind = kind;
		this.path = path;
	}

	/**
	 * Prints the identifier on a line of its own.
	 */
	public void printNodeIdentifier() {
		System.out.println(toString());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NodeIdentifier)) {
			return false;
		}
		NodeIdentifier other = (NodeIdentifier) o;
		return file.equals(other.file) && kind.equals(other.kind) && path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return (file.hashCode() * 31 + kind.hashCode()) * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return kind + " " + path + " (" + file + ")";
	}
}
