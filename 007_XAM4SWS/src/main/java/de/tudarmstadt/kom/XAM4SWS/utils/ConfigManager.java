package de.tudarmstadt.kom.XAM4SWS.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Utility class that manages ServiceExamples properties based on an XML File
 */
public class ConfigManager {
	/** logger **/
	private static Logger logger = Logger.getLogger(ConfigManager.class);

	/** the actual properties **/
	private Properties m_properties;

	/**
	 * Default constructor
	 */
	public ConfigManager() {
		m_properties = new Properties();
	}

	/**
	 * Loads ServiceExamples properties from an XML file into the current properties
	 * 
	 */
	public boolean readConfigFile(File f) {
		try {
			// load the file into an inputstream
			FileInputStream fis = new FileInputStream(f);
			
			// now set the properties from the file
			m_properties.loadFromXML(fis);
			// Returns true only after loadFromXML succeeded. A missing file or malformed XML is
			// printed and gives false. Loaded keys are added to, and replace same-named, keys
			// already held.
			return true;
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return false;
	}

	/**
	 * Returns all currently loaded properties as a Property object
	 **/
	public Properties getAllProperties() {
		// This is the live object, so changes to it affect later lookups.
		return m_properties;
	}

	/**
	 * Returns a ServiceExamples property (default = "")
	 */
	public String getProperty(String propName) {
		return getProperty(propName, "");
	}

	/**
	 * Returns a ServiceExamples property (return a default value if property is not set)
	 */
	public String getProperty(String propName, String defaultVal) {
		// Keys are always looked up in lower case, so keys in the XML file must be lower case to
		// be found. Callers may pass any case. A missing key logs a warning and yields the
		// default.
		if (m_properties.getProperty(propName.toLowerCase()) == null) {
			logger.warn("Property not found: " + propName);
			return defaultVal;
		} else {
			return m_properties.getProperty(propName.toLowerCase());
		}
	}

	/**
	 * Returns a ServiceExamples property as a boolean. If the underlying string value is true,
	 * yes or 1, in any case (upper/lower) then true will be returned
	 * 
	 */
	public boolean getPropertyAsBoolean(String propName) {
		// A missing property reads as "", which is not true, yes or 1, so it gives false.
		String propValue = getProperty(propName.toLowerCase()).toLowerCase();

		// interpret Java/XML defaults
		if (propValue.equals("true") || propValue.equals("yes")	|| propValue.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a ServiceExamples property as an integer.
	 */
	public int getPropertyAsInt(String propName) {
		return getPropertyAsInt(propName, 0);
	}
	
	/**
	 * Returns a ServiceExamples property as an integer.
	 */
	public int getPropertyAsInt(String propName, int defaultValue) {
		// A missing or non-numeric value, e.g. "" or "12a", yields defaultValue.
		String propValue = getProperty(propName.toLowerCase()).toLowerCase();
		try {
			return Integer.parseInt(propValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Returns a ServiceExamples property as a float.
	 */
	public float getPropertyAsFloat(String propName) {
		// A missing or unparsable value yields 0, so a stored "0" and a missing key look the same.
		String propValue = getProperty(propName.toLowerCase()).toLowerCase();
		try {
			return Float.parseFloat(propValue);
		} catch (Exception e) {
			return 0;
		}

	}

	public static void main(String[] args) {
		ConfigManager cm = new ConfigManager();
		cm.readConfigFile(new File("007_XAM4SWS/resources/config/default.xml"));
		System.out.println(cm.getProperty("LMATCHER_SIMILARITY_MEASURE"));
	}
}
