/*
 * Builds, from a directory whose subdirectories each stand for one query, a table from query name
 * to the names of the files inside that subdirectory, and answers membership and size lookups from
 * that table. The table is filled only by the URL constructor; the no-argument constructor leaves
 * it empty. Service names are read from WSDL files by running a Saxon XQuery, serializing each
 * result node and keeping the text between its first and last double quote. main combines the two:
 * it maps each WSDL file to its service name, then prints, per query, service names that are
 * unknown or that have more files than the relevance set lists.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

public class SAWSDLRelevanceSet {
    /**
     * Joins the lines of the XQuery text below.
     */
    private String NL         = System.getProperty("line.separator");
	private URL relevanceSetURL=null;
	/**
	 * XQuery template: the placeholder is replaced with a directory path, every .wsdl file in it
	 * is read, and each service name attribute is wrapped in a node element.
	 */
	private String queryRelevance =AbstractStrategy.prolog+NL+
	     "for $x in collection(\"<<<fileCollectionURL>>>?select=*.wsdl\")"+NL+
	     "let $y:=$x/wsdl:definitions/wsdl:service/@name"+NL+
	     "return <node>{$y}</node>";

	/**
	 * Static, so each construction from a URL overwrites the count for all instances; it counts
	 * every entry of the top directory, plain files included.
	 */
	public static int queriesNumber=0;
	/**
	 * Keyed by query name, which is the subdirectory name after its first hyphen; values are the
	 * file names listed in that subdirectory.
	 */
	public Hashtable<String, Vector<String>> relevanceSetsIDs = new Hashtable<String, Vector<String>>();
	
	
	public SAWSDLRelevanceSet() {
	}//end of constructor

	
	/**
	 * Constructor
	 * @param relSetURL
	 */
	public SAWSDLRelevanceSet(URL relSetURL) {
		relevanceSetURL=relSetURL;	
		initRelevanceSet();		
	}//end of constructor
	
	
	private void initRelevanceSet(){
		// The URL's file part must name an existing directory, because listFiles returns null
		// otherwise.
		File filepath = new File(relevanceSetURL.getFile());
		
		/**
		 * We handle the directory like this, that every single subdirectory is query.
		 * Every query's directory contains the files that relevant to the query.
		 * The file name is the service's name.
		 */
		File[] filefolder=filepath.listFiles();
		this.queriesNumber = filefolder.length;
		for (int i=0;i<this.queriesNumber ;i++){
			File queryFile=filefolder[i];
			// Plain files at the top level are skipped, though they were counted in queriesNumber.
			if(queryFile.isDirectory()){
			
			  File[] files = queryFile.listFiles();
			  Vector<String> relevantSet = new Vector<String>();
			  for (File file: files){
				  relevantSet.add(file.getName());
			  }
			  // For "01-books" the first hyphen is at index 2, so the key is "books"; a name
			  // without a hyphen gives indexOf -1, so the whole name is kept.
			  String queryName = queryFile.getName().substring(queryFile.getName().indexOf("-")+1);
			  // Two subdirectories that reduce to the same query name leave only the later one in
			  // the table.
			  relevanceSetsIDs.put(queryName,  relevantSet);
		}
		 
		}
	}
	
/**
 * Same directory layout as initRelevanceSet, but each query's set holds the service names read
 * from inside the WSDL files rather than the file names.
 */
