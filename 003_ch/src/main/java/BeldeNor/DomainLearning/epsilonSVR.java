/*
 * Ranks WSDL service descriptions for a query with a LibSVM regression model that Weka trains
 * afresh for each query. input must come before any query. It stores the service directory and a
 * URL prefix, picks the strategy list from the collection name two levels above that directory,
 * and builds the shared dataGen model. query and myQuery send a single query, or each .wsdl file
 * in a query directory, to getResults. getResults trains on numeric-class data, predicts a score
 * for every service from its per-strategy similarity values, and returns Pairs sorted by
 * ServiceComparator. query turns the names into URLs under the service prefix, while myQuery keys
 * the scored lists by query file name.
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import weka.classifiers.Classifier;
import weka.classifiers.functions.LibSVM;
import weka.core.Instance;
import weka.core.Instances;

public class epsilonSVR implements IMatchmakerPlugin {

	protected String queryStringQueryURL ;
	protected FilenameFilter filter ;
	protected String serviceSet = null;
	protected String service = null;
	private static Logger logger = Logger.getLogger( epsilonSVR.class ) ;
	public String IDtoServiceCache = "IDtoService.ser";
	/**
	 * Strategies chosen by input when the collection is sawsdl-tc1.
	 */
	protected String [] pickedStrategies1 =
			{ 	
				"XingStrategy", 
				"SemanticStrategy",
				"EuclideanOutStrategy",
		        "EuclideanInStrategy"
		} ;
	/**
	 * Strategies chosen by input when the collection is JGD50-SAWSDL.
	 */
	protected String [] pickedStrategies2 =
			{ 	
				"XingStrategy", 
				"SemanticStrategy",
				"OverlapOutStrategy",
		        "OverlapInStrategy",
		        "TextPearsonVSMStrategy",
			} ;
	/**
	 * Set by the array constructor or by input. For any other collection name, input keeps
	 * whatever the constructor set, which is null after the no-argument constructor.
	 */
	protected String [] pickedStrategies ;
	public wakaDataGeneration dataGen = null;
	public HashMap<Integer,String> IDtoService = null;
	
	public epsilonSVR( String [] strategies ) {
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
	 * Leaves pickedStrategies null, so input has to recognise the collection as one of the two
	 * named collections.
	 */
	public epsilonSVR() {
		filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith( ".wsdl" ) ? true : false ;
            }
        } ;   
		Domains.DomainsInitiative();
	}
	/**
	 * serviceSet drops the last path segment, so the URL should end with a slash or name a file
	 * inside the service directory. service applies the same cut to the full URL text, keeping its
	 * scheme, for building result URLs.
	 */
	public void input( URL serviceURL )
	{	
		if( this.serviceSet == null )
		{
			String ser = serviceURL.getFile();
			this.serviceSet = ser.substring( 0, ser.lastIndexOf("/"));
			System.out.println( this.serviceSet );
			
			this.service = serviceURL.toString().substring( 0, serviceURL.toString().lastIndexOf("/"));
			
			// collection name: two levels above the service directory
			String servicecol = this.serviceSet.substring( 0,this.serviceSet.lastIndexOf("/"));
			// For /t/sawsdl-tc1/services/sawsdl/, serviceSet is /t/sawsdl-tc1/services/sawsdl,
			// these two cuts give /t/sawsdl-tc1, and the next line yields sawsdl-tc1.
			servicecol = servicecol.substring( 0, servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring( servicecol.lastIndexOf("/") + 1);
			System.out.println( servicecol );
			
			if( servicecol.equals( "sawsdl-tc1" ) ){
				pickedStrategies  = new String [pickedStrategies1.length];
				for( int j=0; j<pickedStrategies.length; j++ ){
					pickedStrategies[j] = pickedStrategies1[j];
		        }
			}	
			else if( servicecol.equals( "JGD50-SAWSDL" ) ){
				pickedStrategies  = new String [pickedStrategies2.length];
				for( int j=0; j<pickedStrategies.length; j++ ){
					pickedStrategies[j] = pickedStrategies2[j];
		        }
			}
			
			// dataGen is built with whichever strategy list was chosen above, so both must refer
			// to the same strategies that getResults later reads from datamodel.
			this.dataGen = new wakaDataGeneration(pickedStrategies, servicecol);
			this.dataGen.generateDataModel(servicecol);
		}
	}

	/**
	 * Returns a map from each query URL to its ranked service URLs. An http URL or a single file
	 * is matched directly, and a directory has each of its .wsdl files opened, closed and matched
	 * in turn.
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
		if( queryURL.getProtocol().equals("http") ) {
			myMatchmake( queryURL, results ) ;
		} else {
			if( file.isFile() ) {
				myMatchmake( queryURL, results ) ;
			} else {
				String [] files = file.list(filter) ;
				// A path that is neither a file nor a readable directory lists as null, so the
				// error is logged and the map is returned empty.
				if( files == null ) {
					logger.error("Error on readig "+file+" Aborting...");
					return( results ) ;
				}
				for (int i=0; i<files.length; i++) {
					logger.debug("Read "+file+"/"+files[i] ) ;
					PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
					myMatchmake(PostProcessing.fileURL(file, files[i]), results ) ;
				}
			}
		}
		return( results ) ;
	}

	/**
	 * Same dispatch as query, but each result is keyed by query file name and keeps the predicted
	 * scores.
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
					PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
					Matchmake(PostProcessing.fileURL(file, files[i]), results ) ;
				}
			}
		}
		return( results ) ;
	}

	/**
	 * Queries with the same file name share one key, and the later one replaces the earlier.
	 */
	protected void Matchmake( URL query, Hashtable<String, Vector<Pair>> results ) {	
	    String realQueryURL = query.getPath().toString();
	    
		Vector<Pair> thisResults = getResults( realQueryURL, serviceSet );
		
		String querystr = query.getPath() ;
		results.put( querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);	
	}

	/**
	 * Each ranked name is appended to the service prefix, so result URLs keep the scheme and
	 * location given to input, in ranking order.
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
	    		   serURL = new URL( service + "/" + serName );

	    		   result.add( serURL );
	    	}catch(MalformedURLException e){
				e.printStackTrace();
	    	}
	    }
	    results.put( query, result ) ;
	}
		
	/**
	 * Unlike a classifier over class labels, the training data here has a numeric class, so the
	 * SVM regresses a score directly.
	 */
	protected Vector<Pair> getResults( String queryURL, String servicesURL ) {
		
		String queryName = queryURL.substring( queryURL.lastIndexOf("/") + 1);
		// Decoding %20 makes the name used for training match the datamodel keys spelled with
		// spaces.
		queryName = queryName.replaceAll("%20", " ");
       System.out.println( "Handle query: "+queryName );
       
       
       Instances trainningdata = this.dataGen.GenerateTrainDataNumericClassDomain( queryName );
       System.out.println("number of trainning data:"+trainningdata.numInstances());
       
       Classifier classifier = new LibSVM();
       
       // epsilon-SVR with RBF kernel
       String[] options = {"-S","3","-K","2"};
       
       try {
		// If setting the options fails, the error is printed and training still goes ahead.
		classifier.setOptions(options);
	} catch (Exception e1) {
		e1.printStackTrace();
	}
        
        try{   
             // If training fails, the error is printed and an empty list is returned.
             classifier.buildClassifier(trainningdata);
             System.out.println("Build success");
         }catch(Exception e)
         {
         	e.printStackTrace();     
         	return new Vector<Pair>();
         }      
        
        
        Pair pair;
        
        //start testing
        Vector<Pair> list = new Vector<Pair>();
        File serFile = new File( servicesURL.replace("%20", " ") );
        String [] serList = null;
        if( serFile.isDirectory() )
        {
        	serList = serFile.list( this.filter );
       }
        // A missing or unreadable service directory is logged and yields the empty list.
        if( serList == null ) {
        	logger.error("Error on reading "+serFile);
        	return list;
        }
        for( String ser : serList ) {  
        	// Cuts any leading path from each listed entry so that only the file name is used for
        	// lookups and results.
        	ser = ser.substring( ser.lastIndexOf("/")+1 );
        	System.out.println( ser );
        	double sum = 0;
        
          	// Value j holds the score of pickedStrategies[j], in the same order the strategies
          	// were given to dataGen.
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
            	 test.setDataset( trainningdata );  
            	 double dis[] = classifier.distributionForInstance( test );
            	 
                 // For a numeric class, Weka returns a one-element array holding the predicted
                 // value, so dis[0] is the regression score. If scoring throws, the score stays
                 // 0.0.
                 value = dis[ 0 ] ;
            }catch(Exception e)
            {
            	e.printStackTrace();
            }

             pair = new Pair( ser, new Double( value ) );
             list.add( pair );
           
         }
        
        // The final order is whatever ServiceComparator defines over the predicted scores.
        ServiceComparator comp = new ServiceComparator();
        Collections.sort( list, comp );
        
        return list;	
	}
	
	/**
	 * Reads one number per line into result, keyed by line index from 0. An IOException is printed
	 * and ends the reading, keeping the entries already added.
	 */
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
				PostProcessing.close(reader);
			}							
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Logistic-based Weka matchmaker with three strategies and runs it on one sawsdl-tc1
	 * query, printing each ranked service URL.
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
