package de.tudarmstadt.kom.XAM4SWS.handlers.ir;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWSConfig;
import de.tudarmstadt.kom.XAM4SWS.handlers.lexical.StopWordManager;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import weka.clusterers.FarthestFirst;
import weka.clusterers.MakeDensityBasedClusterer;
import weka.core.Attribute;
import weka.core.Instance;

/**
 * This class implements a simple IR mechanism using clustering
 *
 */
public class IRHandler {


    private static Logger logger = Logger.getLogger(IRHandler.class);

    /** The dataset for clustering */
    private InstanceDataset m_instanceRepo = new InstanceDataset();

    /** The clusterer used */
    private MakeDensityBasedClusterer m_clusterer = new MakeDensityBasedClusterer();

    /** the wrapped clusterer used */
    private FarthestFirst m_wrappedClusterer = new FarthestFirst();

    /** Each cluster stores the member services */
    Vector<Vector<URL>> m_clusterMembers = new Vector<Vector<URL>>();

    /** stop word manager object */
    private StopWordManager m_stopWordMan = new StopWordManager(XAM4SWSConfig.HANDLER_STOP_WORD_FILE);

    /** flag that indicates if the clusterer was built */
    private boolean m_clustererBuilt = false;

    /** flag that indicates whether we are in register mode (true) or in request/unregister mode (false) */
    private boolean m_registerMode = true;

    /**
     * Replaces the dataset and marks the clusterer as not built, since it was built on other data.
     * On a failed load the current dataset and flag stay as they are.
     */
    public void loadInstanceData(File f) {
	logger.info("Loading Instance dataset: " + f);
	Object o = IOUtilities.loadSerializedObject(f);
	if (o != null) {
	    m_instanceRepo = (InstanceDataset) o;
	    logger.info("Loading Instance dataset completed.");
	    m_clustererBuilt = false;
	} else
	    logger.warn("Loading Instance dataset failed.");
    }

    public void saveInstanceData(File f) {
	logger.info("Saving Instance dataset: " + f);
	if (IOUtilities.saveSerializedObject(m_instanceRepo, f))
	    logger.info("Saving Instance dataset completed.");
	else
	    logger.warn("Saving Instance dataset failed.");
    }

    /**
     * A loaded clusterer counts as built once it has filed the services of the current dataset
     * (load that first) into its clusters, as buildClusterer does.
     */
    public void loadClusterer(File f) {
	logger.info("Loading clusterer: " + f);
	Object o = IOUtilities.loadSerializedObject(f);
	if (o != null) {
	    m_clusterer = (MakeDensityBasedClusterer) o;
	    logger.info("Loading clusterer completed.");
	    m_clustererBuilt = true;
	    try {
		m_clusterMembers.clear();
		for (int idx = 0; idx < m_clusterer.numberOfClusters(); idx++)
		    m_clusterMembers.add(new Vector<URL>());
		for (int idx = 0; idx < m_instanceRepo.m_instances.numInstances(); idx++)
		    m_clusterMembers
			    .get(m_clusterer.clusterInstance(m_instanceRepo.m_instances.instance(idx)))
			    .add(m_instanceRepo.m_registeredServices.get(idx));
	    } catch (Exception e) {
		logger.warn("Clustering the published services failed: " + e);
		m_clustererBuilt = false;
	    }
	} else
	    logger.warn("Loading clusterer failed.");
    }

    public void saveClusterer(File f) {
	logger.info("Saving clusterer: " + f);
	// Only a built clusterer is saved; otherwise nothing is written and the failure is logged.
	if (m_clustererBuilt) {
	    if (IOUtilities.saveSerializedObject(m_clusterer, f))
		logger.info("Saving clusterer completed.");
	    else
		logger.warn("Saving clusterer failed.");
	} else
	    logger.warn("Saving clusterer failed.");
    }

