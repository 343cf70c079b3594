/*
 * Mediates a SOAP call between a client of the requirements service and the candidate service
 * mapped to it. The constructor works out the candidate operation, the candidate service name and
 * the endpoint from the Mapping tree, and the later calls use these values. The two transform
 * methods build a template message from a WSDL and pass it to a transformer together with the
 * incoming message and the mapping. replaceHostname and replaceEndpoint rewrite HTTP header text.
 * When a frame is given, it shows each message as a tree before and after it is transformed.
 */
package tools.builders;

import database.WebService;

import gui.mapping.SoapMappingFrame;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import mapping.Mapping;

import tools.paintabletree.PaintableTreeNode;

import transformator.InputMessageTransformator;
import transformator.OutputMessageTransformator;
import transformator.SOAPMessageGenerator;

public class SoapMappingHandler {
	private WebService serviceRequirements, serviceCandidate;
	private String requirementsServiceName;
	private String candidateServiceName;
	private String operationCandidate, operationRequirements;
	private SoapMappingFrame displayFrame;
	private Mapping nodeMapping;
	private URL endpointURL;
	
	/**
	 * The frame is null here, so the transforms display nothing.
	 */
	public SoapMappingHandler(Mapping map, String req_op, WebService req_ser, WebService cand_ser, String req_ser_name) {
		this(map, req_op, req_ser, cand_ser, req_ser_name, null);   
	}
	
	public SoapMappingHandler(Mapping map, String req_op, WebService req_ser, WebService cand_ser, String req_ser_name, SoapMappingFrame display) {
		nodeMapping			   = map;
		requirementsServiceName= req_ser_name;
		operationRequirements  = req_op;
		
		serviceRequirements    = req_ser;
		serviceCandidate	   = cand_ser;
		
		displayFrame		   = display;
		
		// The candidate operation is whatever the mapping pairs with the requirements operation,
		// or null if no mapping names it.
		operationCandidate     = getMappingForOperation(operationRequirements, true);	
		candidateServiceName   = nodeMapping.getMappingForRequirement(requirementsServiceName).getCandidateName();
		
		// The endpoint is fixed here from the candidate WSDL's entry for that operation, and
		// replaceEndpoint builds on it.
		endpointURL            = serviceCandidate.getLocationForOperation(operationCandidate);
	}
	
	public String prettyPrint() {
		String ret = "SOAPMappingHandler : \n";
		ret += "Requirements: " + requirementsServiceName + "\n";
		ret += "Candidate   : " + candidateServiceName + "\n";
		ret += "Req_OP      : " + operationRequirements + "\n";
		ret += "Cand_OP     : " + operationCandidate + "\n";
		return ret;
	}
	
	public String replaceHostname(String msg, String new_host) {
		// Keeps the text before "Host:" and from "Cache-Control:" on, putting one new Host line in
		// between, so Host must come first; if either marker is missing, indexOf gives -1 and
		// substring throws.
		String part1 = msg.substring(0, msg.indexOf("Host:"));
		String part2 = msg.substring(msg.indexOf("Cache-Control:"), msg.length());
		return part1 + "Host: " + new_host + "\n" + part2;
	}
	/**
	 * Builds a header for the candidate: new POST and Host lines, then the text from the first
	 * "content" up to "host:" and from "cache" up to "content-length", found ignoring case, then a
	 * fresh Content-Length and the blank line that ends the header.
	 */
	public String replaceEndpoint(String header, int content_length) {
		// getPort() is -1 when the URL names no port, and then no port is written.
		String post = "POST " + endpointURL.getPath() + " HTTP/1.0\n";
		String host = "Host: " + endpointURL.getHost() + (endpointURL.getPort() != -1 ? ":" + endpointURL.getPort() : "") + "\n";
		// A missing marker or one out of order makes substring throw.
		String part1 = header.substring(header.toLowerCase().indexOf("content"), header.toLowerCase().indexOf("host:"));		
		String part2 = header.substring(header.toLowerCase().indexOf("cache"), header.toLowerCase().indexOf("content-length"));

		String part3 = "Content-Length: " + content_length +"\n\n";
		return post + part1 + host + part2 + part3;
	}
	
	public URL getEndpointURL() {
		return endpointURL;
	}
	
