package types;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A WSDL service with its ports, keyed by port name in document order.
 */
public class Service extends NamedNode {

	private LinkedHashMap<String, Port> ports = new LinkedHashMap<String, Port>();

	/**
	 * @param name the local name of the service
	 * @param id the identifier of the service node
	 */
	public Service(String name, NodeIdentifier id) {
		super(name, id);
	}

	/**
	 * @return the ports of the service by name
	 */
	public Map<String, Port> getPorts() {
		return ports;
	}

	/**
	 * @param portName the name of a port
	 * @return the port, or null if the service has no port of that name
	 */
	public Port get(String portName) {
		return ports.get(portName);
	}

	/**
	 * Adds a port under its name.
	 */
	public void addPort(Port port) {
		ports.put(port.getName(), port);
	}

	/**
	 * Prints the service with its ports, their bindings and addresses.
	 */
	public void print() {
		System.out.println("Service " + getName());
		Iterator<Port> it = ports.values().iterator();
		while (it.hasNext()) {
			Port port = it.next();
			System.out.println("  Port " + port.getName() + " (binding " + port.getBinding() + ") at " + port.getAddress());
		}
	}
}
