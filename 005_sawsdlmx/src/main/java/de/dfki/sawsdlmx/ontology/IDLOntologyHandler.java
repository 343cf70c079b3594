package de.dfki.sawsdlmx.ontology;

import java.net.URI;

import org.w3c.dom.Document;

/**
 * Interface for DL based ontology handlers.
 * <p>
 * The only operations that are a defined in addition to the definitions for the {@link IOntologyHandler} interface deal with
 * a specific representation of concepts (the Document coding concept expressions conforming to DIG 1.1) and operations that are
 * only available in description logics (like, for example, concept contraction).
 * 
 */
public interface IDLOntologyHandler extends IOntologyHandler
{
	/**
	 * Retrieves the DIG 1.1 representation of the explicitly given knowledge defined in the given ontology. 
	 * <p>
	 * This method will work only for URIs of previously classified ontologies (by calling
	 * {@link IOntologyHandler#addToKnowledgeBase(URI)} first).
	 * 
	 * @param ontologyUri URI of the ontology to get the DIG 1.1 representation of.
	 * @return DIG 1.1 representation of the ontology.
	 * @throws OntologyException	Thrown if the ontology is not known.
	 * @throws NotSupportedException 	Thrown if not supported by the handler. 
	 */
	public Document getDIGRepresentationOfExplicitKnowledge(URI ontologyUri) throws OntologyException, NotSupportedException;

	
	
	/**
	 * Calculates an abduction of two concepts.
	 *  
	 * @param conceptB URI of first concept |-description.
	 * @param conceptC URI of the second concept |-description.
	 * @return The DIG representation of an abduction of the two concepts.
	 * @throws OntologyException 	Thrown if the service cannot be accessed.
	 * @throws NotSupportedException 	Thrown if the abduction operation is not supported by the handler. 
	 */
	public Document abduce(URI conceptB, URI conceptC) throws OntologyException, NotSupportedException;

	
	
	/**
	 * Performs a contraction on the two given concepts. B and C must be found in a unified ontology (so, {@link #knowsConcept(URI)} must return 
	 * <tt>true</tt> for both B and C).<br>
	 * <tt>C = D | G and B = H & C</tt> . (this defines D and G)<br>
	 * Hence, <tt>H</tt> is the concept that is returned in the result's {@link ConceptContractionResult#getExpressionToKeep()}. <tt>G</tt> is the concept that might
	 * be given away in answer to a more specific service request (contraction).
	 * 
	 * @param conceptB	Contract this concept...
	 * @param conceptC	...with this concept
	 * @return Result of the concept contraction in the form of an {@link ConceptContractionResult} object.
	 * @throws OntologyException If the service cannot be accessed.
	 * @throws NotSupportedException If the operation is not supported by the handler. 
	 */
	public ConceptContractionResult contract(URI conceptB, URI conceptC) throws OntologyException, NotSupportedException;

}
