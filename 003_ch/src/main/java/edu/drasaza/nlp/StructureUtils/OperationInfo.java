/*
 * Collects one operation's name, documentation, raw input and output message parts, and the leaf
 * elements flattened from them. All six fields are public and stay null until a setter assigns
 * them. It is Serializable so that maps of these objects can be written to and read from the cache
 * files the matching strategies load.
 */
package edu.drasaza.nlp.StructureUtils;

import java.io.Serializable;
import java.util.Set;

public class OperationInfo implements Serializable{	
	
	private static final long serialVersionUID = 1L;
	
	public String oName=null;
	public String oDoc=null;
	public Set<LeafElement> inputLeafElements=null;
	public Set<LeafElement> outputLeafElements=null;
	public Set<PartInfo> inputParts=null;
	public Set<PartInfo> outputParts=null;
	
	public void setOperName(String operName){
		this.oName=operName;
	}

	public void setOperDoc(String operDoc) {
		this.oDoc=operDoc;
	}

	public String getOperName(){
		return this.oName;
	}
	public String getOperDoc() {
		return this.oDoc;
	}

	/**
	 * Keeps the caller's set object itself, so later changes to that set show here.
	 */
	public void setInputParts(Set<PartInfo> parts) {
		inputParts=parts;
	}

	public void setOutputParts(Set<PartInfo> parts) {
		outputParts=parts;		
	}

	public Set<PartInfo> getInputParts() {
		return inputParts;
	}

	public Set<PartInfo> getOutputParts() {
		return outputParts;
	}

	public void setInputLeafElements(Set<LeafElement> leafElements) {
		this.inputLeafElements=leafElements;
	}
	
	public void setOutputLeafElements(Set<LeafElement> leafElements) {
		this.outputLeafElements=leafElements;
	}

	public Set<LeafElement> getInputLeafElements() {
		return inputLeafElements;
	}

	public Set<LeafElement> getOutputLeafElements() {
		return outputLeafElements;
	}
	
}
