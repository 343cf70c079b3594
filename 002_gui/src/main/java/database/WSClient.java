/*
 * Describes a generated web-service client, with its name, path, package and target service, and
 * starts invocations against that service. invoke builds an Invoker from the service's WSDL file
 * and the client location, stores it, and runs it on a new thread so the caller is not blocked.
 * run() invokes the most recently stored Invoker again when this object itself is used as a
 * Runnable. The invoker field is transient, so after deserialization it is null until invoke is
 * called again.
 */
package database;

import invocation.Invoker;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

import parser.SimpleTypeLookupTable;

public class WSClient implements Serializable, Runnable {

	private String clientName;
	private WebService serviceDescription;
	private String clientPath;
	private String clientPackage;
	private ArrayList<WebService> lastService;
	// the last invocation (Axis stubs): not saved with the database
	private transient Invoker dynamicInvoker;
	private boolean useProxy;
	
	public WSClient() {
		this.clientName = "*not set*";
		this.clientPath = "*not set*";
		this.clientPackage = "*not set*";
		this.serviceDescription = null;
		this.lastService = new ArrayList<WebService>();
		this.useProxy = true;
	}
	
	
	/**
	 * Unlike the no-argument constructor, this leaves lastService null until setLastService is
	 * called.
	 */
	public WSClient(String name, WebService serv, String path, String cl) {
		this.clientName = name;
		this.serviceDescription = serv;
		this.clientPath = path;
		this.clientPackage = cl;
		this.useProxy = true;
	}
	
	
	
	public String getClientPackage() {
		return clientPackage;
	}

	public void setClientPackage(String clientPackage) {
		this.clientPackage = clientPackage;
	}

	public String getClientPath() {
		return clientPath;
	}

	public void setClientPath(String clientPath) {
		this.clientPath = clientPath;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String implName) {
		this.clientName = implName;
	}

	public WebService getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(WebService webService) {
		this.serviceDescription = webService;
	}
	
	
	private String getClassName(String filename)
    {
        if (!filename.toLowerCase().endsWith(".class")) {
            return filename;
        }
        return filename.substring(0, filename.lastIndexOf("."));
    }
	
	
	/**
	 * Requires serviceDescription to be set. The method returns as soon as the thread starts, and
	 * the call itself runs inside the Invoker on that thread.
	 */
	public void invoke(String service_name, String port_name, String operation, URL inv_url, ClientParameter parameters) {		

        Invoker inv = new Invoker(new SimpleTypeLookupTable(), this.serviceDescription.getWsdlFile(), service_name, port_name, inv_url, clientPackage, clientPath);

        inv.setOperation(operation);                                

        //Parameters
        inv.setParameter(parameters.getParameterList());

		//Run the invocation in a new thread
        dynamicInvoker = inv;
        // A final local is needed because the anonymous Runnable can only capture final variables.
        final Invoker toRun = inv;
        (new Thread(new Runnable() { public void run() { toRun.invoke(); } })).start();	
	}

	
	
	@Override
	public void run() {
        // Does nothing until invoke has stored an Invoker.
        if (dynamicInvoker!=null) {
            dynamicInvoker.invoke();
        }		
	}
	
	
	public String prettyPrint() {
		
		String ret = "Client name    :    " + this.clientName;
		ret += "\nClient path    :    " + this.clientPath;
		ret += "\nClient package :    " + this.clientPackage;
		ret += "\nUse proxy      :    " + this.useProxy + "\n";
		
		// Requires serviceDescription to be set, since its own prettyPrint output is appended
		// here.
		ret += this.serviceDescription.prettyPrint();
		
		return ret;
	}


	public boolean isUseProxy() {
		return useProxy;
	}


	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}


	public ArrayList<WebService> getLastService() {
		return lastService;
	}


	public void setLastService(ArrayList<WebService> lastService) {
		this.lastService = lastService;
	}	
}
