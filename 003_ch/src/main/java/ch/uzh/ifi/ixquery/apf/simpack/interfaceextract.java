/*
 * Records the input and output concept lists of services in a table keyed by service file name and
 * keeps that table in a serialized file in the working directory. The static initializer loads the
 * file once, and similarity and similarity2 add entries and write the whole table back after every
 * call. Both methods always return 0. They serve only to collect each service's interface while
 * Saxon runs an XQuery that calls them.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.Hashtable;
import java.util.Vector;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;

public class interfaceextract {
	/**
	 * Maps a service name to a table whose "input" and "output" keys hold that service's concept
	 * lists.
	 */
	static public Hashtable<String, Hashtable<String, Vector<String>>> SAWSDLServiceInterfaceCache;
	static public String SAWSDLServiceInterfaceCacheName = "SAWSDLServiceInterfaceCache.ser";
	static public int num = 0;
	static {
		// Any failure to read the file, including a missing file, is printed and leaves an empty
		// table, so the methods below never see a null cache.
		try{
			File file = new File(SAWSDLServiceInterfaceCacheName);
			FileInputStream fileIn = new FileInputStream(file);
			try{
				ObjectInputStream in = new ObjectInputStream(fileIn);
				SAWSDLServiceInterfaceCache =
					(Hashtable<String, Hashtable<String, Vector<String>>>)in.readObject();
				in.close();
			}finally{
				fileIn.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			SAWSDLServiceInterfaceCache=new Hashtable<String, Hashtable<String, Vector<String>>>();
		}
	}
	

	/**
	 * Overwrites the cache file with the whole current table.
	 */
	private static void serializeSAWSDLServiceInterfaceCache() throws Exception {

			ObjectOutput out =
				new ObjectOutputStream(new FileOutputStream(SAWSDLServiceInterfaceCacheName));
			try{
				out.writeObject(SAWSDLServiceInterfaceCache);
			}finally{
				out.close();
			}

	}

	
	/**
	 * Core method for extension function for name-based matching
	 * @param context
	 * @param name1
	 * @param name2
	 * @return
	 * @throws XPathException
	 */
	public static Double similarity(XPathContext context, URI name1, SequenceIterator name2) throws XPathException{
		double sim = 0.0d;
		// Key is the text after the last "/" of the URI, for example "x/book.wsdl" gives
		// "book.wsdl".
		String servicename = name1.toString().substring(name1.toString().lastIndexOf("/")+1);
		// num counts calls for this progress line only.
		System.out.println("Handle: "+ num++ + "th "+ servicename);
		Vector<String> service = new Vector<String>();

		while (true) {
			Item item = name2.next();
			if (item == null) break;
			service.add(item.getStringValue());
		}
		if (service.isEmpty())
			System.out.println(servicename + " no Input");
		// Only the first input list stored for a service is kept; later calls for the same service
		// leave it unchanged.
		if (SAWSDLServiceInterfaceCache.containsKey(servicename)){
			if (!SAWSDLServiceInterfaceCache.get(servicename).containsKey("input"))
				SAWSDLServiceInterfaceCache.get(servicename).put("input",service);
		}else{
			Hashtable<String, Vector<String>> table = new Hashtable<String, Vector<String>>();
			table.put("input", service);
			SAWSDLServiceInterfaceCache.put(servicename,table);
		}

		// Writing after every call keeps the file in step with the table; a write failure is
		// printed and the call still returns.
		try {
			serializeSAWSDLServiceInterfaceCache();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return new Double(0);
    }

	/**
	 * Same as similarity but stores the service's output list under "output", again keeping the
	 * first list stored.
	 */
	public static Double similarity2(XPathContext context, URI name1, SequenceIterator name2) throws XPathException {
		double sim = 0.0d;
		String servicename = name1.toString().substring(name1.toString().lastIndexOf("/")+1);

		Vector<String> service = new Vector<String>();

		while (true) {
			Item item = name2.next();
			if (item == null) break;
			service.add(item.getStringValue());
		}
		if (service.isEmpty())
			System.out.println("\t" + servicename + " no Output");
		if (SAWSDLServiceInterfaceCache.containsKey(servicename)){
			if (!SAWSDLServiceInterfaceCache.get(servicename).containsKey("output"))
				SAWSDLServiceInterfaceCache.get(servicename).put("output",service);
		}else{
			Hashtable<String, Vector<String>> table = new Hashtable<String, Vector<String>>();
			table.put("output", service);
			SAWSDLServiceInterfaceCache.put(servicename,table);
		}

		try {
			serializeSAWSDLServiceInterfaceCache();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return new Double(0);
    }

}
