/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLOntology: wraps an OWL API 3 ontology
 * loaded by the stand-in OWLOntologyManager, to which every query is handed on.
 */
package org.semanticweb.owl.model;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;

/**
 * An ontology; equal to another wrapper of the same OWL API 3 ontology.
 */
public class OWLOntology {

	private final org.semanticweb.owlapi.model.OWLOntology ontology;

	private final OWLOntologyManager manager;

	/**
	 * @param ontology the OWL API 3 ontology to wrap.
	 * @param manager the manager that holds it.
	 */
	OWLOntology(org.semanticweb.owlapi.model.OWLOntology ontology, OWLOntologyManager manager) {
		this.ontology = ontology;
		this.manager = manager;
	}

	/**
	 * @return the wrapped OWL API 3 ontology.
	 */
	public org.semanticweb.owlapi.model.OWLOntology getOWLAPI3Ontology() {
		return this.ontology;
	}

	/**
	 * @return the ontology URI, or the URI of its document if the ontology names none.
	 */
	public URI getURI() {
		IRI iri = this.ontology.getOntologyID().getOntologyIRI();
		if (iri == null) {
			iri = this.ontology.getOWLOntologyManager().getOntologyDocumentIRI(this.ontology);
		}
		return iri.toURI();
	}

	/**
	 * @param manager the manager that holds the imported ontologies.
	 * @return a new, changeable set of the ontologies this one imports directly.
	 */
	public Set<OWLOntology> getImports(OWLOntologyManager manager) {
		Set<OWLOntology> result = new HashSet<OWLOntology>();
		for (org.semanticweb.owlapi.model.OWLOntology imported : this.ontology.getDirectImports()) {
			result.add(manager.wrap(imported));
		}
		return result;
	}

	/**
	 * @param classUri a class URI.
	 * @return whether the ontology mentions the class.
	 */
	public boolean containsClassReference(URI classUri) {
		return this.ontology.containsClassInSignature(IRI.create(classUri));
	}

	/**
	 * @return the classes the ontology mentions.
	 */
	public Set<OWLClass> getReferencedClasses() {
		Set<OWLClass> result = new HashSet<OWLClass>();
		for (org.semanticweb.owlapi.model.OWLClass owlClass : this.ontology.getClassesInSignature()) {
			result.add(new OWLClass(owlClass));
		}
		return result;
	}

	/**
	 * @return the data properties the ontology mentions.
	 */
	public Set<OWLDataProperty> getReferencedDataProperties() {
		Set<OWLDataProperty> result = new HashSet<OWLDataProperty>();
		for (org.semanticweb.owlapi.model.OWLDataProperty property : this.ontology.getDataPropertiesInSignature()) {
			result.add(new OWLDataProperty(property));
		}
		return result;
	}

	/**
	 * @param property a data property.
	 * @return the axioms of this ontology that state the property equivalent to others.
	 */
	public Set<OWLEquivalentDataPropertiesAxiom> getEquivalentDataPropertiesAxiom(OWLDataProperty property) {
		Set<OWLEquivalentDataPropertiesAxiom> result = new HashSet<OWLEquivalentDataPropertiesAxiom>();
		for (org.semanticweb.owlapi.model.OWLEquivalentDataPropertiesAxiom axiom
				: this.ontology.getEquivalentDataPropertiesAxioms(property.getOWLAPI3Property())) {
			result.add(new OWLEquivalentDataPropertiesAxiom(axiom));
		}
		return result;
	}

	/**
	 * @return the manager that holds this ontology.
	 */
	public OWLOntologyManager getManager() {
		return this.manager;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OWLOntology && ((OWLOntology) other).ontology.equals(this.ontology);
	}

	@Override
	public int hashCode() {
		return this.ontology.hashCode();
	}

	@Override
	public String toString() {
		return getURI().toString();
	}
}
