/*
 * Keeps a knowledge base of OWL ontologies classified in two reasoners side by side: a DIG
 * reasoner answers the concept-hierarchy queries, while an in-process Pellet reasoner serves
 * concept unfolding. Both reasoners, the DIG translator and the data factory work through one
 * ontology manager created in the constructor. addToKnowledgeBase loads an ontology with its
 * imports closure and keeps a reference count for every member, so an import shared by several
 * requests is classified once. removeFromKnowledgeBase lowers those counts and unloads only
 * members whose count reaches zero. Queries assume the relevant ontologies were added first.
 */
package de.dfki.sawsdlmx.ontology;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.mindswap.pellet.owlapi.Reasoner;
import org.mindswap.pellet.tbox.TBox;
import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLException;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyCreationException;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uk.ac.manchester.cs.owl.inference.dig11.DIGReasoner;
import uk.ac.manchester.cs.owl.inference.dig11.DIGReasonerException;
import uk.ac.manchester.cs.owl.inference.dig11.DIGTranslatorImpl;

/**
 * Reasoning handling for OWL-Lite and OWL-DL using a DIG reasoner and Pellet.
 * 
 * TODO: Bessere Idee, OWL Lite und OWL DL Ontologien in getrennte Ontologien zu packen?
 * 
 */
public class OWLHandler implements IDLOntologyHandler
{
  /**
   * Logging subsystem.
   */
  private Logger logger = Logger.getLogger(this.getClass());
  
  /**
   * Shared by both reasoners and the DIG translator; it also holds every loaded ontology, which
   * knowsConcept and toString walk.
   */
  protected OWLOntologyManager ontologyManager = null;
  
  /**
   * Answers the equivalence, descendant and direct-child queries, reached at the backend URL set
   * in the constructor.
   */
  protected DIGReasoner digReasoner = null;
  
  /**
   * Taken from the manager; unfoldConcept uses it to build the class reference for a concept URI.
   */
  protected OWLDataFactory owlFactory = null;
  
  /**
   * For each ontology, number of references 
   * (e.g. from other ontologies or the service descriptions).
   */
  protected HashMap<URI, Integer> registeredOntologies = null;
  
  // Pellet is used in parallel to the DIG reasoner
  protected Reasoner pelletReasoner = null;
  
  /**
   * Points the DIG reasoner at a fixed local backend URL. A malformed URL is only printed, but an
   * OWLException while creating the DIG reasoner is logged and rethrown as OntologyException, so
   * no half-built handler is returned.
   */
  public OWLHandler() throws OntologyException
  {
    this.ontologyManager = OWLManager.createOWLOntologyManager();
    
    try
    {
      this.digReasoner = new DIGReasoner(this.ontologyManager);
      try
      {
        this.digReasoner.getReasoner().setReasonerURL(new URL("http://127.0.0.1:3490"));
      }
      catch (MalformedURLException ex)
      {
        ex.printStackTrace();
      }
      
      this.logger.info("DIG reasoner created (backend at " + 
        this.digReasoner.getReasoner().getReasonerURL() + ").");
    }
    catch (OWLException ownlexce)
    {
      this.logger.error("Could not create an instance of the DIG reasoner.", ownlexce);
      throw new OntologyException("Could not create an instance of the DIG reasoner.", ownlexce);
    }
    
    this.registeredOntologies = new HashMap<URI, Integer>();
    
    this.pelletReasoner = new Reasoner(this.ontologyManager);
    
    this.owlFactory = this.ontologyManager.getOWLDataFactory();
  }
  
  /**
   * Same setup as the no-argument constructor, except that the caller chooses the DIG backend URL.
   */
  public OWLHandler(URL reasonerURL) throws OntologyException
  {
    this.ontologyManager = OWLManager.createOWLOntologyManager();
    
    try
    {
      this.digReasoner = new DIGReasoner(this.ontologyManager);
      
      this.digReasoner.getReasoner().setReasonerURL(reasonerURL);
      
      this.logger.info("DIG reasoner created (backend at " + 
        this.digReasoner.getReasoner().getReasonerURL() + ").");
    }
    catch (OWLException ownlexce)
    {
      this.logger.error("Could not create an instance of the DIG reasoner.", ownlexce);
      throw new OntologyException("Could not create an instance of the DIG reasoner.", ownlexce);
    }
    
    this.registeredOntologies = new HashMap<URI, Integer>();
    
    this.pelletReasoner = new Reasoner(this.ontologyManager);
    
    this.owlFactory = this.ontologyManager.getOWLDataFactory();
  }

