package invocation;

import java.util.ArrayList;

/**
 * InvocationParameter Object contains the Client input parameter.
 */
public class InvokationParameter {
	
	/* Parameter Name */
	private String name;
	
	/* Parameter Type */
	private String type;
	
	/* Client Value of the Element */
	private String value;
	
	/* List of Elements, mostly used when this 
	   parameter is an complex type */
	ArrayList<InvokationParameter> parameterElements;
	
	/**
	 * Creates an InvocationParameter Object including name and type
	 */
	public InvokationParameter(String parName, String parType) {
		name = parName;
		type = parType;
		// The value stays null until setValue is called. Leaf instances are built from it.
		value = null;
		parameterElements = new ArrayList<InvokationParameter>();
	}

	/**
	 * Adds an new InvokationParameter element to the recent element.
	 */
	public boolean addParameterElement(InvokationParameter element) {
		// Elements keep insertion order. createInstance fills array slots in this order.
		return parameterElements.add(element);
	}
	
	/**
	 * Checks wether this parameter has sub elements
	 */
	public boolean isComplex() {
		// A parameter without sub-elements counts as simple, whatever its type.
		if(parameterElements.size()>0) return true;
		return false;
	}
	
	/** 
	 * GETTER AND SETTER
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public ArrayList<InvokationParameter> getParameterElements() {
		return parameterElements;
	}

	public String getType() {
		return type;
	}
}
