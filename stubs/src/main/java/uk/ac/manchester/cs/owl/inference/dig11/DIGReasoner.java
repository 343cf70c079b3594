/*
 * Stand-in for OWL API 2's uk.ac.manchester.cs.owl.inference.dig11.DIGReasoner, the client of a
 * DIG 1.1 reasoner server: the reasoner URL is only recorded, and every tell and ask is answered
 * in process by the shared engine of OWLReasonerAdapter (HermiT over OWL API 3). No request leaves
 * the JVM and no DIG server is needed.
 */
package uk.ac.manchester.cs.owl.inference.dig11;

import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.model.OWLException;
import org.semanticweb.owl.model.OWLOntologyManager;

/**
 * A DIG 1.1 reasoner, answered in process.
 */
public class DIGReasoner extends OWLReasonerAdapter {

	private final HTTPReasoner reasoner = new HTTPReasoner();

	/**
	 * @param manager the manager that holds the ontologies this reasoner will be given.
	 * @throws OWLException never here (the DIG client raised it when it could not be set up).
	 */
	public DIGReasoner(OWLOntologyManager manager) throws OWLException {
		super(manager);
	}

	/**
	 * @return the connection, which records the DIG reasoner's address.
	 */
	public HTTPReasoner getReasoner() {
		return this.reasoner;
	}
}
