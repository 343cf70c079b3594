package de.tudarmstadt.kom.XAM4SWS.handlers.ir;

import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

import weka.core.FastVector;
import weka.core.Instances;

/**
 * Holds an instance dataset and the registered services it relates to
 *
 */
public class InstanceDataset implements Serializable {

	private static final long serialVersionUID = 2l;
	
	/**
	 * Initial capacity only; the Instances set grows past it.
	 */
	private static final int INIT_NUM_INSTANCES = 100;

	/** set of the registered services. The i-th entry in instances relates to the i-th service in m_registeredServices */
	public Vector<URL> m_registeredServices = new Vector<URL>();

	/** the instances used for clustering */
	public Instances m_instances;
	
	/**
	 * Starts with no attributes; IRHandler appends one for each new attribute name.
	 */
	public InstanceDataset(){
		FastVector fv = new FastVector();
		m_instances = new Instances("InstanceRepository", fv, INIT_NUM_INSTANCES);
	}
}
