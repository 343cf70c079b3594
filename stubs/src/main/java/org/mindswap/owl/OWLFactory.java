/*
 * Stand-in for the OWL-S API's org.mindswap.owl.OWLFactory: creates the knowledge base stand-in,
 * which reads OWL-S documents with Jena.
 */
package org.mindswap.owl;

/**
 * Creates knowledge bases.
 */
public class OWLFactory {

	/**
	 * @return a new, empty knowledge base.
	 */
	public static OWLKnowledgeBase createKB() {
		return new OWLKnowledgeBase();
	}
}
