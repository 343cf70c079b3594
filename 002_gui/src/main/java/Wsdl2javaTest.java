/*
 * Generates Java client classes for ProviderSOAPFinal5.wsdl with ClientCreator, given a namespace
 * array, package name, output directory and library directory. Any exception is printed.
 */
import java.io.File;
import java.net.URL;

import wsdl2java.ClientCreator;

public class Wsdl2javaTest{

	public static void main(String[] args) {
	
		String filename = "testcollections/sawsdl-tc1/wsdl/athena/ProviderSOAPFinal5.wsdl";	
		String [] ns = {"http://provider.example/Provider/"};
		String outputDir = "target/WebServiceMatcher_5.2";
		String packagen = "ProviderSOAP";
		String axisHome = "target/lib";
		
		try{
			File f = new File(filename);
			// toURL turns the relative path into a file: URL via its absolute form.
			URL wsdlUrl = f.toURL();
		
			ClientCreator cc = new ClientCreator(wsdlUrl, ns, packagen, outputDir, axisHome);
			cc.create();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
