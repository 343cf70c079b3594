/*
 * Matches one requirement WSDL against the whole collection with WsdlFileListMatcher, using a null
 * dictionary.
 */
import matcher.WsdlFileListMatcher;

import wordnet.DictInstance;

public class ListMatch{

	public static void main(String[] args) {
	
		String wsdldirname = "testcollections/sawsdl-tc1/wsdl";
		String requirementsName = "testcollections/sawsdl-tc1/wsdl/athena/Manufacturer3.wsdl";
		DictInstance dict = null;
			
		// The last argument is fixed at 10, whereas Auswertung passes the number of entries in its
		// requirements directory.
		WsdlFileListMatcher matcher = new WsdlFileListMatcher(requirementsName, wsdldirname, dict, 10);
		matcher.match();
	}
}