	// the operation mappings lie five levels below the service mapping
	private Iterator<Mapping> getOperationMappingList(Mapping map) {
		ArrayList<Mapping> list = new ArrayList<Mapping>();
		list.add(map);
		list = getChildren(list);
		list = getChildren(list);
		list = getChildren(list);
		list = getChildren(list);
		list = getChildren(list);		
		
		return list.iterator();		
	}
	
	private void printList(ArrayList<Mapping > list) {
		Iterator<Mapping > it = list.iterator();
		while (it.hasNext()){
			Mapping  mapping = it.next();
		}
	}
	
	/**
	 * Goes one level down: for each mapping it takes the element at index 0 and collects
	 * everything its mappingIterator yields, in order; an empty list gives an empty list.
	 */
	private ArrayList<Mapping> getChildren(ArrayList<Mapping> list) {
		ArrayList ret = new ArrayList();
		Iterator<Mapping> it = list.iterator();
		while (it.hasNext()) {
			Iterator<Mapping> childIterator = it.next().get(0).mappingIterator();
			while (childIterator.hasNext()) {
				Mapping map = childIterator.next();
				ret.add(map);
			}
		}
		return ret;		
	}
	
	/**
	 * Returns the opposite name of the first match in tree order: when request is true it matches
	 * requirement names and returns the candidate name, otherwise the reverse; it returns null
	 * when nothing matches.
	 */
	private String getMappingForOperation(String op_name, boolean request) {
		Iterator<Mapping> it = getOperationMappingList(nodeMapping);
		while (it.hasNext()) {
			Mapping map = it.next();
			if (request) {
				if (map.getRequirementsName().equals(op_name)) {
					return map.getCandidateName();
				}				
			} else {
				if (map.getCandidateName().equals(op_name)) {
					return map.getRequirementsName();
				}
			}
		}
		return null;
	}

	public String transformClientMessage(String msg) {
		// the client's message must be converted to the candidate's format
			if (displayFrame != null) {
				// The incoming tree is shown before transforming, so it appears even when no
				// template can be made.
				PaintableTreeNode node = TreeBuilder.buildSoapTreeFromString(msg);
				displayFrame.setClientOTree(node);
			}
			// The template is the candidate operation's message generated from the candidate WSDL,
			// and the transformer fills it from the client message.
			SOAPMessageGenerator gen = new SOAPMessageGenerator(serviceCandidate.getWsdlFile());
			String out_msg = gen.getMessageasString(operationCandidate, false);
			String trans_message = null;
			if (out_msg != null) {
				InputMessageTransformator trans = new InputMessageTransformator(out_msg,msg, nodeMapping, false);
				trans_message = trans.getTransformedMessageasString();		
				if (displayFrame != null) {
					PaintableTreeNode node = TreeBuilder.buildSoapTreeFromString(trans_message);
					displayFrame.setClientTTree(node);
				}			
			}
		return trans_message;		
	}
	
	public String transformServiceMessage(String msg) {
		// the service's message must be converted to the client's format
		if (displayFrame != null) {
			PaintableTreeNode node = TreeBuilder.buildSoapTreeFromString(msg);
			displayFrame.setServiceOTree(node);
		}
			// This direction uses the requirements WSDL and operation, and passes the service
			// message before the template.
			SOAPMessageGenerator gen = new SOAPMessageGenerator(serviceRequirements.getWsdlFile());
			String out_msg = gen.getMessageasString(operationRequirements, true);
			String trans_message = null;
			if (out_msg != null) {
				OutputMessageTransformator trans = new OutputMessageTransformator(msg, out_msg, nodeMapping,  true);
				trans_message = trans.getTransformedMessageasString();		
				if (displayFrame != null) {
					PaintableTreeNode node = TreeBuilder.buildSoapTreeFromString(trans_message);
					displayFrame.setServiceTTree(node);
				}			
			}
		return trans_message;
	}

	public String getCandidateServiceName() {
		return candidateServiceName;
	}

	/**
	 * Only the stored name changes; the endpoint and operation set in the constructor stay the
	 * same.
	 */
	public void setCandidateServiceName(String candidateServiceName) {
		this.candidateServiceName = candidateServiceName;
	}

	public String getOperationCandidate() {
		return operationCandidate;
	}

	public String getOperationRequirements() {
		return operationRequirements;
	}

	public WebService getServiceCandidate() {
		return serviceCandidate;
	}

	public WebService getServiceRequirements() {
		return serviceRequirements;
	}
}
