package types;

/**
 * The content of one WSDL 1.1 file as read by parser.WsdlFileParser: services, bindings, port
 * types, messages, the complex types and top-level elements of its schemas, and the operations of
 * all port types. Every list is keyed by local names (prefixes stripped).
 */
public class WsdlFile {

	private ServiceList servicelist = new ServiceList();
	private BindingList bindings = new BindingList();
	private PortTypeList porttypelist = new PortTypeList();
	private MessageList messageList = new MessageList();
	private TypeList typeList = new TypeList();
	private ElementList elementlist = new ElementList();
	private OperationList operationlist = new OperationList();
	private String targetNameSpace = "";

	/**
	 * @return the services of the file
	 */
	public ServiceList getServicelist() {
		return servicelist;
	}

	/**
	 * @return the bindings of the file
	 */
	public BindingList getBindings() {
		return bindings;
	}

	/**
	 * @return the port types of the file
	 */
	public PortTypeList getPorttypelist() {
		return porttypelist;
	}

	/**
	 * @return the messages of the file
	 */
	public MessageList getMessageList() {
		return messageList;
	}

	/**
	 * @return the complex types of the file, anonymous ones under the names the parser gave them
	 */
	public TypeList getTypeList() {
		return typeList;
	}

	/**
	 * @return the top-level schema elements of the file
	 */
	public ElementList getElementlist() {
		return elementlist;
	}

	/**
	 * @return the operations of all port types
	 */
	public OperationList getOperationlist() {
		return operationlist;
	}

	/**
	 * @return the target namespace of the definitions ("" if none)
	 */
	public String getTargetNameSpace() {
		return targetNameSpace;
	}

	/**
	 * @param targetNameSpace the target namespace of the definitions
	 */
	public void setTargetNameSpace(String targetNameSpace) {
		this.targetNameSpace = targetNameSpace;
	}
}
