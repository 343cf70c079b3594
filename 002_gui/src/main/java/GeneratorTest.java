/*
 * Parses one WSDL file and prints the SOAP message that SOAPMessageGenerator builds for its
 * "quotation" operation.
 */
import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;

import transformator.SOAPMessageGenerator;

import types.WsdlFile;

public class GeneratorTest{
	
	public static void main(String[] args){
		String filename = "testcollections/sawsdl-tc1/wsdl/athena/Retailer6.wsdl";
		
		SimpleTypeLookupTable lookup = new SimpleTypeLookupTable();
		WsdlFileParser parser1 = new WsdlFileParser(filename, lookup);
		// The parser is run with parseWsdl() before getWsdlfile() is called, the same order used
		// by every parsing program here.
		parser1.parseWsdl();
		
		WsdlFile wsdl = parser1.getWsdlfile();
		
		String operationName = "quotation";
		
		SOAPMessageGenerator gen = new SOAPMessageGenerator(wsdl);
		System.out.println(gen.getMessageasString(operationName, true));
	}	
}
