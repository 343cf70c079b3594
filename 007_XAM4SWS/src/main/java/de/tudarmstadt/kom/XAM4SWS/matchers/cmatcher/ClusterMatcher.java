package de.tudarmstadt.kom.XAM4SWS.matchers.cmatcher;

import de.tudarmstadt.kom.XAM4SWS.handlers.ir.IRHandler;
import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.LexicalHandler;
import de.tudarmstadt.kom.XAM4SWS.handlers.semantic.SemanticHandler;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;
import de.tudarmstadt.kom.csdm.factory.CSDMRepository;
import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Vector;

import org.semanticweb.owl.model.OWLClass;

import weka.core.Instance;

/**
 * C-Matcher: Matches concept descriptions regarding 
 * their syntactic, lexical and semantic label building blocks using an Instance-Based approach.
 *
 */
public class ClusterMatcher
{	
	private static Logger logger = Logger.getLogger(ClusterMatcher.class);
	
	/**
	 * Handle to the {@link IRHandler} for processing Instance and Feature Vector data.
	 */
	private IRHandler m_wekaHandler;
	
	/**
	 * Handle to the {@link SemanticHandler} to check for label entities.
	 */
	private SemanticHandler m_semHandler;
	
	/**
	 * Handle to the {@link LexicalHandler} for WNet functions.
	 */
	private LexicalHandler m_lexHandler;
	
	/**
	 * Handle to a {@link CSDMRepository} storing service instances.
	 * Note: Used for registering a service only.  
	 */
	private CSDMRepository m_serviceRepository;
	
	/**
	 * Handle to a {@link CSDMRepository} storing query instances.
	 * Note: Used for querying a service only.  
	 */
	private CSDMRepository m_queryRepository;
	
	/**
	 * Flag for signalling changes to the Instance data.
	 */
	private boolean m_wasUpdated = false;

	/**
	 * Flag for signalling that updating the {@link ClusterMatcher} 
	 * is not necessarily required any more.
	 * 
	 * Note: Once a new Instance is registered, this flag is set to <code>false</code>.
	 */
	private boolean m_isClustererUpToDate = false;

	
	/*
	 * Variable prefixes for Instance data separation.
	 */
	
	/** Insert prefix: service. */
	private static final String ATT_PREFIX_SERVICE 	= "se";
	
	/** Insert prefix: interface. */
	private static final String ATT_PREFIX_IFACE 		= "if";
	
	/** Insert prefix: operation. */
	private static final String ATT_PREFIX_OP 		= "op";
	
	/** Insert prefix: input parameter. */
	private static final String ATT_PREFIX_INPUT 		= "in";
	
	/** Insert prefix: output parameter. */
	private static final String ATT_PREFIX_OUTPUT 	= "out";
	
	/** Insert prefix: semantic reference of an input parameter. */
	private static final String ATT_PREFIX_INPUT_SA	= "in-sa";
	
	/** Insert prefix: semantic reference of an output parameter. */
	private static final String ATT_PREFIX_OUTPUT_SA 	= "out-sa";
	
	
	/**
	 * Constructor with two repositories.
	 * 
	 * @param serviceRepo {@link CSDMRepository} with service concept descriptions for registration
	 * @param queryRepo {@link CSDMRepository} with service concept descriptions for querying
	 * @param semHandler {@link SemanticHandler} with OWL ontologies
	 * @param lexHandler {@link LexicalHandler} with WordNet functions 
	 * 
	 */
	public ClusterMatcher(CSDMRepository serviceRepo, CSDMRepository queryRepo,
			SemanticHandler semHandler, LexicalHandler lexHandler) 
	{
		this.m_wekaHandler = new IRHandler();
		this.m_semHandler = semHandler;
		this.m_lexHandler = lexHandler;
		this.m_serviceRepository = serviceRepo;
		this.m_queryRepository = queryRepo;
	}
	
	
	/**
	 * Loads the full Instance data from a dataset file. 
	 * 
	 * @param f File object with Weka Instance dataset.
	 */
	public void loadRepositoryData(File f)
	{
		this.m_wekaHandler.loadInstanceData(f);
		// Loading and saving both clear the flag, so wasUpdated reports only changes made since
		// the instance data was last read or written.
		m_wasUpdated = false;
	}
	
