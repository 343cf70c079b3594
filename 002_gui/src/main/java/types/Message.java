package types;

import java.util.ArrayList;

/**
 * A WSDL message and its parts in document order.
 */
public class Message extends NamedNode {

	private ArrayList<MessageParameter> parameterList = new ArrayList<MessageParameter>();

	/**
	 * @param name the local name of the message
	 * @param id the identifier of the message node
	 */
	public Message(String name, NodeIdentifier id) {
		super(name, id);
	}

	public ArrayList<MessageParameter> getParameterList() {
		return parameterList;
	}
}
