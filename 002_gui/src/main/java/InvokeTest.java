/*
 * Parses a provider WSDL, prints its types, and generates Java client classes for it with
 * ClientCreator. It then builds a nested InvokationParameter tree for the "order" operation and
 * passes it to Invoker.test. Parsing runs outside the try block. Any exception from client
 * generation, lookup or invocation is caught and its stack trace printed.
 */
import invocation.InvokationParameter;
import invocation.Invoker;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;

import types.WsdlFile;

import wsdl2java.ClientCreator;

public class InvokeTest{

	public static void main(String[] args) {

		String filename = "testcollections/sawsdl-tc1/wsdl/athena/ProviderSOAPFinal5.wsdl";	
		String [] ns = {"http://provider.example/Provider/"};
		String outputDir = "target/ServiceClients";
		String packagen = "ProviderSOAP";
		String axisHome = "target/lib";
	
		SimpleTypeLookupTable lookup = new SimpleTypeLookupTable();		
		WsdlFileParser parser1 = new WsdlFileParser(filename, lookup);
		parser1.parseWsdl();
	
		WsdlFile wsdl = parser1.getWsdlfile();
	
		wsdl.getTypeList().printList();
	
		try{
			File f = new File(filename);
			// toURL builds a file: URL from the absolute form of the relative path.
			URL wsdlUrl = f.toURL();

			ClientCreator cc = new ClientCreator(wsdlUrl, ns, packagen, outputDir, axisHome);	
			cc.create();
	   
			String serviceName = "Provider";
			String portName = "ProviderSOAP";
	   
			// The endpoint address is read from service "Provider", port "ProviderSOAP" of the
			// parsed WSDL, so these two names must match entries in the file.
			Invoker inv = new Invoker(lookup, wsdl, serviceName, portName, 
			wsdl.getServicelist().get(serviceName).get(portName).getAddress(), "client.ProviderSOAP", outputDir);

			// The operation is chosen before test() is called with its parameters.
			inv.setOperation("order");

			// Each InvokationParameter takes a name and a type name. Leaves get string values with
			// setValue, and compound parameters get children with addParameterElement. The tree
			// built here is orderRequest with orderHeader (buyerInfo, supplierInfo,
			// buyerOrderNumber, orderDate→date→year/month/day) and productsInfo (three
			// productRecord entries).
			InvokationParameter orderHeader = new InvokationParameter("orderHeader", "orderHeader");
			InvokationParameter buyerInfo 	= new InvokationParameter("buyerInfo", "string");
			buyerInfo.setValue("ExampleBuyer");
			InvokationParameter supplierInfo 	= new InvokationParameter("supplierInfo","string");
			supplierInfo.setValue("AMD");
			// The type name is "integer", but the value is still passed as the string "4711".
			InvokationParameter buyerOrderNumber 	= new InvokationParameter("buyerOrderNumber","integer");
			buyerOrderNumber.setValue("4711");
			InvokationParameter orderDate = new InvokationParameter("orderDate", "orderDate");
			InvokationParameter date		= new InvokationParameter("date", "athenaDate");
			InvokationParameter year 		= new InvokationParameter("year", "string");
			year.setValue("2005");
			InvokationParameter month 		= new InvokationParameter("month", "string");
			month.setValue("11");
			InvokationParameter day 		= new InvokationParameter("day", "string");
			day.setValue("11");
			date.addParameterElement(year);
			date.addParameterElement(month);
			date.addParameterElement(day);
			// orderDate wraps date, which holds the year, month and day leaves, adding one more
			// level of nesting.
			orderDate.addParameterElement(date);
	   
			orderHeader.addParameterElement(buyerInfo);
			orderHeader.addParameterElement(supplierInfo);
			orderHeader.addParameterElement(buyerOrderNumber);
			orderHeader.addParameterElement(orderDate);

			InvokationParameter productsInfo = new InvokationParameter("productsInfo", "productsInfoType");
			InvokationParameter productRecord = new InvokationParameter("productRecord", "productRecordType");	   
			InvokationParameter description 	= new InvokationParameter("description", "string");
			description.setValue("K7 CPU");
			InvokationParameter quantity 	= new InvokationParameter("quantity", "string");
			quantity.setValue("15");
			InvokationParameter productRecordPrice = new InvokationParameter("productRecordPrice","string");
			productRecordPrice.setValue("70");
	   	   
			productRecord.addParameterElement(description);
			productRecord.addParameterElement(quantity);
			productRecord.addParameterElement(productRecordPrice);
			productsInfo.addParameterElement(productRecord);

			// The three product records share the same name and type. Each is added as a separate
			// child, so productsInfo ends up holding three repeated productRecord children.
			InvokationParameter productRecord2 = new InvokationParameter("productRecord", "productRecordType");      
			InvokationParameter description2   = new InvokationParameter("description", "string");
			description2.setValue("Aeolus Graphiccard");
			InvokationParameter quantity2      = new InvokationParameter("quantity", "string");
			quantity2.setValue("5");
			InvokationParameter productRecordPrice2 = new InvokationParameter("productRecordPrice","string");
			productRecordPrice2.setValue("40");
	      	      
			productRecord2.addParameterElement(description2);
			productRecord2.addParameterElement(quantity2);
			productRecord2.addParameterElement(productRecordPrice2);
			productsInfo.addParameterElement(productRecord2);
	      
			InvokationParameter productRecord3 = new InvokationParameter("productRecord", "productRecordType");
			InvokationParameter description3 = new InvokationParameter("description", "string");
			description3.setValue("K7N Mainboard");
			InvokationParameter quantity3 = new InvokationParameter("quantity", "string");
			quantity3.setValue("25");
			InvokationParameter productRecordPrice3 = new InvokationParameter("productRecordPrice", "string");
			productRecordPrice3.setValue("50");
	    	   	   
			productRecord3.addParameterElement(description3);
			productRecord3.addParameterElement(quantity3);
			productRecord3.addParameterElement(productRecordPrice3);               
			productsInfo.addParameterElement(productRecord3);

			// orderRequest, of type "order", is the root of the tree and the only element of the
			// list given to test().
			InvokationParameter orderRequest = new InvokationParameter("orderRequest", "order");
      
			orderRequest.addParameterElement(orderHeader);
			orderRequest.addParameterElement(productsInfo);

			ArrayList<InvokationParameter> pars = new ArrayList<InvokationParameter>();
			pars.add(orderRequest);
	
			inv.test(pars);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
