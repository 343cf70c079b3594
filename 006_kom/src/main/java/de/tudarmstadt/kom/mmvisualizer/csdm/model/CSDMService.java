package de.tudarmstadt.kom.mmvisualizer.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.Vector;

/**
 * Canonical Service Description Model
 * 
 */
public class CSDMService extends ICSDMComponent implements Serializable {

	private static final long serialVersionUID = 3L;

	private URI targetNamespace;
	private ServiceDescriptionType descriptionType;

	private Vector<CSDMInterface> interfaces;

	public CSDMService() {
		this.targetNamespace = null;
		this.descriptionType = ServiceDescriptionType.UNDEFINED;
		this.interfaces = new Vector<CSDMInterface>();
	}

	/**
	 * @return the Target Namespace of this Service
	 */
	public URI getTargetNamespace() {
		return targetNamespace;
	}

	/**
	 * @param targetNamespace TargetNamespace
	 */
	public void setTargetNamespace(URI targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	/**
	 * @return the Interfaces
	 */
	public Vector<CSDMInterface> getInterfaces() {
		return interfaces;
	}

	/**
	 * @param iface an Interface to Add
	 */
	public void addInterface(CSDMInterface iface) {
		this.interfaces.add(iface);
	}

	/**
	 * @return the Service Description Type
	 */
	public ServiceDescriptionType getDescriptionType() {
		return descriptionType;
	}

	/**
	 * @param descriptionType {@link ServiceDescriptionType}
	 */
	public void setDescriptionType(ServiceDescriptionType descriptionType) {
		this.descriptionType = descriptionType;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "csdm:service (" + getQname() + ")";
	}
	
	/**
	 * Types supported by this service description Model
	 * 
	 * 
	 */
	public static enum ServiceDescriptionType {
		UNDEFINED,
		WSDL11,
		WSDL20,
		OWLS10,
		OWLS11,
		HRESTS,
		WADL;
	}
}
