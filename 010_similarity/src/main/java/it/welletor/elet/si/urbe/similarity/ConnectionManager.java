package it.welletor.elet.si.urbe.similarity;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Opens the connection to the thesaurus database named by the Config keys.
 */
public class ConnectionManager {

	private static Log log = LogFactory.getLog(ConnectionManager.class);

	/**
	 * Opens a JDBC connection with the driver, URL, user and password of the Config keys
	 * (juddi.jdbcDriver, urbe.wsdlsimilarity.jdbc.url, juddi.jdbcUser, juddi.jdbcPassword).
	 * @return the connection
	 * @throws Exception if the driver can't be loaded or the database can't be reached
	 */
	public static Connection aquireConnection() throws Exception {
		String driver = Config.getProperty(Config.JDBC_DRIVER_KEY, Config.DEFAULT_JDBC_DRIVER);
		String url = Config.getProperty(Config.PROPNAME_JDBC_THESAURUS_URL, Config.DEFAULT_JDBC_THESAURUS_URL);
		log.info("Connecting to " + url);
		Class.forName(driver);
		return DriverManager.getConnection(url,
				Config.getProperty(Config.JDBC_USERNAME_KEY, Config.DEFAULT_JDBC_USERNAME),
				Config.getProperty(Config.JDBC_PASSWORD_KEY, Config.DEFAULT_JDBC_PASSWORD));
	}
}
