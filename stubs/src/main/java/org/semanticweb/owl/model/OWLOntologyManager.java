/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLOntologyManager: hands every call on to an
 * OWL API 3 ontology manager (documents are read by OWL API 3, e.g. over HTTP from the local web
 * server) and wraps the ontologies it returns.
 */
package org.semanticweb.owl.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntologyAlreadyExistsException;
import org.semanticweb.owlapi.model.OWLOntologyDocumentAlreadyExistsException;
import org.semanticweb.owlapi.model.OWLOntologyID;
import org.semanticweb.owlapi.model.OWLRuntimeException;

/**
 * Loads, holds and changes ontologies.
 */
public class OWLOntologyManager {

	private final org.semanticweb.owlapi.model.OWLOntologyManager manager;

	private final OWLDataFactory dataFactory;

	/**
	 * @param manager the OWL API 3 manager to hand on to.
	 */
	public OWLOntologyManager(org.semanticweb.owlapi.model.OWLOntologyManager manager) {
		this.manager = manager;
		this.manager.setSilentMissingImportsHandling(true);
		this.dataFactory = new OWLDataFactory(manager.getOWLDataFactory());
	}

	/**
	 * @return the OWL API 3 manager behind this one.
	 */
	public org.semanticweb.owlapi.model.OWLOntologyManager getOWLAPI3Manager() {
		return this.manager;
	}

	/**
	 * Wraps an OWL API 3 ontology held by this manager.
	 *
	 * @param ontology the OWL API 3 ontology.
	 * @return its wrapper.
	 */
	public OWLOntology wrap(org.semanticweb.owlapi.model.OWLOntology ontology) {
		return new OWLOntology(ontology, this);
	}

	/**
	 * Reads the ontology (and its imports) from a document. A document whose ontology is loaded
	 * already gives the loaded ontology.
	 *
	 * @param physicalUri where the document is.
	 * @return the ontology.
	 * @throws OWLOntologyCreationException if the document can't be read or parsed.
	 */
	public OWLOntology loadOntologyFromPhysicalURI(URI physicalUri) throws OWLOntologyCreationException {
		try {
			return wrap(this.manager.loadOntologyFromOntologyDocument(IRI.create(physicalUri)));
		} catch (OWLOntologyAlreadyExistsException ex) {
			return wrap(loaded(ex.getOntologyID()));
		} catch (OWLOntologyDocumentAlreadyExistsException ex) {
			for (org.semanticweb.owlapi.model.OWLOntology ontology : this.manager.getOntologies()) {
				if (this.manager.getOntologyDocumentIRI(ontology).toURI().equals(physicalUri)) {
					return wrap(ontology);
				}
			}
			throw new OWLOntologyCreationException("Unable to load " + physicalUri, ex);
		} catch (org.semanticweb.owlapi.model.OWLOntologyCreationException ex) {
			throw new OWLOntologyCreationException("Unable to load " + physicalUri, ex);
		} catch (OWLRuntimeException ex) {
			throw new OWLOntologyCreationException("Unable to load " + physicalUri, ex);
		}
	}

	/**
	 * Loads the ontology with this URI (from the same address), or gives it if it is loaded.
	 *
	 * @param ontologyUri the ontology URI.
	 * @return the ontology.
	 * @throws OWLOntologyCreationException if it can't be read or parsed.
	 */
	public OWLOntology loadOntology(URI ontologyUri) throws OWLOntologyCreationException {
		try {
			return wrap(this.manager.loadOntology(IRI.create(ontologyUri)));
		} catch (OWLOntologyAlreadyExistsException ex) {
			return wrap(loaded(ex.getOntologyID()));
		} catch (org.semanticweb.owlapi.model.OWLOntologyCreationException ex) {
			throw new OWLOntologyCreationException("Unable to load " + ontologyUri, ex);
		} catch (OWLRuntimeException ex) {
			throw new OWLOntologyCreationException("Unable to load " + ontologyUri, ex);
		}
	}

	private org.semanticweb.owlapi.model.OWLOntology loaded(OWLOntologyID id) {
		return this.manager.getOntology(id);
	}

	/**
	 * @param ontology an ontology of this manager.
	 * @return the ontology and all it imports, directly or not.
	 */
	public Set<OWLOntology> getImportsClosure(OWLOntology ontology) {
		Set<OWLOntology> result = new HashSet<OWLOntology>();
		for (org.semanticweb.owlapi.model.OWLOntology member : this.manager.getImportsClosure(ontology.getOWLAPI3Ontology())) {
			result.add(wrap(member));
		}
		return result;
	}

	/**
	 * @param ontologyUri the ontology URI (or the URI of its document).
	 * @return the loaded ontology with that URI, or null.
	 */
	public OWLOntology getOntology(URI ontologyUri) {
		for (OWLOntology ontology : getOntologies()) {
			if (ontology.getURI().equals(ontologyUri)) {
				return ontology;
			}
		}
		return null;
	}

	/**
	 * @return all loaded ontologies.
	 */
	public Set<OWLOntology> getOntologies() {
		Set<OWLOntology> result = new HashSet<OWLOntology>();
		for (org.semanticweb.owlapi.model.OWLOntology ontology : this.manager.getOntologies()) {
			result.add(wrap(ontology));
		}
		return result;
	}

	/**
	 * @return the factory for classes.
	 */
	public OWLDataFactory getOWLDataFactory() {
		return this.dataFactory;
	}

	/**
	 * Forgets the loaded ontology with this URI; nothing happens if there is none.
	 *
	 * @param ontologyUri the ontology URI.
	 */
	public void removeOntology(URI ontologyUri) {
		OWLOntology ontology = getOntology(ontologyUri);
		if (ontology != null) {
			this.manager.removeOntology(ontology.getOWLAPI3Ontology());
		}
	}

	/**
	 * Applies the changes to their ontologies.
	 *
	 * @param changes the changes, in order.
	 * @throws OWLOntologyChangeException if OWL API 3 refuses them.
	 */
	public void applyChanges(List<OWLAxiomChange> changes) throws OWLOntologyChangeException {
		List<org.semanticweb.owlapi.model.OWLOntologyChange> owlapi3Changes = new ArrayList<org.semanticweb.owlapi.model.OWLOntologyChange>();
		for (OWLAxiomChange change : changes) {
			owlapi3Changes.add(change.toOWLAPI3Change());
		}
		try {
			this.manager.applyChanges(owlapi3Changes);
		} catch (OWLRuntimeException ex) {
			throw new OWLOntologyChangeException("Unable to apply " + changes.size() + " changes", ex);
		}
	}
}
