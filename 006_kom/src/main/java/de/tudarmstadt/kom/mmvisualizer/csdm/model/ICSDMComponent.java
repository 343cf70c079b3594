package de.tudarmstadt.kom.mmvisualizer.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * An Interface for all Canonical Service Description Model Elements,
 * which are described in the following.
 * Every CSDM-Component can be described by the following three elements:
 * 
 * - qname : the Qualified Name of the Element
 * - textualDescription : a textual Description of the element
 * - semanticReference , one or many SAWSDL semantic references
 * 
 */
public abstract class ICSDMComponent implements Serializable {

	private QName qname;
	private Vector<URI> semanticReferences;
	private String textualDescription;

	public ICSDMComponent() {
		this.qname = null;
		this.textualDescription = null;
		this.semanticReferences = new Vector<URI>();
	}

	/**
	 *@return the Qualified Name
	 */
	public QName getQname() {
		return qname;
	}

	/**
	 * @param qname the QName to set
	 */
	public void setQname(QName qname) {
		this.qname = qname;
	}

	/**
	 * @return Textual Description
	 */
	public String getTextualDescription() {
		return textualDescription;
	}

	/**
	 * @param textualDescription Textual Description
	 */
	public void setTextualDescription(String textualDescription) {
		this.textualDescription = textualDescription;
	}

	/**
	 * @return Semantic References
	 */
	public Vector<URI> getSemanticReferences() {
		return semanticReferences;
	}

	/**
	 * @param semanticReference Semantic References
	 */
	public void addSemanticReference(URI semanticReference) {
		this.semanticReferences.add(semanticReference);
	}

	/**
	 * @param semanticReferences Semantic References to add
	 */
	public void addSemanticReferences(List<URI> semanticReferences) {
		this.semanticReferences.addAll(semanticReferences);
	}
}
