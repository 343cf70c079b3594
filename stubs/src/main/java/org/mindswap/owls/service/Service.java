/*
 * Stand-in for the OWL-S API's org.mindswap.owls.service.Service: an OWL-S 1.1 service resource of
 * a Jena model.
 */
package org.mindswap.owls.service;

import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owls.process.Process;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

/**
 * A service.
 */
public class Service {

	private final Resource resource;

	/**
	 * @param resource the service:Service resource.
	 */
	public Service(Resource resource) {
		this.resource = resource;
	}

	/**
	 * @return the process the service is described by (service:describedBy), or null.
	 */
	public Process getProcess() {
		Statement describedBy = this.resource.getProperty(this.resource.getModel().createProperty(OWLKnowledgeBase.SERVICE + "describedBy"));
		return describedBy == null ? null : new Process(describedBy.getResource());
	}

	/**
	 * Removes the statements about the service from its model.
	 */
	public void delete() {
		this.resource.removeProperties();
	}
}
