package wsdl2java;

import org.apache.log4j.Logger;

/**
 * Runs Axis WSDL2Java inside the running program for ClientCreator; hands on to
 * tools.builders.WSDL2JavaBuilder and reports a failure in the log instead of ending the JVM.
 */
public class WSDL2JavaBuilder {

	private static Logger logger = Logger.getLogger(WSDL2JavaBuilder.class);

	/**
	 * Generates the client classes for a WSDL file.
	 *
	 * @param args WSDL2Java options followed by the WSDL URI
	 */
	public static void main(String[] args) {
		try {
			tools.builders.WSDL2JavaBuilder.main(args);
		} catch (Exception e) {
			logger.error("WSDL2Java failed", e);
		}
	}
}