  public String getLabel()
  {
    return "OWL-Lite and OWL-DL ontology handler";
  }

  public boolean isApplicable(URI ontologyUri)
  {
    // OWL Handler is applicable to every ontology
    return true;
  }

  /**
   * Loads the ontology and its imports closure through the manager, then either raises the count
   * of each member already registered or queues it for classification. Example: adding A, which
   * imports B, gives A=1 and B=1; adding C, which also imports B, then gives B=2 and C=1, and B is
   * not classified a second time.
   */
  public void addToKnowledgeBase(URI ontologyUri) throws OntologyException
  {
    try
    {
      this.logger.info("Adding " + ontologyUri.toString() + " (including all imports) to the knowledge base.");
      
      OWLOntology requestOntology = this.ontologyManager.loadOntologyFromPhysicalURI(ontologyUri);
      
      Set<OWLOntology> importsClosure = this.ontologyManager.getImportsClosure(requestOntology);
      
      Set<OWLOntology> ontologiesToAdd = new HashSet<OWLOntology>();
      
      // Check which ontologies are already registered ...
      for (Iterator<OWLOntology> importsIt = importsClosure.iterator(); importsIt.hasNext();)
      {
        OWLOntology ontology = importsIt.next();
        
        URI uri = ontology.getURI();
        
        if (this.registeredOntologies.containsKey(uri) == false)
        {
          ontologiesToAdd.add(ontology);
        }
        else // Already present in the registry, so update reference counting ...
        {
          this.registeredOntologies.put(uri, this.registeredOntologies.get(uri).intValue() + 1);
        }
      }
      
      // ... and classify all ontologies that are not already present
      Set<OWLOntology> reasonerInput = new HashSet<OWLOntology>();
      // Each new member is loaded and classified on its own in both reasoners, and registered with
      // count 1 only after both succeed, so one member that cannot be classified does not keep the
      // others out.
      for (Iterator<OWLOntology> importsIt = ontologiesToAdd.iterator(); importsIt.hasNext();)
      {
        OWLOntology ontology = importsIt.next();
        
        try
        {
          // The set is reused for every member; clearing it means only the current ontology is
          // sent to DIG and, on failure, unloaded again.
          reasonerInput.clear();
          reasonerInput.add(ontology);
          this.digReasoner.loadOntologies(reasonerInput);
          this.digReasoner.classify();
          
          this.pelletReasoner.loadOntology(ontology);
          this.pelletReasoner.classify();
          
          this.registeredOntologies.put(ontology.getURI(), new Integer(1));
        }
        catch (RuntimeException rtex)
        {
          this.logger.error("Unable to classify the ontology from " + ontology.getURI() + ".", rtex);
          // remove not-classifiable ontology again, so we don't
          // run in trouble later. We don't throw the exception since 
          // omitting the ontology will lead to missing knowledge only.
          try
          {
            this.digReasoner.unloadOntologies(reasonerInput);
          }
          catch (OWLReasonerException ownlrexce)
          {
            this.logger.error("Unable to unload the not classifiable ontology " +
                ontology.getURI() + ".", ownlrexce);
          }
          // Pellet is rebuilt from the still registered ontologies, leaving out this member
          this.pelletReasoner.clearOntologies();
          for (URI uri : this.registeredOntologies.keySet())
          {
            this.pelletReasoner.loadOntology(this.ontologyManager.getOntology(uri));
          }
          // we don't throw an exception, at least we tried to assimilate the ontology
        }
        catch (OWLReasonerException ownlrexce)
        {
          // A checked reasoner failure ends the whole request; members classified earlier in this
          // loop stay registered with their counts.
          this.logger.error("Unable to classify the ontology from " +
            ontologyUri.toString() + ".", ownlrexce);
          throw new OntologyException("Unable to classify the ontology from " +
              ontologyUri.toString() + ".", ownlrexce);
        }
      } // for ontologies to add
    }
    catch (OWLOntologyCreationException ownloce)
    {
      // Raised when the requested ontology or one of its imports cannot be loaded, before any
      // count has been changed.
      this.logger.error("Unable to load ontology from " + ontologyUri.toString() + ".", ownloce);
      throw new OntologyException("Unable to load ontology from " + ontologyUri.toString() + ".", ownloce);
    }
  }

