package de.tudarmstadt.kom.csdm.factory;

import de.tudarmstadt.kom.csdm.model.CSDMService;

import java.net.URL;

/** 
 * This interface represents a factory for CSDM model based on a given
 * service description.
 *
 */
public interface ICSDMFactory {
	
	/**
	 * Creates a CSDM model based on a service description retrieved by a given URL
	 * 
	 * @param serviceURL
	 * @return the CSDM model or null if it was not possible
	 */
	public CSDMService create(URL serviceURL);
}
