/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl;

/**
 * A failure while reading the semantic annotations of a WSDL document.
 */
public class WSDLSException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg what went wrong.
	 * @param cause the underlying failure.
	 */
	public WSDLSException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
