package de.tudarmstadt.kom.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Vector;

/**
 * The CSDMService class represents a csdm:service of the CSDM model.
 * 
 * It reports three API symbols: csdm:targetNamespace, csdm:descriptionType and
 * csdm:hasInterface.
 */
public class CSDMService extends CSDMComponent implements Serializable{

	/**
	 * Contained enumeration describing the service format.
	 */
	public enum ServiceDescriptionType {
		/**
		 * an undefined service description type
		 */
		UNDEFINED,
		/** WSDL 1.1 description of the service */
		WSDL11,
		/** WSDL 2.0 description of the service */
		WSDL20,
		/** OWL-S encoding of the service, listing ontology version 1.0 */
		OWLS10,
		/** OWL-S encoding of the service, listing ontology version 1.1 */
		OWLS11,
		/** hRESTs description of the service */
		HRESTS,
		/** WADL description of the service */
		WADL
	}
	
	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 4L;
	
	/**
	 * The targetNamespace of the WSDL service.
	 */
	private URI targetNamespace = null;
	
	/**
	 * An enumeration indicating the description type of the service
	 */
	private ServiceDescriptionType descriptionType = ServiceDescriptionType.UNDEFINED;
	
	/**
	 * The interfaces of the CSDM service.
	 */
	private Vector<CSDMInterface> interfaces = new Vector<CSDMInterface>();
	
	
	/**
	 * This method returns the targetNamespace of the WSDL service, if it is
	 * present in the set of extracted features.
	 * 
	 * @return the targetNamespace of the WSDL service.
	 */
	public URI getTargetNamespace(){
		// Null until set.
		return targetNamespace;
	}

	
	/**
	 * This method sets the targetNamespace of the WSDL service.
	 * 
	 * @param targetNamespace
	 *            the targetNamespace to be set.
	 */
	public void setTargetNamespace(URI targetNamespace){
		this.targetNamespace = targetNamespace;
	}
	
	/**
	 * This method returns the interfaces of the service.
	 * 
	 * @return the list of interfaces of the current service.
	 */
	public Vector<CSDMInterface> getInterfaces(){
		// Returns the live vector. Order follows addInterface calls and matters for equals.
		return interfaces;
	}

	
	/**
	 * This method adds an interface to the vector of interfaces related to the
	 * current service.
	 * 
	 * @param iface
	 *            the interface to be added.
	 */
	public void addInterface(CSDMInterface iface){
		// Duplicates and null are kept.
		this.interfaces.add(iface);
	}

	/**
	 * Gets the description type of the service
	 * 
	 * @return the descriptionType
	 */
	public ServiceDescriptionType getDescriptionType(){
		// UNDEFINED until set.
		return descriptionType;
	}

	/**
	 * Sets the description type of the service
	 *  
	 * @param descriptionType
	 *          descriptionType to set
	 */
	public void setDescriptionType(ServiceDescriptionType descriptionType){
		this.descriptionType = descriptionType;
	}

	@Override
	public String toString(){
		// Only the qname is shown. CSDMSerializer walks the interfaces itself to print the rest.
		return "csdm:service (" + this.getQname() + ")";
	}
	
	@Override
	public int hashCode(){
		final int prime = 31;
		// Starts from the inherited hash, so qname, references and description count here too, in
		// line with super.equals below.
		int result = super.hashCode();
		result = prime * result + ((descriptionType == null) ? 0 : descriptionType.hashCode());
		result = prime * result + ((interfaces == null) ? 0 : interfaces.hashCode());
		result = prime * result + ((targetNamespace == null) ? 0 : targetNamespace.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		// super.equals already returns false for null and for a different class, so the cast below
		// cannot throw.
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		final CSDMService other = (CSDMService) obj;
		if (descriptionType == null) {
			if (other.descriptionType != null) return false;
		} else if (!descriptionType.equals(other.descriptionType)) return false;
		if (interfaces == null) {
			// Interfaces are compared element by element, in order.
			if (other.interfaces != null) return false;
		} else if (!interfaces.equals(other.interfaces)) return false;
		if (targetNamespace == null) {
			if (other.targetNamespace != null) return false;
		} else if (!targetNamespace.equals(other.targetNamespace)) return false;
		return true;
	}
}
