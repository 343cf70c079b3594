/*
 * Parses one WSDL file and prints its model in order: the service list and each service, every
 * binding, and each port type with its operations. For each operation it prints the tokens and the
 * input and output message parameters, then the elements of each complex type and finally the
 * top-level element list. Operation messages are found by name through the message list.
 */
import java.util.ArrayList;
import java.util.Iterator;

import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;

import types.Attribute;
import types.BindingList;
import types.ComplexType;
import types.Element;
import types.ElementList;
import types.Message;
import types.MessageParameter;
import types.Operation;
import types.OperationList;
import types.PortType;
import types.PortTypeList;
import types.Service;
import types.ServiceList;
import types.TypeList;
import types.WsdlFile;

public class ParserTest{

	public static void main(String[] args) {
		String filename = "testcollections/sawsdl-tc1/wsdl/athena/Retailer6.wsdl";
		
		SimpleTypeLookupTable lookup = new SimpleTypeLookupTable();
		WsdlFileParser parser1 = new WsdlFileParser(filename, lookup);
		parser1.parseWsdl();
		
		WsdlFile wsdl = parser1.getWsdlfile();
		
		ServiceList servicelist = wsdl.getServicelist();
		servicelist.printList();

	//
	// print Services
	//
		
		Iterator<Service> it = servicelist.serviceIterator();
		while(it.hasNext()){
			Service s = it.next();
			s.print();	
		}
	
    	BindingList bindings = wsdl.getBindings();

		Iterator<String> iterator = bindings.keySet().iterator();
		// Each binding name from the key set is looked up again with get to reach the binding
		// itself.
		while(iterator.hasNext()){
			bindings.get(iterator.next()).print();
		}
		
	//
	//print PortTypes
	//
		
		PortTypeList porttypes = wsdl.getPorttypelist();
		
		Iterator<PortType> it1 = porttypes.portTypeIterator();
		while(it1.hasNext()){
			PortType pt = it1.next();
			// The port type's identifier is printed first, followed by the operations nested under
			// it.
			pt.getNodeIdentifier().printNodeIdentifier();
	
			OperationList operations = pt.getOperationlist();
			Iterator<Operation> ito = operations.operationIterator();
			while(ito.hasNext()){
				Operation op = ito.next();
				op.getNodeIdentifier().printNodeIdentifier();
	
				// Prints the name tokens stored on the operation.
				op.getToken().printTokens();
	
				// An operation may lack an input or an output. The null checks skip the missing
				// side, so only messages that are present get looked up.
				if(op.getInput() != null){
					// getInput() yields the name used to look up the Message in the file's message
					// list.
					Message input = wsdl.getMessageList().getMessage(op.getInput());
	
					op.getInputId().printNodeIdentifier();
	
					Iterator<MessageParameter> parit = input.getParameterList().iterator();
	
					while(parit.hasNext()){
						MessageParameter parameter = parit.next();
						parameter.getNodeIdentifier().printNodeIdentifier();
					}
				}
	
				if(op.getOutput() != null){
					Message output = wsdl.getMessageList().getMessage(op.getOutput());
					
					op.getOutputId().printNodeIdentifier();
					
					Iterator<MessageParameter> parit = output.getParameterList().iterator();
	
					while(parit.hasNext()){
						MessageParameter parameter = parit.next();
						parameter.getNodeIdentifier().printNodeIdentifier();
					}
				}
	
			}
		}
	
		//
		// Print parameter and attribute list
		//
		
		TypeList types = wsdl.getTypeList();
		
		Iterator<String> it2 = types.nameIterator();
		while(it2.hasNext()){
			String name = it2.next();
					
			// Each name from nameIterator is looked up in the same TypeList to get its
			// ComplexType.
			ComplexType type = types.getType(name);
	
			ArrayList<Element> elli = type.getElementList();
			Iterator<Element> elit = elli.iterator();
			
			while(elit.hasNext()){
				Element ele = elit.next() ;
				ele.getNodeIdentifier().printNodeIdentifier();
			}
					
			if(type.hasAttributes()){
				Iterator<Attribute> atit = type.attributeIterator();
				
				while(atit.hasNext()){
					Attribute attribute = atit.next();
				}
			}
								
		}	


		// Top-level elements are printed separately from the elements nested inside complex types
		// above.
		ElementList elements = wsdl.getElementlist();

		Iterator<Element> it3 = elements.elementIterator();
		while(it3.hasNext()){
			Element el = it3.next();
			el.printElement();
		}


	}
}
