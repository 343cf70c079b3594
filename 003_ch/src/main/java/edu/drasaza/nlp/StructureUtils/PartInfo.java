/*
 * Describes one WSDL message part by name, with a type and/or element qualified name and an
 * optional annotation string. ElementTranslation resolves a part by its element name when set and
 * otherwise by its type name.
 */
package edu.drasaza.nlp.StructureUtils;

import java.io.Serializable;

import javax.xml.namespace.QName;

public class PartInfo  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String partName=null;
	private QName partType=null;
	private QName partElement=null;
	private String partAnnotation=null;
	
	public void setPartName(String partName) {
		this.partName=partName;
	}

	public String getPartName(){
		return this.partName;
	}

	public void setPartType(QName type) {
		this.partType=type;
	}
	
	public QName getPartType(){
		return this.partType;
	}

	public void setPartElement(QName element) {
		this.partElement=element;		
	}
	
	public QName getPartElement(){
		return this.partElement;
	}
	
	public void setPartAnnotation(String annotation){
		this.partAnnotation = annotation;
	}
	
	public String getPartAnnotation(){
		return this.partAnnotation;
	}
}
