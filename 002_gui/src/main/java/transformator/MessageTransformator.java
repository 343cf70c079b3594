package transformator;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import mapping.Mapping;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import parser.Parser;

/**
 * This Class is responsible for the Transformation, it takes the candidate and requirement message
 * and fills the candidate message with the contents of the requirement message.
 */
public class MessageTransformator{	
	
	// document to parse candidate message in to
	private Document candidateMessage;
	// document to parse requirement message in to - needed as filling base for candidate
	private Document requirementMessage;
	// mapping of candidate and requirement message names.
	private Mapping mapping;
	private String body = "SOAP-ENV:Body";
	/**
	 * Direction flag. When false, mapping lookups go by candidate name and requirement nodes are
	 * found by requirementsName. When true, lookups go by requirement name and nodes are found by
	 * candidateName. The boolean-flag constructor leaves it at its default false.
	 */
	private boolean output;

	/**
	 * Creates a MessageTransformator, read out the given data and prepares the transformation.
	 * @param candidateName - name/path of the candidate message file
	 * @param requirementName - name/path of the requirement message file
	 * @param serviceMapping - mapping used for transformation
	 */
	public MessageTransformator(String candidateName,String requirementName,Mapping serviceMapping){
		
		//open candidate file in a dom tree
		Parser parser = new Parser(candidateName);
		candidateMessage = parser.getDomTree();

		//open requirement file in a dom tree
		parser = new Parser(requirementName);
		requirementMessage = parser.getDomTree();
		
		mapping = serviceMapping;
		output = false; //candidate->requirement
	}

	/**
	 * Creates a MessageTransformator, read out the given data and prepares the transformation.
	 * @param candMessage - candidate message as string
	 * @param reqMessage - requirement message as string
	 * @param serviceMapping - mapping used for transformation
	 * @param bool - dummy, used to overload the constructor	
	 */
	public MessageTransformator(String candMessage,String reqMessage,Mapping serviceMapping, boolean bool){
		//parse candidate message in a dom tree
		InputSource candidate = new InputSource(new StringReader(candMessage));
		Parser parser = new Parser(candidate);		
		candidateMessage = parser.getDomTree();
		
		//parse requirement message in a dom tree
		InputSource requirement = new InputSource(new StringReader(reqMessage));
		parser = new Parser(requirement);
		requirementMessage = parser.getDomTree();

		
		mapping = serviceMapping;
	}
	
	/**
	 * Start to perform the transformation.
	 * Takes the first operation of the candidate and tries to find
	 * the mapping of it and the operation of the requirement message.
	 * If the requirement operation and the candidate operation mapping(requirementsName) equal
	 * the recursive transform method is called with candidate, requirement and candidate operation node.
	 * In output direction the mapping is looked up by requirement name and compared with the candidate name.
	 */
	public void transform(){
	    // Only the first element under each body is used. If the names do not match through the
	    // mapping, nothing is changed.
	    Node candidateOperationNode  = this.getFirstElementChild(getMessageBody(candidateMessage));
	    Node requirementOperationNode  = this.getFirstElementChild(this.getMessageBody(requirementMessage));
	    if(!output){	    
	    	Mapping operationMapping = mapping.getMappingForCandidate(candidateOperationNode.getLocalName());
	    	if(operationMapping != null && requirementOperationNode.getLocalName().equals(operationMapping.getRequirementsName())){
	    		this.transformNode(candidateOperationNode, requirementOperationNode,operationMapping);
	    	}
	    }
	    else{
	    	// In output direction the roles swap. The candidate operation's name is looked up as a
	    	// requirement name, and the requirement operation must carry the mapping's candidate
	    	// name.
	    	Mapping operationMapping = mapping.getMappingForRequirement(candidateOperationNode.getLocalName());
	    	if(operationMapping != null && requirementOperationNode.getLocalName().equals(operationMapping.getCandidateName())){
	    		this.transformNode(candidateOperationNode, requirementOperationNode,operationMapping);
	    	}
	    }
	    
	}
	