	/**
	 * Saves the full Instance data to a dataset file.
	 * 
	 * @param f File object with Weka Instance dataset.
	 * 
	 */
	public void saveRepositoryData(File f)
	{
		this.m_wekaHandler.saveInstanceData(f);
		m_wasUpdated = false;
	}
	
	
	/**
	 * Loads a serialized Weka clusterer.
	 * 
	 * @param f File object with serialized Weka clusterer data.
	 * 
	 */
	public void loadClusterer(File f)
	{
		// The clusterer is loaded independently of the instance data. Marking it up to date means
		// updateClusterer(false) will not rebuild it, even if the loaded instance data does not
		// match it.
		this.m_wekaHandler.loadClusterer(f);
		
		// No need to update the training Instances, as the Clusterer is 
		// serialized already
		this.m_isClustererUpToDate = true;
	}
	
	/**
	 * Saves the current Weka clusterer to a serialized data file.
	 * 
	 * @param f File object with Weka clusterer.
	 */
	public void saveClusterer(File f)
	{
		this.m_wekaHandler.saveClusterer(f);
	}
	
	
	
	/**
	 * Checks whether the Instance data has been changed.
	 * The updating status is only cleared for the following operations:
	 * <ul>
	 * <li>Loading the Instance data</li>
	 * <li>Saving the Instance data</li>
	 * </ul>
	 * 
	 * @return <code>true</code>, in case the Instance data has been modified.
	 * 
	 */
	public boolean wasUpdated()
	{
		return this.m_wasUpdated;
	}
	
	
	/**
	 * Registers a service for clustering.
	 * Note: Re-clustering the Instance data afterwards is mandatory.
	 *
	 * @param serviceURL Service URL. 
	 * 
	 */
	public void registerService(URL serviceURL)
	{
		// Registration keeps the new instance and marks the clusterer stale, so the next query
		// rebuilds it.
		ClusterMatcher.this.processService(serviceURL, true);
	}
	
	
	/**
	 * Parses and updates the representations with service description.
	 * 
	 * @param serviceURL Service URL. 
	 * @param registerService
	 * 		<ul>
	 * 			<li><code>true</code>: Service registration</li>
	 * 			<li><code>false</code>: Query execution</li>
	 * 		</ul>
	 * 
	 * @return Handle to the inserted instance (i.e. returning the last added Instance element),
	 * 		   or <code>null</code> if the service was already registered, not found or could not be processed.
	 * 
	 */
	private Instance processService(URL serviceURL, boolean registerService)
	{
		// Check if service has already been added (only relevant for service registration) 
		if (registerService)
		{
			// Duplicates return before any flag is touched, so registering the same URL twice
			// leaves the clusterer status unchanged.
			if (m_wekaHandler.wasServiceRegistered(serviceURL))
			{
				logger.debug("An Instance for this service does already exist: " + IOUtilities.extractFileName(serviceURL));
				return null;
			}
			else
			{
				logger.info("Creating Instance for service: " + IOUtilities.extractFileName(serviceURL));
				// The flags are set before the repository lookup, so a service that is not found
				// still forces the next rebuild.
				m_isClustererUpToDate = false;
				m_wasUpdated = true;
			}
		}
			
		boolean queryInserted = false;
		try
		{
			CSDMService tsmService = null;			
						
			if (registerService)
			{
				// Get service from repository
				tsmService = m_serviceRepository.getService(serviceURL);
			}
			else // querying
			{
				tsmService = m_queryRepository.getService(serviceURL);
			}
						
			// Returning before insertService means a missing service never gets an instance.
			if (tsmService == null) 
			{
				// Cancel the add-routine here, as there are more errors to come...
				return null;
			}
				
			// Add a new 'empty' Instance (including service URL)
			m_wekaHandler.insertService(serviceURL, registerService);
			queryInserted = !registerService;
			
			// Process service name
			processName(tsmService.getQname().getLocalPart(), ATT_PREFIX_SERVICE);
				
			
			// Every name and concept adds to attribute counts under its own prefix. Repeated words
			// accumulate rather than replace earlier values.
			for (CSDMInterface currIface : tsmService.getInterfaces()) 
			{
				// Process interface name
				processName(currIface.getQname().getLocalPart(), ATT_PREFIX_IFACE);
				
		    	for (CSDMOperation currOp : currIface.getOperations()) 
		    	{
		    		// Process operation name
		    		processName(currOp.getQname().getLocalPart(), ATT_PREFIX_OP);
		    		
		    		// For inputs, both the message name and each parameter name are counted under
		    		// the same "in" prefix.
		    		for (CSDMMessageReference currIn : currOp.getInputs()) 
			    	{
		    			// Process input name
		    			processName(currIn.getQname().getLocalPart(), ATT_PREFIX_INPUT);
		    			
			    		for (CSDMParameter currNode : currIn.getParameters()) 
				    	{
			    			// Process input name
			    			processName(currNode.getQname().getLocalPart(), ATT_PREFIX_INPUT);
			    			
			    			for (URI currConcept : currNode.getSemanticReferences())
							{
			    				// Process input semantic refs
			    				processConcept(currConcept, ATT_PREFIX_INPUT_SA);
			    			}
				    	}
			    	}
		    		
		    		// For outputs, only the parameter names are counted; the message name itself
		    		// is not.
		    		for (CSDMMessageReference currOut : currOp.getOutputs()) 
			    	{
		    			for (CSDMParameter currNode : currOut.getParameters()) 
			    		{
		    				// Process output name
		    				processName(currNode.getQname().getLocalPart(), ATT_PREFIX_OUTPUT);
		    				
		    				for (URI currConcept : currNode.getSemanticReferences())
			    	    	{
			    	    		// Process output semantic refs
		    					processConcept(currConcept, ATT_PREFIX_OUTPUT_SA);
		    	    		}
			    		}
			    	}
		    	}
			}
		
			
		    // Convenience return for the query routine
			Instance res = m_wekaHandler.getMostRecentInstance();
			
			
			// Modify insertions for the query "repository"-- Note: Do NOT remove the 
			// result instance object (sole copy!)
			if (!registerService)
			{
				// The query instance is dropped from the handler's data so it never becomes
				// clustering data. The returned reference still holds it.
				queryInserted = false;
				m_wekaHandler.removeMostRecentInstance();
			}
			
			return res;
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			if (queryInserted)
			{
				try
				{
					m_wekaHandler.removeMostRecentInstance();
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Processes semantic parts of a concept using the {@link SemanticHandler} 
	 * and adds all accordingly mapped dimensions.
	 * In case of failure, {@link ClusterMatcher#processName(String, String)} is applied 
	 * instead.
	 *
     * @param conceptURI Ontology concept URI.
	 * @param prefix Dimension prefix (e.g. separating input and output variables).
     * 
	 */
	private void processConcept(URI conceptURI, String prefix)
	{
		// The concept itself adds 1.0, and each ancestor or descendant adds 1 divided by its
		// shortest path length to the concept. For example, a class two hops away adds 0.5.
		try 
		{
			// Grab accompanying classes from reasoner
			if (m_semHandler.refreshReasoner(conceptURI))
			{
				// Process same concept
				m_wekaHandler.incAttributeValue(prefix, conceptURI.getFragment(), 1.0);
				
				// Process ancestors and add weights based on hops to connection point
				for(OWLClass o : m_semHandler.getAncestors(conceptURI, true))
				{
					// Normalize by shortest path length
					m_wekaHandler.incAttributeValue(
							prefix, 
							o.toString(), 
							1.0/m_semHandler.computeShortestPathLength(o.getURI(), conceptURI));				
				}
				
				// Process descendants and add weights based on hops to connection point
				for(OWLClass o : m_semHandler.getDescendants(conceptURI, true))
				{
					// Normalize by shortest path length
					m_wekaHandler.incAttributeValue(
							prefix, 
							o.toString(), 
							1.0/m_semHandler.computeShortestPathLength(o.getURI(), conceptURI));
				}
			}
			else
			{
				/* Error in case of bad URI: Handle names instead */
				processName(conceptURI.getFragment(), prefix);
			}
			
		} catch (Exception e) 
		{
			// The exception is only printed: increments made before the failure remain, and
			// processing of the service continues with the next element.
			e.printStackTrace();
		}
	}
	
	/**
	 * Processes lexical parts of a label using the {@link LexicalHandler} 
	 * by adding all synonyms of all extracted tokens.
	 *
     * @param name Ontology concept name.
	 * @param prefix Dimension prefix (e.g. separating input and output variables).
	 */
	private void processName(String name, String prefix)
	{
		// Process tokens
		for (String w : m_lexHandler.splitIntoWords(name, false))
		{
			// Add original word
			m_wekaHandler.incAttributeValue(prefix, w, 1.0);
			
			// Add all synonyms, too
			Vector<String> synonyms = m_lexHandler.getSynonyms(w);
			// Each synonym adds 1/n, where n is the number of synonyms, so all synonyms of a word
			// together weigh 1.0, the same as the word itself. For example, 4 synonyms add 0.25
			// each. With no synonyms the loop body never runs.
			for (String syn : m_lexHandler.getSynonyms(w))
			{
				// Normalize by length of synonyms vector
				m_wekaHandler.incAttributeValue(prefix, syn, 1.0/synonyms.size());
			}
		}
	}

	
	/**
	 * Sets up the clusterer and instructs it to build 
	 * all data necessary for clustering.
	 * <br/>
	 * <i>Note: Re-building is only performed if 
	 * the <code>forceUpdate</code> flag is true 
	 * <b>OR</b> the clusterer is not up-to-date.</i>
	 * 
	 * @param forceUpdate Forces a re-build of the clusterer, even if it is up-to-date.
	 */
	public void updateClusterer(boolean forceUpdate)
	{
		// A build that returns false leaves the clusterer marked stale, so the next call retries.
		// An exception leaves the flag as it was.
		if (forceUpdate || (!m_isClustererUpToDate))
		{
			try
			{
				if (m_wekaHandler.buildClusterer())
					m_isClustererUpToDate = true;
				else
					m_isClustererUpToDate = false;

			} catch (Exception e)
			{
				e.printStackTrace();
			}	
		}
		
	}
	
	
	/**
	 * Processes a service request for querying its representation 
	 * with clusters.
	 *
	 * @param requestURL Service URL for calculating its cluster representation. 
	 * @param maxClusters Maximum number of clusters to consider for matching.
	 * 
	 */
	public Vector<Vector<URL>> requestServiceClustered(URL requestURL,  
			int maxClusters)
	{
		// Update in case of on-the-fly addition
		updateClusterer(false);
		
		// Get Instance object handle
		Instance servInst = ClusterMatcher.this.processService(requestURL, false);
		
		// An unknown or failed request yields an empty result, never null.
		if (servInst == null) return new Vector<Vector<URL>>();
		
		// Calculate affiliations to clusters...
		int[] dist = m_wekaHandler.getClusterMemberships(servInst);
				
		// Return best matching clusters
		return m_wekaHandler.findMatches(dist, maxClusters);
	}
}
