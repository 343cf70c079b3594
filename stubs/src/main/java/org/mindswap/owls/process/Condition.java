/*
 * Stand-in for the OWL-S API's org.mindswap.owls.process.Condition: an OWL-S 1.1 SWRL condition
 * resource of a Jena model.
 */
package org.mindswap.owls.process;

import org.mindswap.swrl.AtomList;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

/**
 * A condition whose body is a list of SWRL atoms.
 */
public class Condition {

	/** OWL-S 1.1 expression ontology namespace. */
	public static final String EXPRESSION = "http://www.daml.org/services/owl-s/1.1/generic/Expression.owl#";

	private final Resource resource;

	/**
	 * @param resource the condition resource.
	 */
	public Condition(Resource resource) {
		this.resource = resource;
	}

	/**
	 * @return the atoms of the condition (expr:expressionObject); an empty list if it has none.
	 */
	public AtomList getBody() {
		Statement body = this.resource.getProperty(this.resource.getModel().createProperty(EXPRESSION + "expressionObject"));
		return new AtomList(body == null ? this.resource.getModel().createList() : body.getResource());
	}

	/**
	 * Removes the statements about the condition from its model.
	 */
	public void delete() {
		this.resource.removeProperties();
	}
}
