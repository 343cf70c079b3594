package types;

import java.util.ArrayList;

/**
 * A WSDL message and its parts in document order.
 */
public class Message {

	private String name;
	private NodeIdentifier nodeIdentifier;
	private ArrayList<MessageParameter> parameterList = new ArrayList<MessageParameter>();

	/**
	 * @param name the local name of the message
	 * @param id the identifier of the message node
	 */
	public Message(String name, NodeIdentifier id) {
		this.name = name;
		this.nodeIdentifier = id;
	}

	public String getName() {
		return name;
	}

	public NodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	public ArrayList<MessageParameter> getParameterList() {
		return parameterList;
	}
}
