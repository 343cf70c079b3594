/*
 * Keeps one process-wide, mutable set of string settings for the similarity code and fills it from
 * a properties file, from a caller's Properties, or from built-in defaults. The file path comes
 * from two static fields, so the directory and name must be set before the no-argument loader
 * runs. The Properties-based loader can fall back to the file loader and then fills any gaps
 * itself, while the file loader writes defaults only when reading fails. Readers use getProperty,
 * which also treats blank values as missing, and each loader logs the resulting values at info
 * level.
 */
package it.welletor.elet.si.urbe.similarity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Config {
	
	/**
	 * Directory part of the config path. It must be non-empty, because the loader reads its last
	 * character. A missing trailing separator is added at load time. The setter or the
	 * two-argument loader can change it, and the new value stays for later loads.
	 */
	public static String	configFileDir = "./";
	public static String	configFileName = "urbe.properties";

	// default properties names
	public static final String PROPNAME_DATASOURCE_THESAURUS		= "urbe.wsdlsimilarity.DataSource";
	public static final String PROPNAME_JDBC_THESAURUS_URL  =  "urbe.wsdlsimilarity.jdbc.url";
	public static final String PROPNAME_WN_INDEX_DIR  = "urbe.wsdlsimilarity.wordnet.index";
	public static final String PROPNAME_FSIM_THRESHOLD  = "urbe.wsdlsimilarity.gsimthreshold";
	public static final String PROPNAME_OSIM_THRESHOLD  = "urbe.wsdlsimilarity.osimthreshold";
	public static final String PROPNAME_PSIM_THRESHOLD  = "urbe.wsdlsimilarity.psimthreshold";
	public static final String PROPNAME_SEMANTIC_ON  = "urbe.wsdlsimilarity.semanticon";
	public static final String PROPNAME_W_PTNAMESIM  = "urbe.wsdlsimilarity.wptnamesim";
	public static final String PROPNAME_W_OPNAMESIM  = "urbe.wsdlsimilarity.wopnamesim";
	public static final String PROPNAME_W_PARNAMESIM  = "urbe.wsdlsimilarity.wparnamesim";
	public static final String PROPNAME_W_PARDATATYPESIM  = "urbe.wsdlsimilarity.wpardatatypesim";

	// default properties value
	public static final String DEFAULT_DATASOURCE_THESAURUS   = 	"java:comp/env/jdbc/urbeTH";
	public static final String DEFAULT_JDBC_THESAURUS_URL = 		"jdbc:mysql://localhost:3306/UrbeThesaurus";
	public static final String DEFAULT_WN_INDEX_DIR = 	"./wn_index";
	public static final String DEFAULT_ONT_INDEX_DIR = 	"./ont/";
	public static final String DEFAULT_ONT_INDEX_ITEMS = 	"travel.owl";
	public static final String DEFAULT_FSIM_THRESHOLD	= "0.3";
	public static final String DEFAULT_OSIM_THRESHOLD	= "0.3";
	public static final String DEFAULT_PSIM_THRESHOLD	= "0.3";
	public static final String DEFAULT_SEMANTIC_ON	= "false";
	public static final String DEFAULT_W_PTNAMESIM	= "0.1";
	public static final String DEFAULT_W_OPNAMESIM	= "0.9";
	public static final String DEFAULT_W_PARNAMESIM	= "0.7";
	public static final String DEFAULT_W_PARDATATYPESIM	= "0.3";
	
	public static final String PROPNAME_USE_CONNECTION_POOL_VALUE 		= "juddi.useConnectionPool";
	public static final String DEFAULT_USE_CONNECTION_POOL_VALUE 		= "false";
	
	/**
	 * Key and default pairs for JDBC access. No loader in this class writes them into the shared
	 * properties, so a lookup finds them only if the file or the caller's Properties held them.
	 */
	public static final String JDBC_DRIVER_KEY 	= "juddi.jdbcDriver";
	public static final String DEFAULT_JDBC_DRIVER = "com.mysql.jdbc.Driver"; 
	public static final String JDBC_USERNAME_KEY 	= "juddi.jdbcUser";
	public static final String DEFAULT_JDBC_USERNAME = "juddi"; 
	public static final String JDBC_PASSWORD_KEY 	= "juddi.jdbcPassword";
	public static final String DEFAULT_JDBC_PASSWORD = "juddi"; 
	public static final String JDBC_MAX_ACTIVITY_KEY = "juddi.maxActive";
	public static final String DEFAULT_JDBC_MAX_ACTIVITY = "10"; 
	public static final String JDBC_MAX_IDLE_KEY 	= "juddi.maxIdle";
	public static final String DEFAULT_JDBC_MAX_IDLE = "5"; 
	
	/**
	 * Shared by all loaders and readers. Each load adds to or overwrites entries already here and
	 * never clears old keys.
	 */
	public static Properties properties = new Properties();

	private static Log log =
		LogFactory.getLog(WSDLSimilarityEngine.class);

	/**
	 * Reads the file at configFileDir plus configFileName into the shared properties. On success
	 * only keys present in the file change, and keys the file lacks stay unset. Only when the file
	 * is missing or unreadable are the twelve defaults below written, overwriting any values
	 * already held.
	 */
	public static void loadProperties()
	{
		String fileName = configFileDir;
		boolean error = false;

		// Adds the separator only when it is absent. For example, "conf" becomes "conf" plus
		// separator plus "urbe.properties", while the default "./" is used as is, giving
		// "./urbe.properties".
		if (fileName.charAt(fileName.length() - 1) != File.separatorChar)
           fileName += File.separatorChar;

        fileName += configFileName;
		
		log.info ("Loading default properties from " + fileName);

		try
		{
		  FileInputStream fis = new FileInputStream(fileName);
		  // load merges into the existing map, so entries from an earlier load that the file does
		  // not mention are kept.
		  properties.load( fis );
		  fis.close();
		  log.info("urbe.wsdlsimilarity.DataSource = '"+properties.getProperty("urbe.wsdlsimilarity.DataSource")+"'");
		  log.info("urbe.wsdlsimilarity.gsimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.gsimthreshold")+"'");
		  log.info("urbe.wsdlsimilarity.jdbc.url = '"+properties.getProperty("urbe.wsdlsimilarity.jdbc.url")+"'");
		  log.info("urbe.wsdlsimilarity.osimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.osimthreshold")+"'");
		  log.info("urbe.wsdlsimilarity.psimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.psimthreshold")+"'");
		  log.info("urbe.wsdlsimilarity.semanticon = '"+properties.getProperty("urbe.wsdlsimilarity.semanticon")+"'");
		  log.info("urbe.wsdlsimilarity.wopnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wopnamesim")+"'");
		  log.info("urbe.wsdlsimilarity.wpardatatypesim = '"+properties.getProperty("urbe.wsdlsimilarity.wpardatatypesim")+"'");
		  log.info("urbe.wsdlsimilarity.wparnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wparnamesim")+"'");
		  log.info("urbe.wsdlsimilarity.wptnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wptnamesim")+"'");
		  log.info("urbe.wsdlsimilarity.wordnet.index = '"+properties.getProperty("urbe.wsdlsimilarity.wordnet.index")+"'");
		  log.info("juddi.useConnectionPool = '"+properties.getProperty("juddi.useConnectionPool")+"'");
	      log.info("Done");
		}
		catch ( FileNotFoundException e ) {
			log.info("File not Found");
			error = true;
		}
		catch ( IOException e2 ){
			log.info("Error reading file");
			error = true;
		}
		
		// Both failure kinds end here. A read that fails partway may already have stored some
		// entries, and these twelve calls overwrite them for their keys.
		if ( error ) {
			log.info("Loading hared-coded default properties ... ");
			properties.setProperty(PROPNAME_DATASOURCE_THESAURUS, DEFAULT_DATASOURCE_THESAURUS);
			log.info("urbe.wsdlsimilarity.DataSource = '"+properties.getProperty("urbe.wsdlsimilarity.DataSource")+"'");
			properties.setProperty(PROPNAME_FSIM_THRESHOLD, DEFAULT_FSIM_THRESHOLD);
			log.info("urbe.wsdlsimilarity.gsimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.gsimthreshold")+"'");
			properties.setProperty(PROPNAME_JDBC_THESAURUS_URL, DEFAULT_JDBC_THESAURUS_URL);
			log.info("urbe.wsdlsimilarity.jdbc.url = '"+properties.getProperty("urbe.wsdlsimilarity.jdbc.url")+"'");
			properties.setProperty(PROPNAME_OSIM_THRESHOLD, DEFAULT_OSIM_THRESHOLD);
			log.info("urbe.wsdlsimilarity.osimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.osimthreshold")+"'");
			properties.setProperty(PROPNAME_PSIM_THRESHOLD, DEFAULT_PSIM_THRESHOLD);
			log.info("urbe.wsdlsimilarity.psimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.psimthreshold")+"'");
			properties.setProperty(PROPNAME_SEMANTIC_ON, DEFAULT_SEMANTIC_ON);
			log.info("urbe.wsdlsimilarity.semanticon = '"+properties.getProperty("urbe.wsdlsimilarity.semanticon")+"'");
			properties.setProperty(PROPNAME_W_OPNAMESIM, DEFAULT_W_OPNAMESIM);
			log.info("urbe.wsdlsimilarity.wopnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wopnamesim")+"'");
			properties.setProperty(PROPNAME_W_PARDATATYPESIM, DEFAULT_W_PARDATATYPESIM);
			log.info("urbe.wsdlsimilarity.wpardatatypesim = '"+properties.getProperty("urbe.wsdlsimilarity.wpardatatypesim")+"'");
			properties.setProperty(PROPNAME_W_PARNAMESIM, DEFAULT_W_PARNAMESIM);
			log.info("urbe.wsdlsimilarity.wparnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wparnamesim")+"'");
			properties.setProperty(PROPNAME_W_PTNAMESIM, DEFAULT_W_PTNAMESIM);
			log.info("urbe.wsdlsimilarity.wptnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wptnamesim")+"'");
			properties.setProperty(PROPNAME_WN_INDEX_DIR, DEFAULT_WN_INDEX_DIR);
			log.info("urbe.wsdlsimilarity.wordnet.index = '"+properties.getProperty("urbe.wsdlsimilarity.wordnet.index")+"'");
			properties.setProperty(PROPNAME_USE_CONNECTION_POOL_VALUE, DEFAULT_USE_CONNECTION_POOL_VALUE);
			log.info("juddi.useConnectionPool = '"+properties.getProperty("juddi.useConnectionPool")+"'");
			log.info("Done");			
		} // error

	}

	/**
	 * Merges a caller's settings into the shared properties, then makes sure each of the twelve
	 * known keys has a value. A null or empty argument switches to the file loader instead, so
	 * file settings or file-failure defaults come first and the fill step only adds what is still
	 * missing.
	 */
	public static void loadProperties(Properties props)
	{
		log.info ("Loading WSDLSimilarityEngine properties ...");
		
		// Non-empty input is copied over existing entries with putAll, so caller values win over
		// anything loaded earlier.
		if ( (props == null) || props.isEmpty()) {
			log.info("Properties passed by values are empty.");
			loadProperties();
		}
		else
			properties.putAll(props);
		
		// Each pair keeps an existing value and stores the default only when the key is absent.
		// For example, input holding just gsimthreshold=0.5 keeps 0.5, while osimthreshold becomes
		// "0.3". A key present with an empty string stays empty here, and only getProperty below
		// treats it as missing.
		properties.setProperty(PROPNAME_DATASOURCE_THESAURUS, 
				properties.getProperty(PROPNAME_DATASOURCE_THESAURUS, DEFAULT_DATASOURCE_THESAURUS));
		log.info("urbe.wsdlsimilarity.DataSource = '"+properties.getProperty("urbe.wsdlsimilarity.DataSource")+"'");

		properties.setProperty(PROPNAME_FSIM_THRESHOLD, 
				properties.getProperty(PROPNAME_FSIM_THRESHOLD, DEFAULT_FSIM_THRESHOLD));
		log.info("urbe.wsdlsimilarity.gsimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.gsimthreshold")+"'");
		
		properties.setProperty(PROPNAME_JDBC_THESAURUS_URL, 
				properties.getProperty(PROPNAME_JDBC_THESAURUS_URL, DEFAULT_JDBC_THESAURUS_URL));
		log.info("urbe.wsdlsimilarity.jdbc.url = '"+properties.getProperty("urbe.wsdlsimilarity.jdbc.url")+"'");
		
		properties.setProperty(PROPNAME_OSIM_THRESHOLD, 
				properties.getProperty(PROPNAME_OSIM_THRESHOLD, DEFAULT_OSIM_THRESHOLD));
		log.info("urbe.wsdlsimilarity.osimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.osimthreshold")+"'");
		
		properties.setProperty(PROPNAME_PSIM_THRESHOLD, 
				properties.getProperty(PROPNAME_PSIM_THRESHOLD, DEFAULT_PSIM_THRESHOLD));
		log.info("urbe.wsdlsimilarity.psimthreshold = '"+properties.getProperty("urbe.wsdlsimilarity.psimthreshold")+"'");
		
		properties.setProperty(PROPNAME_SEMANTIC_ON, 
				properties.getProperty(PROPNAME_SEMANTIC_ON, DEFAULT_SEMANTIC_ON));
		log.info("urbe.wsdlsimilarity.semanticon = '"+properties.getProperty("urbe.wsdlsimilarity.semanticon")+"'");
		
		properties.setProperty(PROPNAME_W_OPNAMESIM, 
				properties.getProperty(PROPNAME_W_OPNAMESIM, DEFAULT_W_OPNAMESIM));
		log.info("urbe.wsdlsimilarity.wopnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wopnamesim")+"'");
		
		properties.setProperty(PROPNAME_W_PARDATATYPESIM, 
				properties.getProperty(PROPNAME_W_PARDATATYPESIM, DEFAULT_W_PARDATATYPESIM));
		log.info("urbe.wsdlsimilarity.wpardatatypesim = '"+properties.getProperty("urbe.wsdlsimilarity.wpardatatypesim")+"'");
		
		properties.setProperty(PROPNAME_W_PARNAMESIM, 
				properties.getProperty(PROPNAME_W_PARNAMESIM, DEFAULT_W_PARNAMESIM));
		log.info("urbe.wsdlsimilarity.wparnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wparnamesim")+"'");
		
		properties.setProperty(PROPNAME_W_PTNAMESIM, 
				properties.getProperty(PROPNAME_W_PTNAMESIM, DEFAULT_W_PTNAMESIM));
		log.info("urbe.wsdlsimilarity.wptnamesim = '"+properties.getProperty("urbe.wsdlsimilarity.wptnamesim")+"'");
		
		properties.setProperty(PROPNAME_WN_INDEX_DIR, 
				properties.getProperty(PROPNAME_WN_INDEX_DIR, DEFAULT_WN_INDEX_DIR));
		log.info("urbe.wsdlsimilarity.wordnet.index = '"+properties.getProperty("urbe.wsdlsimilarity.wordnet.index")+"'");
		
		properties.setProperty(PROPNAME_USE_CONNECTION_POOL_VALUE, 
				properties.getProperty(PROPNAME_USE_CONNECTION_POOL_VALUE, DEFAULT_USE_CONNECTION_POOL_VALUE));
		log.info("juddi.useConnectionPool = '"+properties.getProperty("juddi.useConnectionPool")+"'");
		
		log.info(" Done");
				
	}
	
	/**
	 * Stores both parts in the static fields before loading, so later calls to the no-argument
	 * loader read the same file.
	 */
	public static void loadProperties(String dirName, String fileName)
	{
		configFileDir = dirName;
		configFileName = fileName;
		loadProperties();
	}

	/**
	 * Returns the shared value for propName, or defValue when the key is absent or its value is
	 * the empty string. For example, with wptnamesim set to "", a call with default "0.1" returns
	 * "0.1". A value made only of spaces is returned as is.
	 */
	public static String getProperty(String propName, String defValue)
	{
		String value;

		value = properties.getProperty(propName);
		if (value == null || "".equals(value))
			return defValue;

		return value;
	}

	public static String getConfigFileDir() {
		return configFileDir;
	}

	/**
	 * Takes effect at the next no-argument load and leaves values already loaded untouched.
	 */
	public static void setConfigFileDir(String configFileDir) {
		Config.configFileDir = configFileDir;
	}

	public static String getConfigFileName() {
		return configFileName;
	}

	public static void setConfigFileName(String configFileName) {
		Config.configFileName = configFileName;
	}


}