  /**
   * Mirrors addToKnowledgeBase: each registered member of the imports closure loses one reference,
   * and only members reaching zero are unloaded from DIG. Continuing the example, removing A drops
   * A and lowers B from 2 to 1, so B stays classified for C.
   */
  public void removeFromKnowledgeBase(URI ontologyUri) throws OntologyException
  {
    this.logger.info("Handle request to remove " + ontologyUri.toString() + 
    " (including all imports not used any longer) from the knowledge base.");
    
    // The URI must name an ontology the manager already holds, because the imports closure is
    // taken from it.
    OWLOntology requestOntology = this.ontologyManager.getOntology(ontologyUri);
    
    Set<OWLOntology> importsClosure = this.ontologyManager.getImportsClosure(requestOntology);
    
    Set<OWLOntology> ontologiesToRemove = new HashSet<OWLOntology>();
    
    // Decrement ref counting for all ontologies in imports closure
    for (Iterator<OWLOntology> importsIt = importsClosure.iterator(); importsIt.hasNext();)
    {
      OWLOntology ontology = importsIt.next();
      
      URI uri = ontology.getURI();
      
      if (this.registeredOntologies.containsKey(uri) == true)
      {
        Integer numberOfRefs = this.registeredOntologies.get(uri);
        
        if (numberOfRefs.intValue() == 1)
        {
          this.registeredOntologies.remove(uri);
          
          // schedule for physical removal from DIG backend
          ontologiesToRemove.add(ontology);
        }
        else
        {
          this.registeredOntologies.put(uri, new Integer(numberOfRefs.intValue() - 1));
        }
      }
      else
      {
        // Members whose classification failed in addToKnowledgeBase land here, since they were
        // loaded into the manager but never registered.
        this.logger.warn("Ontology " + uri + " maked as removable but does not seem to be actually" +
            " classified in the DIG reasoner.");
      }
    }
    
    // Physical removal from DIG backend and then update classification
    try 
    {
      // DIG is reclassified even when the removal set is empty.
      this.digReasoner.unloadOntologies(ontologiesToRemove);
      this.digReasoner.classify();
    } 
    catch (OWLReasonerException ownlrexce)
    {
      this.logger.error("Unable to remove " + ontologyUri + " and it's imports.", ownlrexce);
      throw new OntologyException("Unable to remove " + ontologyUri + " and it's imports.", ownlrexce);
    }
    
    // Clear all ontologies in Pellet and reload the still registered ones
    this.pelletReasoner.clearOntologies();
    
    for (URI uri : this.registeredOntologies.keySet())
    {
      this.pelletReasoner.loadOntology(this.ontologyManager.getOntology(uri));
    }
    
    // Finally update classification
    this.pelletReasoner.classify();
  }

  /**
   * Builds a fresh DOM document with a dig11 root element and lets the DIG translator write the
   * named ontology into it. Only that single ontology is passed, not its imports closure. Parser
   * setup and translation failures both become OntologyException.
   */
  public Document getDIGRepresentationOfExplicitKnowledge(URI ontologyUri) throws OntologyException, 
    NotSupportedException
  {
    try
    {
      Document targetDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      
      Element targetElement = targetDocument.createElement("dig11");
      targetDocument.appendChild(targetElement);
      
      DIGTranslatorImpl translator = new DIGTranslatorImpl(this.ontologyManager);
      
      OWLOntology ontology = this.ontologyManager.getOntology(ontologyUri);
      
      translator.translateToDIG(Collections.singleton(ontology), targetDocument, targetElement);
      
      return targetDocument;
    }
    catch (ParserConfigurationException pcex)
    {
      throw new OntologyException("Unable to create DIG 1.1 representation for " +
        ontologyUri + ".", pcex);
    }
    catch (DIGReasonerException digrexce)
    {
      throw new OntologyException("Unable to create DIG 1.1 representation for " +
          ontologyUri + ".", digrexce);
    }
  }

