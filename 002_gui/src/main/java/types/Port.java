package types;

import java.net.URL;

/**
 * A port of a WSDL service: its binding (local name) and its address.
 */
public class Port extends NamedNode {

	private String binding;
	private URL address;

	/**
	 * @param name the local name of the port
	 * @param id the identifier of the port node
	 * @param binding the local name of the port's binding
	 * @param address the port's address, never null
	 */
	public Port(String name, NodeIdentifier id, String binding, URL address) {
		super(name, id);
		this.binding = binding;
		this.address = address;
	}

	/**
	 * @return the local name of the binding
	 */
	public String getBinding() {
		return binding;
	}

	/**
	 * @return the address of the port (the location of its soap:address)
	 */
	public URL getAddress() {
		return address;
	}
}