    /**
     * This methods builds the clusterer
     *
     * @return true if the process was successful
     */
    public boolean buildClusterer() throws Exception {

	// sanity check
	if ((m_instanceRepo.m_instances.numInstances() <= 0)
		|| (m_instanceRepo.m_instances.numAttributes() <= 0)) {
	    // An empty dataset or one without attributes gives no clusterer. The flag is cleared so
	    // getClusterMemberships returns an empty array.
	    m_clustererBuilt = false;
	    return false;
	}

	// Integer division floors, e.g. 25 instances at 10 per cluster give 2 clusters. 5 instances
	// give 0, which max raises to 1.
	int numOfClusters = Math.max(1, m_instanceRepo.m_instances.numInstances()
		/ XAM4SWSConfig.CMATCHER_AVG_SERVICES_PER_CLUSTER);
	m_wrappedClusterer.setNumClusters(numOfClusters);

	// wrap the farthest first clusterer into a density based clusterer
	m_clusterer.setClusterer(m_wrappedClusterer);

	// create the clusterer
	logger.info("Building clusterer. Type: "
		+ m_wrappedClusterer.getClass().getSimpleName() + "; SpC: "
		+ XAM4SWSConfig.CMATCHER_AVG_SERVICES_PER_CLUSTER + " -> # of clusters: "
		+ numOfClusters);

	m_clusterer.buildClusterer(m_instanceRepo.m_instances);
	// Set only after a successful build; if buildClusterer throws, the flag keeps its previous
	// value.
	m_clustererBuilt = true;

	logger.info("Clusterer built. Now clusterering published services.");

	// One fresh list per cluster, so any index from clusterInstance is valid. Instance i is filed
	// as m_registeredServices entry i, which relies on both lists being in step.
	m_clusterMembers.clear();
	for (int idx = 0; idx < m_clusterer.numberOfClusters(); idx++)
	    m_clusterMembers.add(new Vector<URL>());

	logger.info("Clusterer built. Now clusterering published services.");
	// add each instance as member of the respective cluster
	for (int idx = 0; idx < m_instanceRepo.m_instances.numInstances(); idx++)
	    m_clusterMembers
		    .get(m_clusterer.clusterInstance(m_instanceRepo.m_instances.instance(idx)))
		    .add(m_instanceRepo.m_registeredServices.get(idx));

	// compute statistics on how many services were added to each cluster
	StringBuffer stat = new StringBuffer();
	for (int idx = 0; idx < m_clusterMembers.size(); idx++)
	    stat.append(" #" + idx + ": " + m_clusterMembers.get(idx).size() + "; ");

	logger.info("Services per cluster: " + stat);

	logger.info("Published services clustered.");
	return true;
    }

