/*
 * Holds one flattened schema leaf: its name, built-in type name, documentation, sawsdl annotation
 * and enclosing complex types. It is Serializable, so leaves can travel inside OperationInfo into
 * the cache files. No equals or hashCode is defined, so sets compare leaves by identity.
 */
package edu.drasaza.nlp.StructureUtils;

import java.io.Serializable;
import java.util.ArrayList;

public  class LeafElement implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String eleName=null;
	private String eleType=null;
	private String eleDoc=null;
	private String eleAnnotation=null;
	private ArrayList<LeafElement> parents=null;

	public void LeafElement(){
		
	}
	
	public void setElement(String eleName){
		this.eleName=eleName;	
	}
	
	public String getElementName(){
		return this.eleName;
	}
	
	public void setType(String type){
		this.eleType=type;
	}
	
	public String getType(){
		return this.eleType;
	}

	public String getEleDoc() {
		return this.eleDoc;
	}

	public void setEleDoc(String EleDoc) {
		this.eleDoc = EleDoc;
	}

	public void setEleAnnotation(String annotation) {
		this.eleAnnotation = annotation;
	}

	public String getEleAnnotation() {
		return this.eleAnnotation;
	}
	
	public ArrayList<LeafElement> getParents(){
		return this.parents;
	}
	
	/**
	 * Appends rather than replaces; the list is created on the first call, so getParents returns
	 * null for a leaf without parents.
	 */
	public void setParents(LeafElement element){
		if(this.parents==null){
			this.parents=new ArrayList<LeafElement>();
		}
		this.parents.add(element);
	}
	

}
