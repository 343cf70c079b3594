/*
 * Declares a two-concept similarity lookup; its alignment field is an interface constant and stays
 * null.
 */
package ch.uzh.ifi.OntologyAlignment;

import java.util.Hashtable;

public interface OntologyAlignment {
	
	static public Hashtable<String,Hashtable<String,Double>> alignment = null;
	
	public double getAlignmentValue(String concept1, String concept2);

}
