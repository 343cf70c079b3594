/*
 * Ranks WSDL service descriptions against a query by training a Weka Logistic regression model for
 * each query and then scoring every service with it. input must run first. It derives a collection
 * name from the service URL, stores the service location in serviceSet, and builds the shared
 * dataGen model. That model's per-strategy similarity scores feed both training and scoring. query
 * and myQuery accept a single query file, an http URL, or a directory of .wsdl queries, and send
 * each query through myMatchmake or Matchmake to getResults, which returns Pair lists sorted by
 * ServiceComparator. query turns the ranked names into file URLs, while myQuery keeps the scored
 * Pairs keyed by query file name.
 */
package BeldeNor.DomainLearning;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.Domains.Domains;
import ch.uzh.ifi.MachineLearning.ServiceComparator;
import ch.uzh.ifi.MachineLearning.wakaDataGeneration;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import weka.classifiers.Classifier;
import weka.classifiers.functions.Logistic;
import weka.core.Instance;
import weka.core.Instances;

public class Weka implements IMatchmakerPlugin {

	protected String queryStringQueryURL ;
	/**
	 * Accepts only names ending in .wsdl; it is used both to list query directories and to list
	 * the services scored in getResults.
	 */
	protected FilenameFilter filter ;
	/**
	 * Stays null until the first input call, so its null check also keeps later input calls from
	 * rebuilding dataGen.
	 */
	protected String serviceSet = null;
	protected String servicesetname = null;
	private static Logger logger = Logger.getLogger( Weka.class ) ;
	/**
	 * Strategy names in the order that becomes the value positions of each test Instance; the
	 * constructor copies them into a new array.
	 */
	protected String [] pickedStrategies = null;
	public wakaDataGeneration dataGen = null;
	
