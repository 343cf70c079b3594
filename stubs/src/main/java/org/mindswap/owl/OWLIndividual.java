/*
 * Stand-in for the OWL-S API's org.mindswap.owl.OWLIndividual (and the SWRL argument objects): a
 * Jena node, a named resource or a data value.
 */
package org.mindswap.owl;

import java.net.URI;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

/**
 * An individual (or a SWRL variable, or a data value).
 */
public class OWLIndividual {

	private final RDFNode node;

	/**
	 * @param node the Jena node.
	 */
	public OWLIndividual(RDFNode node) {
		this.node = node;
	}

	/**
	 * @return the URI of a named resource, or null for a blank node or a data value.
	 */
	public URI getURI() {
		if (this.node.isURIResource()) {
			return URI.create(((Resource) this.node).getURI());
		}
		return null;
	}

	/**
	 * @return the URI of a named resource, the lexical form of a data value, or the blank node id.
	 */
	@Override
	public String toString() {
		if (this.node.isLiteral()) {
			return ((Literal) this.node).getLexicalForm();
		}
		return this.node.isURIResource() ? ((Resource) this.node).getURI() : this.node.toString();
	}
}
