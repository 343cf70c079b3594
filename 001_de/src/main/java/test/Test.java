/*
 * Registers each entry of the directory named by the first argument with a registry that holds an
 * OWL ontology handler, then prints the service count, each service's source and the registry's
 * string form.
 */
package test;

import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.sawsdl.SAWSDLService;

import java.io.File;

public class Test
{
	public static void main(String[] args)
	{
		// A missing argument or any failed registration lands in the catch below, which ends the
		// whole run.
		try
		{
			File wsdlDir = new File(args[0]);
			ServiceRegistry reg = new ServiceRegistry();
			
			//add ontology handler
	  	reg.addOntologyHandler(new OWLHandler());
	  	
	  	//register wsdls
	  	for (File wsdlFile : wsdlDir.listFiles())
	  	{
	  		System.out.println("REGISTER: "+wsdlFile.toURI());
	  		reg.registerServices(wsdlFile.toURI());
	  	}
			
	  	System.out.println("NUMBER OF SERVICES: "+reg.getAllRegisteredServices()
					.size());
			System.out.println("SERVICES:\n--------");
			for (SAWSDLService srv : reg.getAllRegisteredServices())
			{
				System.out.println(srv.getSource());
			}
	  	
			System.out.println("REGISTRY:\n--------");
			System.out.println(reg.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