	/**
	 * Method to transform the documents recursively.
	 * The Method is called with the current node and its mapping and tries to find the child nodes of both mapping.
	 * Element children are handled depth first; an element with only a text child gets the text of its requirement node.
	 * Repeated requirement elements cause the candidate element to be cloned and filled once per occurrence.
	 * @param candidateNode Node of the message handled as candidate
	 * @param requirementNode Node of the message handled as requirement
	 * @param currentMapping The mapping of the candidate node, must fit the node itself
	 */
	private void transformNode(Node candidateNode, Node requirementNode, Mapping currentMapping){
		
		// Nodes that are not elements are left untouched.
		switch ( candidateNode.getNodeType() ) {  
	        case Node.ELEMENT_NODE:
	            NodeList children = candidateNode.getChildNodes();
	            //if a element has only one child and this child is a textnode call transformTextNode
	            if( children.getLength() == 1 && children.item(0).getNodeType() == Node.TEXT_NODE ){
	            	this.transformTextNode(candidateNode, requirementNode, currentMapping);	 
	            }else{	   
	            	if(!output){
			            // Holds the requirement name handled last. A following candidate element
			            // mapped to the same name is skipped, because the repetition step below
			            // has already created its copies. The initial " " lets the first child
			            // through.
			            String requirementPartner = " ";
			            // getChildNodes is live, so the length is taken before the loop and
			            // copies appended during it are not visited again.
			            for (int i =0, childCount = children.getLength(); i < childCount ; i++) {
							if(children.item(i).getNodeType() == Node.ELEMENT_NODE){
								Node candNode = children.item(i);
			            		Mapping childMapping = currentMapping.getMappingForCandidate(candNode.getLocalName());
								if(childMapping != null && !requirementPartner.equals(childMapping.getRequirementsName())){
					                // The search goes depth first over the whole subtree,
					                // returning the first match at any depth, or requirementNode
					                // itself.
					                Node requirementChild = findRequirementMessageNode(requirementNode,childMapping.getRequirementsName()); 
					                if(requirementChild == null){
					                	continue;
					                }
					                
					                this.transformNode(candNode, requirementChild,childMapping);	                    
					                // Repeated requirement elements are handled here. For each
					                // later sibling with the first occurrence's local name, a deep
					                // copy of the filled candidate element is appended and
					                // refilled from it. At most getCandidatemaxoccur - 1 siblings are
					                // checked. Example: three requirement items and a maximum of 5
					                // give two copies.
					                if(childMapping.getRequirementmaxoccur() > 1){	
					                    // hlp stays on the first occurrence, so every sibling is
					                    // compared against that name while requirementChild
					                    // advances.
					                    Node hlp = requirementChild;
					                    Node reqSibling;
					                    for(int j = 0; j < childMapping.getCandidatemaxoccur() - 1; j ++ ){
					                    	reqSibling = sibling(requirementChild);
					                    	if(reqSibling == null){
					                    		break;
					                    	}
					                    	// A sibling with a different name gets no copy, but it
					                    	// still uses up one iteration.
					                    	if(reqSibling.getLocalName().equals(hlp.getLocalName())){
					            				Node candNodeCopy = candNode.cloneNode(true);
					            				//the copy is appended as last child of the candidate's parent
					            				candNode.getParentNode().appendChild(candNodeCopy);
					            				transformNode(candNodeCopy, reqSibling,childMapping);
					                    	}
					                    	requirementChild = reqSibling;
					                    }    
					                }
					                requirementPartner = childMapping.getRequirementsName();		                  
		    	    }
			        }
	            }
	            }
	            else{
	            	// Same walk as above, with the names swapped: children are looked up by
	            	// requirement name, and partners are found and remembered by candidate name.
	            	String requirementPartner = " ";
		            for (int i =0, childCount = children.getLength(); i < childCount ; i++) {
						if(children.item(i).getNodeType() == Node.ELEMENT_NODE){
							Node candNode = children.item(i);
		            		Mapping childMapping = currentMapping.getMappingForRequirement(candNode.getLocalName());
							if(childMapping != null && !requirementPartner.equals(childMapping.getCandidateName())){
				                // Depth-first search for the first node carrying the mapping's
				                // candidate name.
				                Node requirementChild = findRequirementMessageNode(requirementNode,childMapping.getCandidateName()); 
				                if(requirementChild == null){
				                	continue;
				                }
				                
				                this.transformNode(candNode, requirementChild,childMapping);	                    
				                // Repeated elements are handled as in the other branch: same-named
				                // later siblings each get an appended, refilled copy, with at most
				                // getCandidatemaxoccur - 1 checked.
				                if(childMapping.getRequirementmaxoccur() > 1){	
				                    Node hlp = requirementChild;
				                    Node reqSibling;
				                    for(int j = 0; j < childMapping.getCandidatemaxoccur() - 1; j ++ ){
				                    	reqSibling = sibling(requirementChild);
				                    	if(reqSibling == null){
				                    		break;
				                    	}
				                    	// Siblings are compared with the first occurrence's name.
				                    	// A different name gives no copy but uses up one
				                    	// iteration.
				                    	if(reqSibling.getLocalName().equals(hlp.getLocalName())){
				            				Node candNodeCopy = candNode.cloneNode(true);
				            				//the copy is appended as last child of the candidate's parent
				            				candNode.getParentNode().appendChild(candNodeCopy);
				            				transformNode(candNodeCopy, reqSibling,childMapping);
				                    	}
				                    	requirementChild = reqSibling;
				                    }    
				                }
				                requirementPartner = childMapping.getCandidateName();		                  
	    	    }
		        }
	            }
	            }
	            }
		            break;
	      	default: 
	      		
	      		break;
		}

	}
	/**
	 * The method is called when a candidate element has only one text child.
	 * It then retrieves the textcontent of the requirement element and transfers it into the candidate text node.
	 * Two options to get the requirement textnode are possible.
	 * First if the requirement element has only one text child, its text content is taken.
	 * Otherwise the element mapping of the current mapping is used and
	 * the node which name is equal to the mappings requirements name (candidate name in output direction) is taken.
	 * @param candidateNode - node to be filled with the requirement content
	 * @param requirementNode - node representing the requirement
	 * @param currentMapping - mapping node of the candidate, must fit to the candidate
	 * @pre candidate is an element node with only one text node as child
	 */
	private void transformTextNode(Node candidateNode, Node requirementNode,Mapping currentMapping){

		String requirementValue = null;
		NodeList requirementChildren = requirementNode.getChildNodes();
		// If the requirement element holds only text, that text is taken. Otherwise the element
		// mapping's requirement name, or its candidate name in output direction, is searched below it.
		if(requirementChildren.getLength() == 1 && requirementChildren.item(0).getNodeType() == Node.TEXT_NODE ){
			requirementValue = requirementNode.getTextContent();
		}else{
			Mapping childMapping = currentMapping.getElementMapping();
			Node requirementChild = findRequirementMessageNode(requirementNode,output ? childMapping.getCandidateName() : childMapping.getRequirementsName());
			requirementValue = requirementChild.getTextContent();
		}
		// Replaces the candidate's single text child with the requirement value.
		candidateNode.setTextContent(requirementValue);
		
	}
	
