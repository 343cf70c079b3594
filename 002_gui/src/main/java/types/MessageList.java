package types;

/*
*
* This collection class is used to manage messages through their name.
*
*/
public class MessageList extends NamedList<Message> {

	/**
	 * @return the message of that name, or null
	 */
	public Message getMessage(String name) {
		return get(name);
	}
}