private void initRelevanceSet2(){
		
		File filepath = new File(relevanceSetURL.getFile());
		
		/**
		 * We handle the directory like this, that every single subdirectory is query.
		 * Every query's directory contains the files that relevant to the query.
		 * The file name is the service's name.
		 */
		File[] filefolder=filepath.listFiles();
		this.queriesNumber = filefolder.length;
		for (int i=0;i<this.queriesNumber ;i++){
			File queryFile=filefolder[i];
			// Rebuilds a file URL for the subdirectory so that the XQuery collection can be
			// pointed at it.
			Vector<String> relevantSet = getRelevanceSet("file://"+filepath+ Utils.separator + queryFile.getName());
			String queryName = queryFile.getName().substring(queryFile.getName().indexOf("-")+1);
			relevanceSetsIDs.put(queryName,  relevantSet);
		}
	}
	
	/**
	 * Collects the service names of all WSDL files in the given directory.
	 * @param relevanceURL
	 * @return
	 */
	private Vector<String> getRelevanceSet(String relevanceURL) {

		 // Stays empty when the URL is malformed or the query fails to compile or run; a path that
		 // is not a directory gives null instead.
		 Vector<String> relevanceSet = new Vector<String>();
		java.net.URL collectionURL = null;

		try {
			collectionURL = new java.net.URL(relevanceURL);
			File file = new File(collectionURL.getFile());
			List results = null;
			if (!file.isDirectory()) {
				System.out.println("There exits a service that does not belongs to any query.");
				return null;
			}

			String collectionPath = collectionURL.getPath().toString();
			// Only the URL's path goes into the query, not its scheme.
			String queryString = queryRelevance.replace("<<<fileCollectionURL>>>", collectionPath);
			// A fresh Saxon configuration and contexts are created on every call, so no query
			// state is shared between calls.
			Configuration configuration = new Configuration();
			StaticQueryContext staticContext = new StaticQueryContext(
					configuration);
			DynamicQueryContext dynamicContext = new DynamicQueryContext(
					configuration);
			try {
				XQueryExpression expQuery = staticContext
						.compileQuery(queryString);
				results = expQuery.evaluate(dynamicContext);

			} catch (XPathException e) {
				e.printStackTrace();
				return relevanceSet;
			}

			Iterator it = results.iterator();
			String service=null;
			String serialized = null;
			while (it.hasNext()) {
				NodeInfo node = null;
				Object item = it.next();
				if (item instanceof NodeInfo) {
					node = (NodeInfo) item;
					
					try {
						serialized = QueryResult.serialize(node);
						// For a serialized result such as <node name="BookService"/>, the first
						// and last quotes enclose BookService, which is what gets added.
						int serBegin = serialized.indexOf("\"");
						int serEnd =serialized.lastIndexOf("\"");
						
						service = serialized.substring(serBegin+1, serEnd);					
						relevanceSet.add(service);
					} catch (XPathException e) {
						e.printStackTrace();
					}
					
				}
			}
			return relevanceSet;
			
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		//returns empty set 
		return relevanceSet;
	}
	
	
	
	/**
	 * Checks if a relevance set contains a certain ID.
	 * @param query
	 * @param service
	 * @returns
	 */
	public boolean relevanceSetContainsID(String query, String service){
	  // The query must already be a key in the table. Unlike relevanceSetSize, the query is not
	  // trimmed here.
	  Vector<String> relevanceSet = relevanceSetsIDs.get(query);
	 
	  if(relevanceSet.contains(service)){
		  return true;
	  }
	  return false;
	}			
	
	
	
	/**
	 * Returns the number of relevant docuemntrs for query.
	 * @param query for which we want to retrieve the number of documents.
	 * @returns
	 */
	public  int relevanceSetSize(String query){
		// Trims the query first, so " books " finds the set stored under "books"; the query must
		// be a loaded key.
		return  relevanceSetsIDs.get(query.trim()).size();
	}
	
	
	
	/**
	 * Takes the URL of one WSDL document and a query template containing the placeholder, and
	 * returns the service name from the last result node, or null when there is none or the query
	 * fails.
	 */
	public  String getServiceName(String query, String queryStr){
		  
		List results = null;
		java.net.URL collectionURL = null;
		
	      try {
	    	  collectionURL = new java.net.URL(query);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
	   
	  String collectionPath = collectionURL.getPath().toString();
	  String queryString = queryStr.replace("<<<fileCollectionURL>>>", collectionPath);
	  Configuration configuration = new Configuration();
	  StaticQueryContext staticContext = new StaticQueryContext(
	  						configuration);
	  DynamicQueryContext dynamicContext = new DynamicQueryContext(
	  						configuration);
	  try {
		    XQueryExpression expQuery = staticContext
						.compileQuery(queryString);
			results = expQuery.evaluate(dynamicContext);
						
	    } catch (XPathException e) {
	   		e.printStackTrace();
	   		return null;
	  	}
			
	  Iterator it = results.iterator();
	  String service=null;
	  String serialized = null;
			
	  while (it.hasNext()) {
	  	NodeInfo node = null;
		Object item = it.next();
		if (item instanceof NodeInfo) {
			node = (NodeInfo) item;
					try {
						serialized = QueryResult.serialize(node);
						int serBegin = serialized.indexOf("\"");
						int serEnd =serialized.lastIndexOf("\"");
										
						// Overwritten on each node, so when a document declares several services,
						// the last one wins.
						service = serialized.substring(serBegin + 1, serEnd);
										
					} catch (XPathException e) {
						e.printStackTrace();
					}
				}
			}
	  return service;
	   }
	
	
	
	
	public static void main(String args[]){
		 
		 
		 // Relevance sets and services both sit under the working directory's
		 // testcollections/sawsdl-tc1 tree.
		 String relevanceSet = "file://"+Utils.userDir + Utils.separator + "testcollections" +Utils.separator+ "sawsdl-tc1"+ Utils.separator+"relevance_sets";
		 String services =  "file://"+Utils.userDir + Utils.separator + "testcollections" +Utils.separator+ "sawsdl-tc1"+ Utils.separator+"services"+Utils.separator+"sawsdl";
		 
		   String NL         = System.getProperty("line.separator");
		   // Uses doc instead of collection, so each run reads a single file, as getServiceName
		   // expects.
		   String queryStr = AbstractStrategy.prolog+NL+
			"for $x in doc(\"<<<fileCollectionURL>>>\")"+NL+
			"let $y:=$x/wsdl:definitions/wsdl:service/@name"+NL+
		    "return <node>{$y}</node>";
		   
		java.net.URL rel =null;
		java.net.URL ser =null;
		
		try {
			rel  = new java.net.URL(relevanceSet);
			ser  = new java.net.URL(services);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}  
  
		 SAWSDLRelevanceSet ss = new SAWSDLRelevanceSet(rel);
     
	     // sertable groups WSDL file names by service name; fileService maps each file name back
	     // to its service name.
	     Hashtable<String, Set<String>> sertable = new Hashtable<String, Set<String>>();
	     Hashtable<String, String> fileService = new Hashtable<String, String>();
	     File serfile= new File(ser.getFile());
         FilenameFilter filter = new FilenameFilter() {
             public boolean accept(File dir, String name) {
                 return name.endsWith(".wsdl");
             }
         };
         // Only files ending in .wsdl are examined.
         File[] files = serfile.listFiles(filter); 
	     for (int i=0; i< files.length; i++){
         String filename = services+Utils.separator+files[i].getName(); 
         String service = ss.getServiceName(filename,queryStr);
         fileService.put(files[i].getName(), service);
         if(sertable.containsKey(service)){
           sertable.get(service).add(files[i].getName());
         }else{
        	 Set<String> set = new HashSet<String>();
        	 set.add(files[i].getName());
        	 sertable.put(service, set); 
         }
         }
	     

       // Files that share a service name are counted once here.
       System.out.println("The number of different service:"+sertable.size());
         
          Hashtable<String, Set<String>> sametable = new Hashtable<String, Set<String>>();
	      
	      Set<Map.Entry<String, Set<String>>> entryset = sertable.entrySet();
	      for (Map.Entry<String, Set<String>> en: entryset){
	    	  if(en.getValue().size()> 1){
	    		 sametable.put(en.getKey(), en.getValue());
	    	  }
	      }
	      
	      Set<Map.Entry<String, Vector<String>>> relSet = ss.relevanceSetsIDs.entrySet();
	      for (Map.Entry<String, Vector<String>> relen: relSet){
	    	  System.out.println("Handling:  "+relen.getKey());
	    	  Hashtable<String, Integer> rels = new Hashtable<String, Integer>();
	    	  Vector<String> relvec = relen.getValue();
	    	  for (String file: relvec){
	    		  // Files in a relevance set that are not among the WSDL services fall back to
	    		  // their own file name as the key.
	    		  String serviceName = fileService.containsKey(file) ? fileService.get(file) : file;
	    		  if(rels.containsKey(serviceName)){
	    			 // Counts relevant files per service name: if a query lists a.wsdl and b.wsdl,
	    			 // both named Books, rels holds Books → 2.
	    			 int num = rels.get(serviceName) +1;
	    			 rels.put(serviceName, new Integer(num));
	    		  }else{
	    			  rels.put(serviceName, new Integer(1));
	    		  }
	    	  }
	    	  
	    	  Set<Map.Entry<String, Integer>> enSet =rels.entrySet();
	    	  for (Map.Entry<String, Integer> en :enSet){
	    		  if(sertable.containsKey(en.getKey())){
	    			  // If three WSDL files are named Books but the query lists only two of them,
	    			  // that query's set is reported as incomplete for Books.
	    			  if(sertable.get(en.getKey()).size()>en.getValue().intValue()){
	    				  System.out.println(" ***** The relevance service of "+ relen.getKey()+" does not contain all the services named: "+en.getKey());
	    			  }
	    		  }else{
	    			  // A key that is absent from sertable is usually a file name that fell back
	    			  // at the lookup above.
	    			  System.out.println(" $$$$$ The relevance set of "+ relen.getKey()+" does not contain: "+en.getKey());
	    		  }
	    	  }
	    	  
	      }
	      
	      
 }



}
