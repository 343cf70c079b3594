/*
 * Caches, per ontology and per type, a vector of interface concept strings, keeping a nested map
 * that is read from a serialized file when the class loads and rewritten after each addition.
 * getServiceInterface serves cached vectors and fills missing types from getInterface, which here
 * always returns an empty vector.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ReasoningTools {
    private static Logger logger = Logger.getLogger(ReasoningTools.class);
	public static Hashtable<String, Hashtable<String,Vector<String>>> SAWSDLServiceInterfaceCache;
	public static String SAWSDLServiceInterfaceCacheName = "SAWSDLServiceInterfaceCache.ser";
	 /**
     * 
     * Load from serialised file and store them to cache
     * 
     */
	 static{
		 try{
	     	 File file = new File(SAWSDLServiceInterfaceCacheName);
	     	 FileInputStream fis = new FileInputStream(file);
	     	 try{
	     		 ObjectInputStream in = new ObjectInputStream(fis);
	     		 SAWSDLServiceInterfaceCache = (Hashtable<String, Hashtable<String, Vector<String>>>) in.readObject();
	     		 in.close();
	     	 }
	     	 finally{
	     		 fis.close();
	     	 }
	     }
	     catch(Exception ex){
	       	   // A missing or unreadable file leaves an empty cache, so every ontology is then
	       	   // unknown.
	       	   ex.printStackTrace();
	   		   SAWSDLServiceInterfaceCache=new Hashtable<String, Hashtable<String, Vector<String>>>();
	     }
	 }
	    
	public static Vector<String> getInterface(String ontology, String type){
		Vector<String> interConcepts = new Vector<String>();
		return interConcepts;
	}
	public static Vector<String> getServiceInterface(String ontology, String type){
		Vector<String> vec = new Vector<String>();
		// Only ontologies already in the cache get new types stored; an unknown ontology yields a
		// new empty vector that is neither stored nor saved.
		if(SAWSDLServiceInterfaceCache.containsKey(ontology)){
			if(SAWSDLServiceInterfaceCache.get(ontology).containsKey(type))
				return SAWSDLServiceInterfaceCache.get(ontology).get(type);
			vec = getInterface(ontology, type);
			// The stored vector is the one returned, so later changes by a caller show up in the
			// cache.
			SAWSDLServiceInterfaceCache.get(ontology).put(type, vec);
			try{
				serializeSAWSDLServiceInterfaceCache();}
			catch(Exception e){
				e.printStackTrace();
			}
			return vec;
		}
		return vec;
	}
	
    private static void serializeSAWSDLServiceInterfaceCache() throws Exception{
        ObjectOutput out = new ObjectOutputStream(new FileOutputStream(SAWSDLServiceInterfaceCacheName));
        try{
            out.writeObject(SAWSDLServiceInterfaceCache);
        }
        finally{
            out.close();
        }
     }

	public static void main(String[] args){
		Vector<String> inputs = getServiceInterface("findNearbyWikipediaArticles.wsdl", "input");
		for(String a:inputs)
			System.out.println(a);
	}
}
