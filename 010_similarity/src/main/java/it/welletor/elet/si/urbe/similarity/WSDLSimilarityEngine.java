/*
 * Wraps one IAlgorithm, a SimilarityAlgorithm created in every constructor after Config has loaded
 * its properties from the default source, from a directory and file, or from a Properties object.
 * The static engine field holds a shared instance: whichever getInstance overload is called first
 * builds it, and later calls to any overload return it without looking at their arguments. The
 * public constructor also stores itself in that field, so each direct construction replaces the
 * shared instance. fSim over two definitions compares every pair of port types through the
 * algorithm.
 */
package it.welletor.elet.si.urbe.similarity;

import edu.uga.cs.lsdis.sawsdl.Definition;

import it.welletor.elet.si.urbe.similarity.interfaces.IAlgorithm;
import it.welletor.elet.si.urbe.similarity.interfaces.ISimilarityEngine;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * WSDL Similarity Engine. Computes the similarity between WSDL descriptions
 * and between names, acting as a proxy to an IAlgorithm implementation.
 */
public class WSDLSimilarityEngine implements ISimilarityEngine {
	
	private IAlgorithm algorithm = null;
	private Properties properties = new Properties();
	private static Log log = LogFactory.getLog(WSDLSimilarityEngine.class);
	private static transient WSDLSimilarityEngine engine;
	
	public WSDLSimilarityEngine() throws SimilarityException {
		engine = this;
		Config.loadProperties();
		log.debug(properties);
		
		log.info("Instantiating SimilarityAlgorithm... ");
		algorithm = new SimilarityAlgorithm();
		log.info(" Done");		
	}
	
	public static WSDLSimilarityEngine getInstance() throws SimilarityException {
		if (engine == null) {
		    engine = new WSDLSimilarityEngine();
		}
		return engine;
	}
	
	private WSDLSimilarityEngine(String dirName, String fileName) throws SimilarityException {
		Config.loadProperties(dirName,fileName);
		log.debug(properties);
		
		log.info("Instantiating SimilarityAlgorithm... ");
		algorithm = new SimilarityAlgorithm();
		log.info(" Done");		
	}
	
	/**
	 * dirName and fileName are used only when no shared instance exists yet.
	 */
	public static WSDLSimilarityEngine getInstance(String dirName, String fileName) throws SimilarityException {
		if (engine == null) {
		    engine = new WSDLSimilarityEngine(dirName,fileName);
		}
		return engine;
	}

	
	private WSDLSimilarityEngine(Properties props) throws SimilarityException {
		Config.loadProperties(props);
		
		log.info("Instantiating SimilarityAlgorithm... ");
		algorithm = new SimilarityAlgorithm();
		log.info(" Done");		
	}
	
	public static WSDLSimilarityEngine getInstance(Properties props) throws SimilarityException {
		if (engine == null) {
		    engine = new WSDLSimilarityEngine(props);
		}
		return engine;
	}
	
	

	/**
	 * Entries are grouped by query port type, and each group holds all published port types in
	 * keySet order. With 2 query and 3 published port types the array has 6 entries, and result[4]
	 * pairs the second query port type with the second published one. If either map is empty, the
	 * array is empty.
	 */
	public double[] fSim(Definition query, Definition published) throws SimilarityException, SQLException {
		try {
			Map ptsQuery = query.getPortTypes();
			Map ptsPublished = published.getPortTypes();			
			double[] result = new double[ptsQuery.size() * ptsPublished.size()];
			int i = 0;
			for(Object q : ptsQuery.keySet()) {				
				for(Object p : ptsPublished.keySet()) {
					result[i++] = fSim(query, (QName)q, published, (QName)p);					
				}
			}
			return result;
		} catch (SimilarityException e) {
			e.printStackTrace();
			throw new SimilarityException(e);
		}
		
	}

	public double fSim(Definition query, QName ptQuery, Definition published, QName ptPublished) throws SimilarityException, SQLException {
		try {
			return algorithm.fSim(query.getSemanticPortType(ptQuery), query, published.getSemanticPortType(ptPublished), published);
		} catch (SimilarityException e) {
			e.printStackTrace();
			throw new SimilarityException(e);
		}
	}

	public double nameSim(String query, String published) throws SimilarityException, SQLException {
		return algorithm.getNameSimilarity().nameSim(query, published);
	}
	
	public IAlgorithm getAlgorithm() {
		return algorithm;
	}
	
	/**
	 * The replacement is used by every later fSim and nameSim call, including calls made through
	 * the shared instance.
	 */
	public void setAlgorithm(IAlgorithm algorithm) {
		this.algorithm = algorithm;
	}
	
	/**
	 * The private constructor used here does not set the shared instance, so a later getInstance
	 * call would build another engine.
	 */
	public static void main(String[] args) throws Exception {
		WSDLSimilarityEngine wse = new WSDLSimilarityEngine("./","urbe.properties");
		
	}
		
}
