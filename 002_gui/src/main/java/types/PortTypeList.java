package types;

import java.util.Iterator;

/*
*
* This collection class is used to manage the port types of a WSDL file
* through their name, in document order.
*
*/
public class PortTypeList extends NamedList<PortType> {

	public Iterator<PortType> portTypeIterator() {
		return valueIterator();
	}
}