  /**
   * Checks every ontology held by the manager, not just the registered ones, so a class referenced
   * only by an ontology whose classification failed still counts as known. Returns false when no
   * ontology references the URI.
   */
  public boolean knowsConcept(URI conceptUri)
  {
    for (Iterator<OWLOntology> it = this.ontologyManager.getOntologies().iterator(); it.hasNext();)
    {
      OWLOntology ontology = it.next();
      if (ontology.containsClassReference(conceptUri) == true)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Asks the DIG reasoner for the classes equivalent to the concept and returns their URIs.
   * Runtime failures from the reasoner are wrapped in OntologyException just like checked ones.
   */
  public Set<URI> getEquivalentConcepts(URI conceptUri) throws OntologyException, NotSupportedException
  {
    try
    {
      OWLClass owlClass = this.ontologyManager.getOWLDataFactory().getOWLClass(conceptUri);
      Set<OWLClass> equivalentClasses = this.digReasoner.getEquivalentClasses(owlClass);
      return this.getUrisOfClasses(equivalentClasses);
    }
    catch (OWLException ownlex)
    {
      this.logger.error("Unable to infer equivalent concepts for " + conceptUri + ".", ownlex);
      throw new OntologyException("Unable to infer equivalent concepts for " + conceptUri + ".", ownlex);
    }
    catch (RuntimeException rtex)
    {
      this.logger.error("Unable to infer equivalent concepts for " + conceptUri + ".", rtex);
      throw new OntologyException("Unable to infer equivalent concepts for " + conceptUri + ".", rtex);
    }
  }

  public Set<URI> getSubconcepts(URI conceptUri) throws OntologyException, NotSupportedException
  {
    try
    {
      OWLClass owlClass = this.ontologyManager.getOWLDataFactory().getOWLClass(conceptUri);
      // The reasoner returns descendants grouped into sets of mutually equivalent classes;
      // flattening merges the groups, so the result holds every descendant at any depth.
      Set<OWLClass> subClasses = OWLReasonerAdapter.flattenSetOfSets(
          this.digReasoner.getDescendantClasses(owlClass));
      return this.getUrisOfClasses(subClasses);
    }
    catch (OWLException ownlex)
    {
      this.logger.error("Unable to infer subconcepts for " + conceptUri + ".", ownlex);
      throw new OntologyException("Unable to infer subconcepts for " + conceptUri + ".", ownlex);
    }
    catch (RuntimeException rtex)
    {
      this.logger.error("Unable to infer subconcepts for " + conceptUri + ".", rtex);
      throw new OntologyException("Unable to infer subconcepts for " + conceptUri + ".", rtex);
    }
  }
  
  public Set<URI> getDirectChildren(URI conceptUri) throws OntologyException, NotSupportedException
  {
    try
    {
      OWLClass owlClass = this.ontologyManager.getOWLDataFactory().getOWLClass(conceptUri);
      // Unlike getSubconcepts, getSubClasses yields only the immediate subclasses, again grouped
      // by equivalence and then flattened.
      Set<OWLClass> childClasses = OWLReasonerAdapter.flattenSetOfSets(
          this.digReasoner.getSubClasses(owlClass));
      return this.getUrisOfClasses(childClasses);
    }
    catch (OWLException ownlex)
    {
      this.logger.error("Unable to infer child concepts for " + conceptUri + ".", ownlex);
      throw new OntologyException("Unable to infer child concepts for " + conceptUri + ".", ownlex);
    }
    catch (RuntimeException rtex)
    {
      this.logger.error("Unable to infer child concepts for " + conceptUri + ".", rtex);
      throw new OntologyException("Unable to infer childt concepts for " + conceptUri + ".", rtex);
    } 
  }
  
  /**
   * Reduces classes to their URIs; the result is a set, so an empty input gives an empty set.
   */
  private Set<URI> getUrisOfClasses(Set<OWLClass> classes)
  {
    Set<URI> result = new HashSet<URI>();
    
    for (Iterator<OWLClass> it = classes.iterator(); it.hasNext();)
    {
      OWLClass owlClass = it.next();
      result.add(owlClass.getURI());
    }
    
    return result;
  }
  
  /**
   * Use Pellet (as it supports concept unfolding ...) todo that. 
   * Though it is not a DIG compliant way ...
   * 
   * TODO: Not so sure what unfolding will exactly return. It will probably makes sense
   * to replace subterms by the real names using toDLString method ...
   * 
   * @param conceptUri  the concept to unfold (replace defined concepts in definintion
   * by their definition)
   * @throws OntologyException
   * @throws NotSupportedException
   */
  public String unfoldConcept(URI conceptUri) throws NotUnfoldableException, OntologyException, 
    NotSupportedException
  {
    try
    {
      // Unlike the hierarchy queries, this reads Pellet's TBox, so it sees only what Pellet has
      // loaded. The concept is turned into a Pellet term through the loader, unfolded, and printed
      // with toString.
      TBox tBox = this.pelletReasoner.getKB().getTBox();
      return tBox.unfold(this.pelletReasoner.getLoader().term(
            this.owlFactory.getOWLClass(conceptUri))).toString();
    }
    catch (NullPointerException npex)
    {
      // Any NullPointerException raised while looking up or unfolding the term is reported as
      // NotUnfoldableException for this concept.
      throw new NotUnfoldableException(conceptUri, npex);
    }
  }
  
  public Document abduce(URI requestConcept, URI offerConcept) throws OntologyException,
    NotSupportedException
  {
    // Always throws; abduction is not offered by this handler.
    throw new NotSupportedException(NotSupportedException.Operation.ABDUCTION, this.getLabel());
  }

  public ConceptContractionResult contract(URI requestConcept, URI offerConcept)
    throws OntologyException, NotSupportedException
  {
    // Always throws; concept contraction is not offered by this handler.
    throw new NotSupportedException(NotSupportedException.Operation.CONTRACTION, this.getLabel());
  }
  
  @Override
  public String toString()
  {
    // Lists each registered URI with its reference count, then unfolds every class referenced by
    // any ontology in the manager through unfoldConcept.
    String result = "Ontology handler: " + this.getLabel() + "\n\n" + 
      "registered ontologies:\n";
    
    for (Map.Entry<URI, Integer> entry : this.registeredOntologies.entrySet())
    {
      result += entry.getKey() + ", " + entry.getValue() + "\n";
    }
    
    // now print unfolded concepts
    Set<OWLClass> classes;
    for (OWLOntology ontology : this.ontologyManager.getOntologies())
    {
      result += "\nUnfolded concepts for " + ontology.getURI() + ":\n";
      
      classes = ontology.getReferencedClasses();
      
      for (OWLClass clazz : classes)
      {
        try
        {
          result += clazz.getURI() + ": " + this.unfoldConcept(clazz.getURI()) + "\n";
        }
        catch (Exception ex)
        {
          // A failure on one class adds a note and prints the stack trace, but the listing goes
          // on.
          result += "Unable to unfold " + clazz.getURI() + "!\n";
          ex.printStackTrace();
        }
      }
    }
    
    return result;
  }
  
  /**
   * For testing purpose.
   * 
   * @param args  uris of Web Ontologies
   */
  public static void main(String[] args)
  {
    // Without at least one URI there is nothing to load, so the program exits with status 1.
    if (args.length < 1)
    {
      System.err.println("At least one URI must be provided as parameter!");
      System.exit(1);
    }
    
    try
    {
      OWLHandler owlHandler = new OWLHandler();
      
      URI ontologyUri;
      boolean applicable;
      
      // Each argument is handled on its own: a failure for one URI is printed and the loop moves
      // on, while a failing constructor ends the program with status 1.
      for (int i = 0; i < args.length; i++)
      {
        try
        {
          ontologyUri = new URI(args[i]);
          
          applicable = owlHandler.isApplicable(ontologyUri);
          
          if (applicable == true)
          {
            owlHandler.addToKnowledgeBase(ontologyUri);
                        
            System.out.println("OWL ontology " + ontologyUri.toString() + " added and classified" + 
                " successfully.");
          }
          else
          {
            System.out.println("OWL handler not applicable to " + ontologyUri.toString() + ".");
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      
      System.out.println(owlHandler.toString());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      System.exit(1);
    }
  }
}
