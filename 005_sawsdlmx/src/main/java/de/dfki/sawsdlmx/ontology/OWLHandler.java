package de.dfki.sawsdlmx.ontology;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.mindswap.pellet.jena.OWLReasoner;
import org.mindswap.pellet.tbox.TBox;
import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.model.OWLClass;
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
 * An instance for an ontology handling class that does reasoning using
 * DIG reasoners.
 * <p>
 * Connects to a DIG reasoner (by default at http://127.0.0.1:3490, or at the given URL) and loads the given
 * ontologies there. A Pellet reasoner is additionally used for concept unfolding.
 * 
 */
public class OWLHandler implements IDLOntologyHandler
{
	private Logger logger = Logger.getLogger(getClass());

	
	/**
	 * Ontology manager from the OWL API for Java which can be used to parse
	 * and load ontologies into the actual reasoning engine.
	 */
	protected OWLOntologyManager ontologyManager = null;

	
	
	/**
	 * The DIG reasoner.
	 */
	protected DIGReasoner digReasoner = null;
	
	
	
	/**
	 * Ontologies (including their imports) that have been passed
	 * to this handler successfully, with their number of references.
	 */
	protected HashMap<URI, Integer> registeredOntologies = null;
	
	
	
	/**
	 * Pellet reasoner instance (we use this for concept unfolding).
	 */
	protected OWLReasoner pelletReasoner = null;
		

	
	/**
	 * Constructor, creates all DIG related objects and finally creates the reasoner itself.
	 * @throws OntologyException If connection to ontology reasoner cannot be established.
	 */
	public OWLHandler() throws OntologyException
	{
		// This mirrors the URL constructor but uses a fixed local address. A malformed URL is only
		// printed, and the reasoner keeps its prior URL.
		ontologyManager = OWLManager.createOWLOntologyManager();
		
		try
		{
			/*
			 * Create the reasoner and connect to it
			 */
			digReasoner = new DIGReasoner(ontologyManager);

			try
			{
				digReasoner.getReasoner().setReasonerURL(new URL("http://127.0.0.1:3490"));
			} catch( MalformedURLException e )
			{
				e.printStackTrace();
			}
	
			logger.info("DIG reasoner created (backend at " + digReasoner.getReasoner().getReasonerURL() + ").");
			
		} catch( OWLException e )
		{
			logger.error("Could not create an instance of the DIG reasoner.", e);
			throw new OntologyException("Could not create an instance of the DIG reasoner.", e);
		}
		
		
		/*
		 * Create empty hashmap storing the number of references each ontology URI.
		 */
		registeredOntologies = new HashMap<URI, Integer>();
		
		/*
		 * Creates a pellet reasoner instance (not loaded) that we use only for concept unfolding.
		 */
		pelletReasoner = new OWLReasoner();
	}


	
	/**
	 * 
	 * @param reasonerURL Reasoner URL to connect to.
	 * @throws OntologyException 	If connection to ontology reasoner cannot be established.
	 */
	public OWLHandler(URL reasonerURL) throws OntologyException
	{
		// The URL is passed on as given, with no reachability check. Failures surface only when
		// the reasoner is first used.
		ontologyManager = OWLManager.createOWLOntologyManager();
		
		try
		{
			/*
			 * Create the reasoner and connect to it
			 */
			digReasoner = new DIGReasoner(ontologyManager);
			digReasoner.getReasoner().setReasonerURL(reasonerURL);

			logger.info("DIG reasoner created (backend at " + digReasoner.getReasoner().getReasonerURL() + ").");
			
		} catch( OWLException e )
		{
			logger.error("Could not create an instance of the DIG reasoner.", e);
			throw new OntologyException("Could not create an instance of the DIG reasoner.", e);
		}
		
		
		/*
		 * Create empty hashmap storing the number of references each ontology URI.
		 */
		registeredOntologies = new HashMap<URI, Integer>();
		
		/*
		 * Creates a pellet reasoner instance (not loaded) that we use only for concept unfolding.
		 */
		pelletReasoner = new OWLReasoner();
	}



	@Override
	public String getLabel()
	{
		return "OWL-Lite and OWL-DL ontology handler";
	}



	@Override
	public boolean isApplicable(URI ontologyUri)
	{
		// every ontology is accepted
		return true;
	}


	
	@Override
	public void addToKnowledgeBase(URI ontologyUri) throws OntologyException
	{
		try
		{
			// Each call adds one reference to every ontology in the imports closure, including
			// ones already known. For example, adding A (imports B) gives A=1, B=1; adding C
			// (imports B) raises B to 2.
			logger.info("Adding " + ontologyUri.toString() + " (including all imports) to the knowledge base.");
			/*
			 * (1) Load the ontology to the ontology manager.
			 */
			OWLOntology requestOntology = ontologyManager.loadOntologyFromPhysicalURI(ontologyUri);
			
			
			/*
			 * (2) Get the imports closure of the ontology.
			 */
			Set<OWLOntology> importsClosure = ontologyManager.getImportsClosure(requestOntology);
			
			
			/*
			 * (3) Create a list of all ontologies which are not already known.
			 */
			Set<OWLOntology> ontologiesToAdd = new HashSet<OWLOntology>();
			for( OWLOntology ontology : importsClosure )
			{
				URI uri = ontology.getURI();
				if( registeredOntologies.containsKey(uri) )
				{
					// increase the number of references that have been made to classes in this ontology...
					registeredOntologies.put(uri, registeredOntologies.get(uri) + 1);
				}
				else 
				{
					// is a new ontology...
					ontologiesToAdd.add(ontology);
				}
			}

			
			/*
			 * (4) Classify the new ontologies and mark them as known.
			 */
			Set<OWLOntology> reasonerInput = new HashSet<OWLOntology>();
			// Ontologies are loaded one at a time, so a runtime failure unloads only the one that
			// failed.
			for( OWLOntology ontology : ontologiesToAdd )
			{
				try
				{
					/*
					 * Send the ontology to the DIG reasoner. Protect the classification against
					 * exceptions thrown by the runtime of the reasoner as we cannot assume the
					 * reasoner itself to catch all those.
					 */
					reasonerInput.clear();
					reasonerInput.add(ontology);
					
					// Classifying after every single load reclassifies the whole DIG knowledge
					// base, so cost grows with the number of registered ontologies.
					digReasoner.loadOntologies(reasonerInput);
					digReasoner.classify();
					
					/*
					 * Update Pellet Ontology Knowledge base with this ontology and classify too.
					 */
					pelletReasoner.load(ontology.getURI().toString(), false);
					pelletReasoner.classify();
					
					/*
					 * Ontology loaded and classified. Add it to the known ontologies.
					 */
					registeredOntologies.put(ontology.getURI(), new Integer(1));
				}
				catch( RuntimeException e )
				{
					// The ontology stays unregistered, and no exception reaches the caller; the
					// loop moves on to the next ontology.
					logger.error("Unable to classify the ontology from " + ontology.getURI() + ".", e);
					
					try
					{
						digReasoner.unloadOntologies(reasonerInput);
					} 
					catch( OWLReasonerException e2 )
					{
						logger.error("Unable to unload the not classifiable ontology " + ontology.getURI() + ".", e2);
					}
					// Pellet is rebuilt from the still registered ontologies, leaving out this member
					pelletReasoner.clear();
					for( URI uri : registeredOntologies.keySet() )
						pelletReasoner.load(uri.toString());
				}
				catch( OWLReasonerException e )
				{
					// This aborts the whole call. Ontologies already classified earlier in this
					// loop stay registered with count 1.
					logger.error("Unable to classify the ontology from " + ontologyUri.toString() + ".", e);
					throw new OntologyException("Unable to classify the ontology from " + ontologyUri.toString() + ".", e);
				}
			}
		}
		catch( OWLOntologyCreationException e )
		{
			logger.error("Unable to load ontology from " + ontologyUri.toString() + ".", e);
			throw new OntologyException("Unable to load ontology from " + ontologyUri.toString() + ".", e);

		}
	}



	@Override
	public void removeFromKnowledgeBase(URI ontologyUri)
			throws OntologyException
	{
		// This mirrors addToKnowledgeBase by decrementing every ontology in the imports closure.
		// The ontology manager keeps its copies, so knowsConcept still sees them afterwards.
		logger.info("Handle request to remove " + ontologyUri.toString() + " (including all imports not used any longer) from the knowledge base.");
				
		/*
		 * (1) Get the requested ontology from the ontology manager.
		 */
		OWLOntology requestOntology = ontologyManager.getOntology(ontologyUri);
		
		
		/*
		 * (2) Get the imports closure of the ontology.
		 */
		Set<OWLOntology> importsClosure = ontologyManager.getImportsClosure(requestOntology);
		
		
		/*
		 * (3) Create a list of all ontologies to remove. Update registeredOntologies list.
		 */
		Set<OWLOntology> ontologiesToRemove = new HashSet<OWLOntology>();
		for( OWLOntology ontology : importsClosure )
		{
			URI uri = ontology.getURI();
			if( ! registeredOntologies.containsKey(uri) )
			{
				/*
				 * This should not happen. If something is submitted to the removal by this ontology handler only,
				 * this ontology SHOULD have been submitted to the DIG reasoner before.
				 */
				logger.warn("Ontology " + uri + " maked as removable but does not seem to be actually classified in the DIG reasoner.");
			}
			else
			{
				Integer numberOfRefs = registeredOntologies.get(uri);
				// At a count of 1 this call holds the last reference, so the entry is removed and
				// the ontology is scheduled for unloading.
				if( numberOfRefs.intValue() == 1 ) 
				{
					// only one reference left, so the ontology can be removed
					registeredOntologies.remove(uri);
					ontologiesToRemove.add(ontology);
				}
				else
				{
					// one of the references made was removed, so we decrease the reference count...
					registeredOntologies.put(uri, new Integer(numberOfRefs.intValue() - 1));
				}
					
			}
		}

		
		/*
		 * (4) Remove all ontologies to remove from the reasoner.
		 */
		try
		{
			/*
			 * Unload the ontologies from the DIG reasoner and reclassify.
			 */
			digReasoner.unloadOntologies(ontologiesToRemove);
			// The DIG knowledge base is reclassified even when nothing was scheduled for removal.
			digReasoner.classify();
		}
		catch( OWLReasonerException e )
		{
			logger.error("Unable to remove " + ontologyUri + " and it's imports.", e);
			throw new OntologyException("Unable to remove " + ontologyUri + " and it's imports.", e);
		}
		
		
		/*
		 * (5) Update the pellet reasoner (which is responsible for concept unfolding).
		 */
		pelletReasoner.clear(); // cleans the old reasoner
		// Pellet is cleared and rebuilt from the URIs that are still registered, after the counts
		// above were updated. It is not unloaded selectively.
		for( URI uri : registeredOntologies.keySet() )
			pelletReasoner.load(uri.toString());
		pelletReasoner.classify();	
	}



	@Override
	public Document getDIGRepresentationOfExplicitKnowledge(URI ontologyUri) throws OntologyException, NotSupportedException
	{		
		try
		{
			/*
			 * Create a Document to store the resulting DIG 1.1 representation.
			 */
			Document targetDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			
			/*
			 * Create the DIG root element and store it in the Document.
			 */
			Element targetElement = targetDocument.createElement("dig11");
			targetDocument.appendChild(targetElement);
			
			/*
			 * Translate & return the ontology.
			 */
			DIGTranslatorImpl translator = new DIGTranslatorImpl(ontologyManager);
			// The ontology is taken from the manager, not the reasoner, so it must have been
			// loaded through addToKnowledgeBase first.
			OWLOntology ontology = ontologyManager.getOntology(ontologyUri);
			translator.translateToDIG(Collections.singleton(ontology), targetDocument, targetElement);
			
			return targetDocument;
			
		} 
		catch( ParserConfigurationException e )
		{
			throw new OntologyException("Unable to create DIG 1.1 representation for " + ontologyUri + ".", e);
		}
		catch( DIGReasonerException e )
		{
			throw new OntologyException("Unable to create DIG 1.1 representation for " + ontologyUri + ".", e);
		}
	}



	@Override
	public boolean knowsConcept(URI concept)
	{
		// This checks every ontology the manager holds. That includes ontologies whose
		// classification failed and ones already removed from the reasoners.
		Set<OWLOntology> ontologies = ontologyManager.getOntologies();
		
		for( OWLOntology ontology : ontologies )
		{
			if( ontology.containsClassReference(concept) )
				return true;
		}
		
		return false;
	}



	/**
	 * Get the classes equivalent to the given class (as existing in the knowledge base).
	 * 
	 * @param concept	Concept ( |-description) to find the equivalent concepts of.
	 * @return			Set of equivalent concepts (list may be empty when no equivalent concepts were found).
	 * @throws OntologyException 	If the service cannot be accessed.
	 * @throws NotSupportedException 	Thrown if not supported by the handler. 
	 */
	@Override
	public Set<URI> getEquivalentConcepts(URI concept) throws OntologyException, NotSupportedException
	{
		OWLClass owlClass;
		
		try
		{
			// The data factory creates a class entity for any URI, whether or not an ontology
			// defines it.
			owlClass = ontologyManager.getOWLDataFactory().getOWLClass(concept);
			Set<OWLClass> equivalentClasses = digReasoner.getEquivalentClasses(owlClass);
			return getUrisOfClasses(equivalentClasses);
			
		} 
		catch( OWLException e )
		{
			logger.error("Unable to infer equivalent concepts for " + concept + ".", e);
			throw new OntologyException("Unable to infer equivalent concepts for " + concept + ".", e);
		} 
		catch( RuntimeException e )
		{
			logger.error("Unable to infer equivalent concepts for " + concept + ".", e);
			throw new OntologyException("Unable to infer equivalent concepts for " + concept + ".", e);
		}
	}


	
	/**
	 * Get the subclasses of the given class.
	 * 
	 * @param concept	Concept ( |-description) to find the subconcepts of.
	 * @return			List of subconcepts (list may be empty when no subconcepts were found).
	 * @throws OntologyException 	If the service cannot be accessed.
	 * @throws NotSupportedException 	Thrown if not supported by the handler. 
	 */
	@Override
	public Set<URI> getSubconcepts(URI concept) throws OntologyException, NotSupportedException
	{
		OWLClass owlClass;
		try
		{
			owlClass = ontologyManager.getOWLDataFactory().getOWLClass(concept);
			// The reasoner returns descendants grouped into sets of equivalent classes; flattening
			// merges them into one set.
			Set<OWLClass> subClasses = OWLReasonerAdapter.flattenSetOfSets(digReasoner.getDescendantClasses(owlClass));
			return getUrisOfClasses(subClasses);
		} 
		catch( OWLException e )
		{
			logger.error("Unable to infer subconcepts for " + concept + ".", e);
			throw new OntologyException("Unable to infer subconcepts for " + concept + ".", e);
		} 
		catch( RuntimeException e )
		{
			logger.error("Unable to infer subconcepts for " + concept + ".", e);
			throw new OntologyException("Unable to infer subconcepts for " + concept + ".", e);
		}
	}


	
	/**
	 * Get the direct children of the given concept.
	 * 
	 * @param  concept	Concept ( |-description) to find the subconcepts of.
	 * @return			List of child concepts (list may be empty when no child concepts were found).
	 * @throws OntologyException 	If the service cannot be accessed.
	 * @throws NotSupportedException 	Thrown if not supported by the handler. 
	 */
	@Override
	public Set<URI> getDirectChildren(URI concept) throws OntologyException, NotSupportedException
	{
		OWLClass owlClass;
		try
		{
			owlClass = ontologyManager.getOWLDataFactory().getOWLClass(concept);
			// getSubClasses yields direct subclasses only, grouped by equivalence, and they are
			// flattened the same way.
			Set<OWLClass> childClasses = OWLReasonerAdapter.flattenSetOfSets(digReasoner.getSubClasses(owlClass));
			return getUrisOfClasses(childClasses);
		} 
		catch( OWLException e )
		{
			logger.error("Unable to infer child concepts for " + concept + ".", e);
			throw new OntologyException("Unable to infer child concepts for " + concept + ".", e);
		} 
		catch( RuntimeException e )
		{
			logger.error("Unable to infer child concepts for " + concept + ".", e);
			throw new OntologyException("Unable to infer childt concepts for " + concept + ".", e);
		}			
	}
	

	
	/**
	 * Duplicate URIs collapse. An empty input gives an empty set.
	 */
	private Set<URI> getUrisOfClasses(Set<OWLClass> classes)
	{
		Set<URI> result = new HashSet<URI>();
		
		for( OWLClass owlClass : classes )
			result.add(owlClass.getURI());
		
		return result;
	}

	

	@Override
	public String unfoldConcept(URI concept) throws NotUnfoldableException, OntologyException, NotSupportedException
	{
		try
		{
			// Unfolding uses Pellet, so only ontologies loaded into Pellet can be unfolded.
			TBox tBox = pelletReasoner.getKB().getTBox();  
			RDFNode rdfNode = pelletReasoner.getModel().getResource(concept.toString()).as(RDFNode.class);
			return tBox.unfold(pelletReasoner.node2term(rdfNode)).toString();
		}
		catch( NullPointerException e )
		{
			// A NullPointerException from any step, such as an unknown concept, is reported as not
			// unfoldable. Other runtime exceptions pass through.
			throw new NotUnfoldableException(concept, e);
		}
	}



	@Override
	public Document abduce(URI conceptB, URI conceptC)
			throws OntologyException, NotSupportedException
	{
		// This always fails, so callers must treat abduction as unavailable for this handler.
		throw new NotSupportedException(NotSupportedException.Operation.ABDUCTION, getLabel());
	}



	@Override
	public ConceptContractionResult contract(URI conceptB, URI conceptC)
			throws OntologyException, NotSupportedException
	{
		// This always fails; the handler label is carried in the exception's cause.
		throw new NotSupportedException(NotSupportedException.Operation.CONTRACTION, getLabel());
	}



	@Override
	public String toString()
	{
		// This unfolds every referenced class of every managed ontology, so it can be slow on
		// large ontologies. A failure for one class is written inline and does not stop the
		// others.
		String result = "Ontology handler: " + getLabel() + "\n\n"; 
		
		result += "registered ontologies:\n";
		for( Map.Entry entry : registeredOntologies.entrySet() )
			result += entry.getKey() + ", " + entry.getValue() + "\n";
		
		for( OWLOntology ontology : ontologyManager.getOntologies() ) {
			result += "\nUnfolded concepts for " + ontology.getURI() + ":\n";
			for( OWLClass clazz : ontology.getReferencedClasses() ) {
				try {
					result += clazz.getURI() + ": " + this.unfoldConcept(clazz.getURI()) + "\n";
				} catch( Exception e ) {
					result += "Unable to unfold " + clazz.getURI() + "!\n";
					e.printStackTrace();
				}
			}
		}
			
		return result;
	}



	public static void main(String[] args)
	{
		// Each argument is handled on its own, so one bad URI only prints a trace. The process
		// exits with 1 only when there are no arguments or the handler cannot be created.
		if( args.length < 1 )
		{
			System.err.println("At least one URI must be provided as parameter!");
			System.exit(1);
		}
		
		try
		{
			OWLHandler owlHandler = new OWLHandler();
			for( int i = 0; i < args.length; i++ ) {
				try {
					URI ontologyUri = new URI(args[i]);
					boolean applicable = owlHandler.isApplicable(ontologyUri);
					if( applicable ) {
						owlHandler.addToKnowledgeBase(ontologyUri);
						System.out.println("OWL ontology " + ontologyUri.toString() + " added and classified successfully.");
					} else {
						System.out.println("OWL handler not applicable to " + ontologyUri.toString() + ".");
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
			
			System.out.println(owlHandler.toString());
			
		} catch( Exception e )
		{
			e.printStackTrace();
			System.exit(1);
		}
	}

}