	/**
	 * A null strategies array fails at strategies.length; Domains.DomainsInitiative runs on every
	 * construction, after the copy.
	 */
	public Weka( String [] strategies) {
		filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith( ".wsdl" ) ? true : false ;
            }
        } ;   
        
        pickedStrategies = new String [strategies.length];
		for( int j=0; j<pickedStrategies.length; j++ ){
			pickedStrategies[j] = strategies[j];
        }
		Domains.DomainsInitiative();
	}		
		
	/**
	 * Only the first call has any effect. Example: for path /t/sawsdl-tc1/services/sawsdl the text
	 * before the last slash is /t/sawsdl-tc1/services, that cut again gives /t/sawsdl-tc1, and the
	 * final segment sawsdl-tc1 becomes servicesetname.
	 */
	public void input( URL serviceURL )
	{
		if( this.serviceSet == null )
		{
			String ser = serviceURL.getFile();
			this.serviceSet = ser.substring( 0, ser.lastIndexOf("/"));
			String testcoll = this.serviceSet.substring( 0, this.serviceSet.lastIndexOf("/"));
			this.servicesetname = testcoll.substring( testcoll.lastIndexOf("/") + 1);
			
			// the full path is kept as the directory of the services
			this.serviceSet = ser;
			
			System.out.println( this.serviceSet );
			System.out.println( this.servicesetname );
			
			
			// The collection name goes to both the constructor and generateDataModel; getResults
			// reads dataGen and its datamodel, so input must run before any query.
			this.dataGen = new wakaDataGeneration(pickedStrategies, servicesetname);
			this.dataGen.generateDataModel(servicesetname);

		}
	}

	/**
	 * Returns a map from each query URL to its ranked service URLs. The %20-to-space replacement
	 * is used only to build the local File; the original queryURL is what gets matched and used as
	 * the key.
	 */
	public Hashtable<URL, Vector<URL>> query( URL queryURL )
	{
		Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>() ;
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try{
			newqueryURL = new URL(querystr);
			
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile()) ;
		// An http query skips the file-system checks and is matched as a single query.
		if( queryURL.getProtocol().equals("http") ) {
			myMatchmake( queryURL, results ) ;
		} else {
			if( file.isFile() ) {
				myMatchmake( queryURL, results ) ;
			} else {
				String [] files = file.list(filter) ;
				// The list is null when the path is not a readable directory, and then the error is
				// logged and the empty results are returned.
				if( files == null ) {
					logger.error("Error on readig "+file+" Aborting...");
					return( results ) ;
				}
				for (int i=0; i<files.length; i++) {
					logger.debug("Read "+file+"/"+files[i] ) ;
					// Each listed query file is opened through Jena's FileManager and closed right
					// away, before it is matched by its file URL.
					PostProcessing.close( FileManager.get().open( file+"/"+files[i] ) ) ;
					myMatchmake(PostProcessing.fileURL(file, files[i]), results ) ;
				}
			}
		}
		return( results ) ;
	}

	/**
	 * Same dispatch as query, but each result is keyed by query file name and keeps the scores as
	 * Pairs.
	 */
	public Hashtable<String, Vector<Pair>> myQuery( URL queryURL )
	{
		Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>() ;
		String querystr = queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try{
			newqueryURL = new URL(querystr);
			
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile()) ;
		if( queryURL.getProtocol().equals("http") ) {
			Matchmake( queryURL, results ) ;
		} else {
			if( file.isFile() ) {
				Matchmake( queryURL, results ) ;
			} else {
				String [] files = file.list(filter) ;
				if( files == null ) {
					logger.error("Error on readig "+file+" Aborting...");
					return( results ) ;
				}
				for (int i=0; i<files.length; i++) {
					logger.debug("Read "+file+"/"+files[i] ) ;
					PostProcessing.close( FileManager.get().open( file+"/"+files[i] ) ) ;
					Matchmake(PostProcessing.fileURL(file, files[i]), results ) ;
				}
			}
		}
		return( results ) ;
	}

	/**
	 * The key is the last path segment; for example, /q/sawsdl/book.wsdl gives book.wsdl. Two
	 * queries with the same file name in different folders therefore share one key, and the later
	 * one replaces the earlier.
	 */
	protected void Matchmake( URL query, Hashtable<String, Vector<Pair>> results ) {	
	    String realQueryURL = query.getPath().toString();
	    
		Vector<Pair> thisResults = getResults( realQueryURL, serviceSet );
		
		String querystr = query.getPath() ;
		results.put( querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);	
	}

	/**
	 * Builds a file:serviceSet/name URL for each ranked service name, keeping the ranking order. A
	 * name that yields a malformed URL is printed and left out.
	 */
	protected void myMatchmake( URL query, Hashtable<URL, Vector<URL>> results ) {	
	    String realQueryURL = query.getPath().toString();
	    Vector<Pair> thisResults = getResults( realQueryURL, serviceSet );
	    
	    Vector<URL> result = new Vector<URL>();
	   
	    URL serURL = null;
	    for( int i=0; i<thisResults.size(); i++ )
	    {
	    	String serName = thisResults.get( i ).getKey();
	    	
	    	try{
	    		   serURL = new URL( "file:" + serviceSet + "/" + serName );

	    		   result.add( serURL );
	    	}catch(MalformedURLException e){
				e.printStackTrace();
	    	}
	    }
	    
	    results.put( query, result ) ;
	    
	}
		
	/**
	 * Trains a new Logistic model for this query only, then scores every .wsdl file in
	 * servicesURL. A service's feature values are its similarity scores, one per strategy, looked
	 * up by strategy, query name and service name.
	 */
	protected Vector<Pair> getResults( String queryURL, String servicesURL )
	{
		String queryName = queryURL.substring( queryURL.lastIndexOf("/") + 1);
      
		
        // Only the query's file name is passed, so training data depends on that name and not on
        // the query's folder.
        Instances trainningdata = this.dataGen.GenerateTrainDataNominalClassDomain( queryName );
        
        Classifier classifier = new Logistic();
        
        

        try{   
             // If training fails, the error is printed and an empty list is returned.
             classifier.buildClassifier(trainningdata);
             
         }catch(Exception e){
         	e.printStackTrace();     
         	return new Vector<Pair>();
        }
        
        Pair pair;
        
        //start testing
        Vector<Pair> list = new Vector<Pair>();
        // If the path is not a directory, or listing it fails, serList becomes empty and an empty
        // list is returned without any log entry.
        File serFile = new File( servicesURL.replace( "%20", " " ) );
        String [] serList = null;
        if( serFile.isDirectory() )
        {
        	serList = serFile.list( this.filter );
        }
        if( serList == null )
        {
        	serList = new String[0];
        }
        
        for( String ser : serList )
        {  
        	double sum = 0;
          	// Value j of this Instance holds the score of pickedStrategies[j], so the strategy
          	// order has to match the layout dataGen used for the training data.
          	Instance test = new Instance( pickedStrategies.length );
       
             
             for( int j = 0; j<pickedStrategies.length; j++ )
             {
             	// Every picked strategy must hold a score for this query name and service name, or
             	// this chained lookup fails.
             	double singlevalue = this.dataGen.datamodel.get( pickedStrategies[ j ] ).get( queryName ).get( ser );     	
            	test.setValue( j, singlevalue );    
            	sum += singlevalue;
             }
            	           
           double value = 0.0 ;
            
            try{
            	 // Attaching the training header lets the classifier read attribute types and the
            	 // class position for this Instance.
            	 test.setDataset( trainningdata );              	               	
            	 double dis[] = classifier.distributionForInstance( test );
            
                 // With a nominal class, dis[0] is the predicted probability of the first class
                 // value and serves as the service's score. If scoring throws, the score stays 0.0
                 // and the service is still listed.
                 value = dis[ 0 ] ;
            }catch(Exception e)
            {
               	e.printStackTrace();
            }

             pair = new Pair( ser, new Double( value ) );
             list.add( pair );
           
           }
        
        // The final order is whatever ServiceComparator defines over the Pair scores.
        ServiceComparator comp = new ServiceComparator();
        Collections.sort( list, comp );
        
        return list;	
	}
	
	public void readFile( Hashtable<Integer, Double> result, File file ) {
	
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			try {
				while( (line = reader.readLine()) != null ) {
					
					result.put(new Integer(i++), new Double(line) );
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				PostProcessing.close( reader );
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs input on the sawsdl-tc1 service directory and then query on one query file, printing
	 * each ranked service URL.
	 */
	public static void main(String[] args) {	
		
		String [] strategies =
  			{ 	
  				"XingStrategy", 
  				"SemanticStrategy",
  				 "IOEuclideanStrategy",
  			} ;
  		
		Weka mm = new Weka( strategies ) ;
		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections" + 		
  		Utils.separator + "sawsdl-tc1" + Utils.separator + "queries" + 
  		Utils.separator + "sawsdl" + Utils.separator+ "userscience-fiction-novel_price_service.wsdl";
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections" + 
  		Utils.separator + "sawsdl-tc1" + Utils.separator + "services" + 
  		Utils.separator + "sawsdl";
		try{
			URL querURL = new URL( queries ) ;
			URL serURL = new URL( services ) ;
			mm.input( serURL );		
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query(querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			for( Map.Entry<URL, Vector<URL>> en : set )	{	
			    Iterator<URL> it = en.getValue().iterator();
			    while( it.hasNext() ){
			    	System.out.println(it.next().toString());
			        }
			    }	
			}catch(MalformedURLException e){e.printStackTrace();}
		
	}
}
