package de.dfki.sawsdlmx.ontology;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.owl.model.OWLAxiomChange;
import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLEquivalentDataPropertiesAxiom;
import org.semanticweb.owl.model.OWLException;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.semanticweb.owl.model.RemoveAxiom;

/**
 * This class tries to correct higher OWL fragments to stay compliant
 * to the DIG standard (which supports S3 only but e.g. disallows
 * equivalentProperty). Current solution is very poor and it might makes
 * sense to transform ontologies to OWL-Lite instead.
 * 
 */
public class OntologyDIGCorrector
{
  protected Logger logger = Logger.getLogger(this.getClass());
  
  protected OWLOntologyManager owlOntoManager;
  
  /**
   * 
   * @param owlOntoManager Ontology manager. 
   * Used to create and manage new axioms and their changes to an ontology.
   */
  public OntologyDIGCorrector(OWLOntologyManager owlOntoManager)
  {
    this.owlOntoManager = owlOntoManager;
  }
  
  /**
   * Apply S3 transformation by removing inadmissible features.
   * 
   * @param ontology Ontology to be checked.
   * @return Modified ontology.
   */
  public OWLOntology transform(OWLOntology ontology)
  {
    this.logger.info("Applying S3-approximation to " + ontology.getURI());
    
    try
    {
      // Removals are collected first and applied in one batch, so the axioms are not changed while
      // they are being enumerated.
      List<OWLAxiomChange> changes = new LinkedList<OWLAxiomChange>();
      
      // removing datatype property equivalence axioms
      for (OWLDataProperty property : ontology.getReferencedDataProperties())
      {
        // An axiom relating several properties is found once per property, so the same removal can
        // be queued more than once.
        for (OWLEquivalentDataPropertiesAxiom axiom : 
          ontology.getEquivalentDataPropertiesAxiom(property))
        {
          changes.add(new RemoveAxiom(ontology, axiom));
        }
      }
      
      this.owlOntoManager.applyChanges(changes);
      
      // The same instance is returned, modified in place through the manager.
      return ontology;
    }
    catch (OWLException owlexce)
    {
      owlexce.printStackTrace();
      // Any OWLException yields null, so callers must check for it.
      return null;
    }
  }
}
