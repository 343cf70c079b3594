/*
 * Stand-in for Pellet's org.semanticweb.reasonerfactory.pellet.PelletReasonerFactory (OWL API 2
 * binding): creates the Pellet reasoner stand-in, which hands the reasoning on to HermiT.
 */
package org.semanticweb.reasonerfactory.pellet;

import org.mindswap.pellet.owlapi.Reasoner;
import org.semanticweb.owl.inference.OWLReasoner;
import org.semanticweb.owl.inference.OWLReasonerFactory;
import org.semanticweb.owl.model.OWLOntologyManager;

/**
 * Creates Pellet reasoners.
 */
public class PelletReasonerFactory implements OWLReasonerFactory {

	public OWLReasoner createReasoner(OWLOntologyManager manager) {
		return new Reasoner(manager);
	}
}
