package de.tudarmstadt.kom.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * The class CSDMComponent represents an abstract class of all possible
 * components of the CSDM model (csdm:service, csdm:interface, csdm:operation,
 * and csdm:parameter).
 * 
 * In particular, it stores a qualified name QName (uri + localName), and a list
 * of semantic annotation references. A textual description of the current
 * component of the CSDM model is also represented.
 */
public abstract class CSDMComponent implements Serializable{

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 4L;
	
	
	/**
	 * The qualified name QName (uri + localName).
	 */
	protected QName qname = null;

	/**
	 * The list of semantic annotation references.
	 */
	protected Vector<URI> semanticReferences = new Vector<URI>();
	
	/**
	 * The textual description of the CSDM component.
	 */
	protected String textualDescription = null;

	/**
	 * Getter method for the API symbol {@link #qname}.
	 * 
	 * @return the qname of the CSDM component.
	 */
	public QName getQname(){
		// Returns null until setQname is called.
		return qname;
	}

	/**
	 * Setter method for {@link #qname}.
	 * 
	 * @param qName
	 *            the qname to be set.
	 */
	public void setQname(QName qName){
		this.qname = qName;
	}

	/**
	 * Method returning the textual description of the component, if present.
	 * 
	 * @return The textual description of the component.
	 */
	public String getTextualDescription() {
		return textualDescription;
	}

	/**
	 * Method used to set the textual description of the current component.
	 * 
	 * @param textualDescription
	 *            The textual description to be set as a String.
	 */
	public void setTextualDescription(String textualDescription) {
		this.textualDescription = textualDescription;
	}

	/**
	 * Getter method, returning the API symbol
	 * {@link #semanticReferences}.
	 * 
	 * @return The semantic references of the specified component type of the
	 *         CSDM model.
	 */
	public Vector<URI> getSemanticReferences(){
		// Returns the live vector, not a copy, so changes made through it alter this component,
		// its equality and its hash code.
		return semanticReferences;
	}

	/**
	 * Method adding a semantic reference to the list of {@link #semanticReferences}.
	 * 
	 * @param semanticReference
	 *            The semantic reference to be added to the list of semantic
	 *            references associated to the current component.
	 */
	public void addSemanticReference(URI semanticReference){
		// Duplicates and null are kept, and insertion order is preserved. Order matters for
		// equals.
		semanticReferences.add(semanticReference);
	}

	/**
	 * Method adding a list of semantic references to the vector of
	 * {@link #semanticReferences}.
	 * 
	 * @param semanticReferences
	 *            The list of semantic references to be added.
	 */
	public void addSemanticReferences(List<URI> semanticReferences){
		// Appends in the iteration order of the given list. A null list throws
		// NullPointerException.
		this.semanticReferences.addAll(semanticReferences);
	}
	
	
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		// All three fields feed the hash, matching equals below. A component whose references
		// change after it is put into a hash-based collection will no longer be found there.
		result = prime * result + ((qname == null) ? 0 : qname.hashCode());
		result = prime * result + ((semanticReferences == null) ? 0 : semanticReferences.hashCode());
		result = prime * result + ((textualDescription == null) ? 0 : textualDescription.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison, so a service and a parameter with the same inherited fields are
		// never equal.
		if (getClass() != obj.getClass()) return false;
		final CSDMComponent other = (CSDMComponent) obj;
		
		if (qname == null) {
			if (other.qname != null) return false;
		} else if (!qname.equals(other.qname)) return false;
		// Vector equality is order-sensitive: references [a, b] and [b, a] make two components
		// unequal.
		if (semanticReferences == null) {
			if (other.semanticReferences != null) return false;
		} else if (!semanticReferences.equals(other.semanticReferences)) return false;
		if (textualDescription == null) {
			if (other.textualDescription != null) return false;
		} else if (!textualDescription.equals(other.textualDescription)) return false;
		return true;
	}

}
