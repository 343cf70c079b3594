package BeldeNor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.om.NodeInfo;

public class PostProcessing {

/**
 * The file: URL of one file of a query directory, so that a directory query matches each of its
 * files; null (after printing the trace) if no URL can be made.
 */
public static URL fileURL(File dir, String name) {
	try {
		return new File(dir, name).toURI().toURL();
	} catch (MalformedURLException e) {
		e.printStackTrace();
		return null;
	}
}

/**
 * Closes a stream or reader, such as the one opened only to read a query file of a directory; a
 * null one is skipped and a failed close prints its trace.
 */
public static void close(Closeable c) {
	if (c == null) return;
	try {
		c.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
}

/**
 * Converts XQuery result items into service URLs. Items that are not nodes are skipped, and
 * serviceSet is never read.
 */
public static Vector<URL> transformResults(List results, String serviceSet) {
		
		Vector<URL> vector = new Vector<URL>();
		String q = null;
		
		String s = null;
		
		Iterator it = results.iterator();
		int it_count=0;
		for(int i=0; i<results.size(); i++){
			NodeInfo ni = null;
			
			Object obj = results.get(i);
			if(obj instanceof NodeInfo){
				ni=(NodeInfo)obj;
				// the service URL is followed by a space and a further value
				String ns = ni.getStringValue();

				// Text before the last space is the URL, e.g. "file:/s/a.wsdl 0.8" gives
				// "file:/s/a.wsdl". A value with no space makes substring throw.
				int seperator = ns.lastIndexOf(" ");
				
				s = ns.substring(0, seperator);
				
				URL serURL = null;
				try {
					// A string that cannot be parsed adds null to the vector.
					serURL = new URL(s);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				vector.add(serURL);
					
			}
		}
		return vector;
		
	}




/**
 * Keeps only the file name, e.g. "file:/s/a.wsdl 0.8" gives "a.wsdl", and places it under the
 * local server path.
 */
public static Vector<URL> transformResultsHTTP(List results, String serviceSet) {
	
	Vector<URL> vector = new Vector<URL>();
	String q = null;
	
	String s = null;
	
	Iterator it = results.iterator();
	int it_count=0;
	for(int i=0; i<results.size(); i++){
		NodeInfo ni = null;
		
		Object obj = results.get(i);
		if(obj instanceof NodeInfo){
			ni=(NodeInfo)obj;
			// the service URL is followed by a space and a further value
			String ns = ni.getStringValue();

			int seperator = ns.lastIndexOf(" ");
			
			s = ns.substring(0, seperator);
			String servicename = s.substring(s.lastIndexOf("/")+1);
			URL serURL = null;

			
			try {
				// the service is addressed on the local server
				serURL = new URL("http://127.0.0.1/services/sawsdl/"+servicename);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		
			vector.add(serURL);
			
				
		}
	}
	return vector;
	
}

}
