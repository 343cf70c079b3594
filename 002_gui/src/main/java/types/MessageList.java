package types;

import java.util.LinkedHashMap;

/*
*
* This collection class is used to manage messages through their name.
*
*/
public class MessageList {

	private LinkedHashMap<String, Message> messages;

	public MessageList() {
		messages = new LinkedHashMap<String, Message>();
	}

	/**
	 * @return the message of that name, or null
	 */
	public Message getMessage(String name) {
		return messages.get(name);
	}

	public Message put(String key, Message value) {
		return messages.put(key, value);
	}

}
