package tools.builders;

import java.io.File;
import java.net.URI;

import org.apache.axis.wsdl.WSDL2Java;

public class StubBuilder {
	private URI wsdlLocation;
	private URI clientPath;	
	private String packageName;	

	
    public static void main(String[] args) {
    	// A sample run; client path and package name must be set before build.
    	String path = "testcollections/sawsdl-tc1/wsdl/athena/ProviderSOAPFinal5.wsdl";
    	StubBuilder b = new StubBuilder(new File(path).toURI());
    	String client_path = "target/clients";
    	b.setClientPath(new File(client_path).toURI());
    	b.setPackageName("ProviderSoap");
    	b.build();    	    	   
    }	

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public URI getClientPath() {
		return clientPath;
	}

	public void setClientPath(URI clientPath) {
		this.clientPath = clientPath;
	}

	public URI getWsdlLocation() {
		return wsdlLocation;
	}

	public void setWsdlLocation(URI wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public StubBuilder(URI loc) {
		wsdlLocation = loc;
		
	}
	public void options() {
		String args[] = {};
		WSDL2Java.main(args);
	}
	
	public void build() {
		// Any exception, including a null client path or package name, ends build and is
		// passed on to the caller unchecked.
		try {
			// Option values are attached to their flags with no space; the WSDL path goes last. -W keeps
			// document-literal parts whole, one argument each as Invoker passes them (unwrapping
			// Retailer6, Axis named a QuotationRequest class that it never wrote).
			String args[] = {"-o"+clientPath.getPath(),
							 "-H",
							 "-W",
							 "-p"+packageName.trim(),
							 wsdlLocation.getPath()};
			WSDL2JavaBuilder.main(args);
		} catch (Exception e) {
			throw new RuntimeException("Stub generation failed for " + wsdlLocation, e);
		}
	}
}
