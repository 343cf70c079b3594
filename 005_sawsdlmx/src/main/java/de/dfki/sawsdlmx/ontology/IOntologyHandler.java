package de.dfki.sawsdlmx.ontology;

import java.net.URI;
import java.util.Set;

/**
 * A handler that provides access to an ontology managament system that is able to classify several
 * ontologies and allows to reason about them (subsumption, equivalence, simple concept |-queries, ...). 
 * 
 */
public interface IOntologyHandler
{

	/**
	 * Expected to return a string describing the ontology handler (e.g. the supported kind of ontologies)
	 * @return Ontology handler description.
	 */
	public String getLabel();

	
	
	/**
	 * Return whether this ontology handling class is applicable to the given ontology. 
	 * @param ontologyUri	URI pointing to the ontology file.
	 * @return	Is the handler applicable to the ontology?
	 */
	public boolean isApplicable(URI ontologyUri);
	
	
	
	/**
	 * Method can be used to load an ontology found at the given URI (including all of
	 * its imports) into the handler's connected knowledge base (including classification).
	 * 
	 * @param	ontologyUri	The URI where the ontology to load is located.
	 * @throws OntologyException If the ontology cannot be load (or parsed).
	 */
	public void addToKnowledgeBase(URI ontologyUri) throws OntologyException;
	
	

	/**
	 * Method can be used to remove an ontology found at the given URI from the handler's knowledge base.
	 * 
	 * @param ontologyUri The URI of the ontology to remove.
	 * @throws OntologyException If the ontology cannot be removed.
	 */
	public void removeFromKnowledgeBase(URI ontologyUri) throws OntologyException;
	
	

	/**
	 * Does it have information about the concept in one of the knowledge base?
	 * 
	 * @param	concept 	The URI (location) of a concept.
	 * @return	Knowledge base handling the given concept found?
	 */
	public boolean knowsConcept(URI concept);
		
	
	
	/**
	 * Get the classes equivalent to the given class (as existing in the knowledge base).
	 * 
	 * @param concept	Concept ( |-description) to find the equivalent concepts of.
	 * @return			Set of equivalent concepts (list may be empty when no equivalent concepts were found).
	 * @throws OntologyException	If the service cannot be accessed.
	 * @throws NotSupportedException 	If the concept equivalence operation is not supported by the handler. 
	 */
	public Set<URI> getEquivalentConcepts(URI concept) throws OntologyException, NotSupportedException;
	
	
	
	/**
	 * Get the subclasses of the given class.
	 * 
	 * @param concept	Concept ( |-description) to find the subconcepts of.
	 * @return			List of subconcepts (list may be empty when no subconcepts were found).
	 * @throws OntologyException If the service cannot be accessed.
	 * @throws NotSupportedException 	Thrown if not supported by the handler. 
	 */
	public Set<URI> getSubconcepts(URI concept) throws OntologyException, NotSupportedException;

	
	
	/**
	 * Get the direct children of the given concept.
	 * 
	 * @param  concept	Concept ( |-description) to find the subconcepts of.
	 * @return			List of child concepts (list may be empty when no child concepts were found).
	 * @throws OntologyException	If the service cannot be accessed.
	 * @throws NotSupportedException 	Thrown if not supported by the handler. 
	 */
	public Set<URI> getDirectChildren(URI concept) throws OntologyException, NotSupportedException;

	
	
	/**
	 * Tries to get a unfolded (as far as possible) definition of this concept. Will only succeed on unfoldable concepts.
	 * 
	 * @param concept	Concept to unfold.
	 * @return			String representation of the unfolded concept.
	 * @throws NotUnfoldableException		If the conept is not unfoldable.
	 * @throws OntologyException	If the service cannot be accessed.
	 * @throws NotSupportedException 	Thrown if not supported by the handler. 
	 */
	public String unfoldConcept(URI concept) throws NotUnfoldableException, OntologyException, NotSupportedException;
}
