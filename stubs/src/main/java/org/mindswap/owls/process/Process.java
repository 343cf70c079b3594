/*
 * Stand-in for the OWL-S API's org.mindswap.owls.process.Process: an OWL-S 1.1 process resource of
 * a Jena model.
 */
package org.mindswap.owls.process;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

/**
 * A process.
 */
public class Process {

	/** OWL-S 1.1 process ontology namespace. */
	public static final String PROCESS = "http://www.daml.org/services/owl-s/1.1/Process.owl#";

	private final Resource resource;

	/**
	 * @param resource the process resource.
	 */
	public Process(Resource resource) {
		this.resource = resource;
	}

	/**
	 * @return the precondition of the process (process:hasPrecondition), or null.
	 */
	public Condition getCondition() {
		Statement precondition = this.resource.getProperty(this.resource.getModel().createProperty(PROCESS + "hasPrecondition"));
		return precondition == null ? null : new Condition(precondition.getResource());
	}

	/**
	 * Removes the statements about the process from its model.
	 */
	public void delete() {
		this.resource.removeProperties();
	}
}
