/*
 * Prints a greeting, constructs an XAM4SWS instance, drops the reference and prints a farewell.
 */
package de.tudarmstadt.kom.XAM4SWS.testing;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWS;

public class ShutdownTest {

	public static void main(String[] args) {
		System.out.println("Hallo!");
		
		XAM4SWS c = new XAM4SWS();
		c.hashCode();
		c = null;
		
		System.out.println("Tschüss!");

	}
}