    /**
     * This methods returns how strongly each cluster matches to given instance.
     *
     * @param inst
     *            the instance
     * @return the cluster indices ordered by their log density for the instance, best match
     *         first; an empty array if the clusterer was not built or an error occurred
     */
    public int[] getClusterMemberships(Instance inst) {
	if (m_clustererBuilt) {
	    try {
		// One log density per cluster, turned into cluster indices with the best first.
		return deriveOrder(m_clusterer.logDensityPerClusterForInstance(inst));
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	// Empty result when the clusterer is not built or the lookup threw.
	int[] res = {};
	return res;
    }

    /**
     * This retrieves the indices of the values ordered so that they are sorted by their value in
     * descending order
     *
     * @param d
     *            the array of doubles
     * @return the indices array
     */
    private static int[] deriveOrder(double[] d) {
	// Ranks by sorting a copy ascending and mapping each sorted value back to its first unused
	// index in d. Example: d = {-3.0, -1.0, -2.0} gives sorted {-3, -2, -1} and res = {1, 2, 0}.
	int[] res = new int[d.length];
	boolean[] used = new boolean[d.length];
	double[] sortedD = Arrays.copyOf(d, d.length);
	Arrays.sort(sortedD);

	for (int i = 0; i < res.length; i++) {
	    for (int j = 0; j < d.length; j++) {
		if (!used[j] && sortedD[i] == d[j]) {
		    used[j] = true;
		    // Filling from the end turns ascending order into best first. The cost is quadratic in
		    // the number of clusters.
		    res[res.length - 1 - i] = j;
		    break;
		}
	    }
	}
	return res;
    }

    /**
     * This methods finds matches - in terms of clusters - for a given distribution information,
     * which is is the order of how the respective matched cluster matches the query. It considers
     * no more than maxClusters clusters from clusterMemberships.
     *
     * @param clusterMemberships
     *            a ranked list of cluster indices that match the request service. It is assumed
     *            that the best match is the first in the list, the second best the second in the
     *            list, ...
     * @param maxClusters
     *            the maximal number of clusters taken into account
     *
     * @return the offers respective to the cluster
     *
     */
    public Vector<Vector<URL>> findMatches(int[] clusterMemberships, int maxClusters) {
	Vector<Vector<URL>> res = new Vector<Vector<URL>>();
	// Returns at most maxClusters lists; a maxClusters of zero or less yields an empty result. The
	// inner vectors are the member lists themselves, not copies.
	for (int idx = 0; idx < Math.min(clusterMemberships.length, maxClusters); idx++)
	    res.add(m_clusterMembers.get(clusterMemberships[idx]));

	return res;
    }

    public boolean wasServiceRegistered(URL serviceURL) {
	// insertService adds every URL, so services seen in request mode count here too.
	return m_instanceRepo.m_registeredServices.contains(serviceURL);
    }

    /**
     * this methods adds a new attribute to the dataset and sets the value of the attribute to "0"
     * in every existing instance
     *
     * @param attName
     *            the name of the newly added attribute
     *
     * @return the number of instances in the dataset
     */
    private int insertAttribute(String attName) {
	// define a new attribute
	Attribute newAtt = new Attribute(attName);

	// append as the last attribute
	m_instanceRepo.m_instances.insertAttributeAt(newAtt,
		m_instanceRepo.m_instances.numAttributes());
	// The new column is the last one. Every existing row, including the one being filled, starts
	// at 0.
	for (int i = 0; i < m_instanceRepo.m_instances.numInstances(); i++)
	    m_instanceRepo.m_instances.instance(i).setValue(
		    m_instanceRepo.m_instances.numAttributes() - 1, 0.0);

	return m_instanceRepo.m_instances.numInstances();
    }

    /**
     * check whether the attribute exists
     */
    private boolean doesAttributeExist(String attName) {
	if (m_instanceRepo.m_instances.attribute(attName) != null)
	    return true;
	else
	    return false;
    }

    /**
     * retrieves the value of the attribute from the current instance
     *
     * @return the value of the attribute in the current instance, 0.0 if it does not exist
     */
    private double getAttributeValue(String attName) {
	// Values are read from the last instance, the one insertService added for the current message.
	if (!doesAttributeExist(attName))
	    return 0.0;
	else
	    return m_instanceRepo.m_instances.instance(
		    m_instanceRepo.m_instances.numInstances() - 1).value(
		    m_instanceRepo.m_instances.attribute(attName).index());
    }

    /**
     * sets the name of the attribute of the already added instance to a value
     *
     * @param attName
     *            name of the attribute to handle
     *
     * @param value
     *            the value to set
     */
    private void setAttributeValue(String attName, double value) {
	if (!doesAttributeExist(attName)) {
	    // Outside register mode the attribute set stays fixed, so requests keep the attribute
	    // layout the clusterer was built on.
	    if (!m_registerMode)
		return; // unknown attributes are ignored in req/unreg phase
	    // In register mode a new name becomes a new zero-filled column before its value is set.
	    insertAttribute(attName);
	}

	// now set the value
	m_instanceRepo.m_instances.instance(m_instanceRepo.m_instances.numInstances() - 1)
		.setValue(m_instanceRepo.m_instances.attribute(attName).index(), value);
    }

    /**
     * increases the value of the attribute by a specific value
     *
     * @param prefix
     *            the prefix describing where this occured identifies the source and the type of
     *            attribute
     * @param attName
     *            name of the attribute - this can be attribute namespace, whitespace separated
     *            string, that stems from this XML element
     * @param increment
     *            the value by what to increment the attribute
     */
    public void incAttributeValue(String prefix, String attName, double increment) {

	// stop words are ignored
	if (m_stopWordMan.isStopWord(attName.toLowerCase()))
	    return;

	// add the prefix to the name of the attribute
	setAttributeValue(prefix + "-" + attName,
		getAttributeValue(prefix + "-" + attName) + increment);
    }

    /**
     * inserts a new instance for a service into the dataset. This method is called to start
     * parsing of a message, with the boolean value of 'register' indicating whether we
     * register or request
     *
     * @param serviceURL
     *            the URL of the service
     * @param register
     *            true if the service is registered, false otherwise
     */
    public void insertService(URL serviceURL, boolean register) {
	// Must precede the incAttributeValue calls for this message, since those write to the last
	// instance and check this mode.
	m_registerMode = register;
	// Added in both modes so that index i of m_registeredServices stays paired with instance i.
	m_instanceRepo.m_registeredServices.add(serviceURL);
	// One zero value per attribute currently known; later attributes are added by insertAttribute.
	Instance newInstance = new Instance(m_instanceRepo.m_instances.numAttributes());
	for (int i = 0; i < newInstance.numAttributes(); i++)
	    newInstance.setValue(i, 0.0d);

	m_instanceRepo.m_instances.add(newInstance);
    }

    public Instance getMostRecentInstance() {
	return m_instanceRepo.m_instances.lastInstance();
    }

    /**
     * This is used, if an instance has to be removed
     */
    public void removeMostRecentInstance() {
	m_instanceRepo.m_instances.delete(m_instanceRepo.m_instances.numInstances() - 1);
	m_instanceRepo.m_registeredServices.remove(m_instanceRepo.m_registeredServices.size() - 1);
    }
}
