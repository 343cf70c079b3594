package de.tudarmstadt.kom.csdm.factory;

import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.csdm.output.CSDMSerializer;
import de.tudarmstadt.kom.csdm.util.IOUtilities;
import de.tudarmstadt.kom.csdm.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class CSDMRepository
{
    private static Logger logger = Logger.getLogger(CSDMRepository.class);
    private Hashtable<URL, CSDMService> m_services;
    private boolean m_wasUpdated;
    private int m_updateCount;

    public CSDMRepository()
    {
	m_services = new Hashtable<URL, CSDMService>();

	m_wasUpdated = false;
	m_updateCount = 0;
    }

    /**
     * Registers a service by a given URL. Returns true if the service has been
     * successfully added.
     * 
     * @param serviceURL
     * @return true - if the registration process suceeded, false - otherwise
     */
    public boolean register(URL serviceURL)
    {
	if (!m_services.containsKey(serviceURL))
	{
	    CSDMService s = CSDMFactory.create(serviceURL);
	    if (s != null)
	    {
		m_services.put(serviceURL, s);
		m_wasUpdated = true;
		m_updateCount++;
		return true;
	    }
	    else
	    {
		logger.warn("Registering the service failed: "
			+ IOUtilities.extractFileName(serviceURL));
	    }
	}
	else
	{
	    logger.info("The service is already registered: "
		    + IOUtilities.extractFileName(serviceURL));
	}

	return false;
    }

    /**
     * Returns a CSDMService model that is instantiated by a given URL.
     * 
     * @param serviceURL
     * @return CSDMService model or null.
     */
    public CSDMService getService(URL serviceURL)
    {
	if (m_services.containsKey(serviceURL))
	{
	    return m_services.get(serviceURL);
	}
	else
	{
	    return null;
	}
    }

    /**
     * Returns all URLs in a Vector.
     * 
     * @return the URLs of all registered services
     */
    public Vector<URL> getAllURLs()
    {
	return new Vector<URL>(m_services.keySet());
    }

    /**
     * Loads the Java serialized objects/files.
     * 
     * @param f
     */
    @SuppressWarnings("unchecked")
    public void loadRepositoryData(File f)
    {
	logger.info("Loading repository file: " + f);

	Object o = IOUtilities.loadSerializedObject(f);
	if (o != null)
	{
	    m_services = (Hashtable<URL, CSDMService>) o;
	    logger.info("Loading repository file completed.");

	    m_wasUpdated = false;
	    m_updateCount = 0;
	}
	else
	{
	    logger.warn("Loading repository file failed.");
	}
    }

    /**
     * Saves the Java serialized objects/files.
     * 
     * @param f
     */
    public void saveRepositoryData(File f)
    {
	logger.info("Saving repository file: " + f);
	if (IOUtilities.saveSerializedObject(m_services, f))
	{
	    logger.info("Saving repository file sucessfully completed.");
	    m_wasUpdated = false;
	    m_updateCount = 0;
	}
	else
	{
	    logger.warn("Saving repository file failed.");
	}
    }
    
    public boolean wasUpdated() 
    { 
	return m_wasUpdated;
    }

    public int getUpdateCount()
    {
	return m_updateCount;
    }
    
    public void clear()
    {
	m_services.clear();
    }

    /**
     * Registers a sample service, saves and reloads the repository and prints
     * the result.
     * 
     * @param args
     * @throws IOException
     */
    public static void main(String args[]) throws IOException
    {
	try
	{
	    String folder = "http://127.0.0.1/csdm/";
	    String suffix = ".xhtml";

	    URL request = new URL(folder + "hospital_investigating_service"
		    + suffix);

	    File sorFile = new File("target/test.sor");

	    CSDMRepository r = new CSDMRepository();
	    r.register(request);

	    r.saveRepositoryData(sorFile);

	    CSDMRepository t = new CSDMRepository();
	    t.loadRepositoryData(sorFile);

	    System.out.println(t.getAllURLs());

	    CSDMService ser = t.getService(request);

	    System.out.println(CSDMSerializer.serializeToTree(ser));
	}
	catch (MalformedURLException e)
	{
	    e.printStackTrace();
	}
    }
}