	/**
	 * Sets the transformation direction, calls the transform method and returns the transformed candidate message as a string.
	 * @param out - true for the output direction (lookup by requirement name)
	 * @return The transformed Message as string
	 */
	public String getTransformedMessageasString(boolean out){
		// The direction stays set on the object for later transform calls.
		output = out;
		// Works on candidateMessage in place, so a second call runs on the already transformed
		// tree.
		this.transform();
	    try {
	        // The identity transformer serializes the DOM. On failure, the trace is printed and
	        // null is returned.
	        TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer();
	        DOMSource source = new DOMSource(this.candidateMessage);
	        StringWriter xmlString = new StringWriter();
	        StreamResult result = new StreamResult(xmlString);
	        transformer.transform(source, result);
	        return xmlString.toString();
	    }
	    catch (TransformerConfigurationException tce) {
	        tce.printStackTrace();
	    }
	    catch (TransformerException te) {
	        te.printStackTrace();
	    }
	    return null;
	}
	
	/**
	 * Recursively searches ancestor and its element descendants for the node with the given local name.
	 * @param ancestor - root node from which recursive search is performed
	 * @param mappingName - name of the mapping node to be found
	 * @return Node representing the mappingName, or null if none is found
	 */
	private Node findRequirementMessageNode(Node ancestor,String mappingName){
		// Compares local names, so the documents must come from namespace-aware parsing. Otherwise
		// getLocalName is null. The ancestor itself is tested first.
		if(ancestor.getLocalName().equals(mappingName)){
			return ancestor;
		}
		NodeList children  = ancestor.getChildNodes();
		Node result = null;
		for (int i =0; i < children.getLength() ; i++) {
			if(children.item(i).getNodeType() == Node.ELEMENT_NODE){
				result = findRequirementMessageNode(children.item(i), mappingName);
				if(result != null){
					return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches an xml document for the node containing the body.
	 * @pre document is structured after a particular definition of a soap message.
	 * @param message The document to search in.
	 * @return The body node.
	 */
	private Node getMessageBody(Document message){
		// getElementsByTagName matches the prefixed qualified name SOAP-ENV:Body; a body of
		// another prefix is found as the Body in the envelope's namespace.
		NodeList nodeList = message.getElementsByTagName(body);
		if(nodeList.getLength() == 0){
			nodeList = message.getElementsByTagNameNS(message.getDocumentElement().getNamespaceURI(), "Body");
		}
	    return nodeList.item(0);
	}
	
	/**
	 * Searches a element node for its first element child node.
	 * @pre node is a element node.
	 * @param node The node to search in.
	 * @return The first element child.
	 */
	private Node getFirstElementChild(Node node){
		NodeList children = node.getChildNodes();
		for (int i =0; i < children.getLength() ; i++) {
			if(children.item(i).getNodeType() == Node.ELEMENT_NODE){
				return children.item(i);
			}
		}
		return null;
	}

	/**
	 * Searches a node for its next sibling element node.
	 * If the given node does not exist null is returned.
	 * @param node The node to search sibling for.
	 * @return The sibling node or null.
	 */	
	private Node sibling(Node node){
		// Steps over text and comment nodes, such as whitespace between elements, until an element
		// or the end of the list is reached.
		if(node.getNextSibling() == null)
			return null;
		Node sibling = node.getNextSibling();
		if(sibling.getNodeType() == Node.ELEMENT_NODE)
			return sibling;
		return sibling(sibling);	
	}

	/**
	 * Prints the transformed candidate Message to System.out.
	 */
	public void print(){
		// Does not call transform, so the tree is printed as it currently stands.
		try {
	        TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer();
	        DOMSource source = new DOMSource(candidateMessage);
	        StreamResult result = new StreamResult(System.out);
	        transformer.transform(source, result);
	    }
	    catch (TransformerConfigurationException tce) {
	        // Prints the wrapped cause when there is one, since it carries the actual failure.
	        Throwable x = tce;
	        if (tce.getException() != null)
	            x = tce.getException();
	        x.printStackTrace();
	
	    }
	    catch (TransformerException te) {
	        Throwable x = te;
	        if (te.getException() != null)
	            x = te.getException();
	        x.printStackTrace();
	    }
	}
	
	/**
	 * Prints the requirement Message to System.out.
	 */
	public void printReq(){
		// transform only reads the requirement document, so this always prints it as parsed.
		try {
	        TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer();
	        DOMSource source = new DOMSource(requirementMessage);
	        StreamResult result = new StreamResult(System.out);
	        transformer.transform(source, result);
	    }
	    catch (TransformerConfigurationException tce) {
	        Throwable x = tce;
	        if (tce.getException() != null)
	            x = tce.getException();
	        x.printStackTrace();
	
	    }
	    catch (TransformerException te) {
	        Throwable x = te;
	        if (te.getException() != null)
	            x = te.getException();
	        x.printStackTrace();
	    }
	}
}
