/*
 * Bundles a service name, an operation name and a list of invocation parameters for one call, and
 * renders them as indented text. The list starts null, so setParameterList must be called before
 * prettyPrint iterates it.
 */
package database;

import invocation.InvokationParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ClientParameter implements Serializable {
	
	private String operationName;
	private ArrayList<InvokationParameter> parameterList;
	private String serviceName;

	
	public ClientParameter(String name, String op) {
		this.serviceName = name;
		this.operationName = op;
		this.parameterList = null;
	}
	
	
	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public ArrayList<InvokationParameter> getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayList<InvokationParameter> parameterList) {
		this.parameterList = parameterList;
	}


	public String getServiceName() {
		return serviceName;
	}


	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}	
	
	
	public String prettyPrint() {
		
		String ret = "Service: " + serviceName + "\tOperation: " + operationName + "\n";
		
		
		Iterator<InvokationParameter> it = parameterList.iterator();
		while(it.hasNext()) {
			InvokationParameter param = it.next();
			ret += printParameter(param, "");
		}
		
		return ret;
	}
	
	
	/**
	 * Recursive. A complex parameter prints "name:type" on its own line, then each sub-element
	 * indented four more spaces. A simple parameter appends a tab and its value. For example, a
	 * complex "a" holding a simple "b" gives "a:T\n    b:U\t v\n".
	 */
	public String printParameter(InvokationParameter param, String shift) {
		
		String ret = shift + param.getName()+":"+param.getType();
		
		
		//If complex type, then iterate over sub elements
		if(param.isComplex()) {

			ret += "\n";
			
			
			Iterator<InvokationParameter> it = param.getParameterElements().iterator();
			while(it.hasNext()) {
				InvokationParameter sub = it.next();			
				ret += printParameter(sub, shift+"    ");
			}
		} else {
			ret += "\t "+param.getValue()+"\n";
		}
		
		return ret;
	}
}
