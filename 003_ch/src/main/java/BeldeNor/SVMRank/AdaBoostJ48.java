/*
 * Ranks services for a query by training a boosted J48 decision-tree model on precomputed
 * similarity scores and scoring each service with it. input must run first: it records the service
 * directory, picks the strategy list from the collection name and builds the wakaDataGeneration
 * score model, and later calls to it are ignored. query resolves an http URL, a single file, or
 * each .wsdl file of a directory. myMatchmake then turns the sorted (service name, score) pairs
 * from getResults into service URLs keyed by the query URL. The strategy names index
 * dataGen.datamodel, and their order fixes the order of the classifier's attributes.
 */
package BeldeNor.SVMRank;

import BeldeNor.PostProcessing;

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
import weka.classifiers.meta.AdaBoostM1;
import weka.core.Instance;
import weka.core.Instances;

public class AdaBoostJ48 implements IMatchmakerPlugin{
	
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet = null;
	protected String service = null;

	private static Logger logger = Logger.getLogger( SVMRank.class );
	
	public String IDtoServiceCache = "IDtoService.ser";
	
	     
    /**
     * Strategy lists for the sawsdl-tc1 and JGD50-SAWSDL collections; input copies one of them
     * into pickedStrategies according to the collection name.
     */
    protected String[] pickedStrategies1 = {"XingStrategy","SemanticStrategy","EuclideanOutStrategy","EuclideanInStrategy"};
    protected String[] pickedStrategies2 = {"XingStrategy","SemanticStrategy","OverlapOutStrategy","OverlapInStrategy","TextPearsonVSMStrategy"};
    /**
     * Set by the array constructor and replaced in input when the collection is one of the two
     * known ones; otherwise it keeps the constructor's value, which is null for the no-argument
     * constructor.
     */
    protected String[] pickedStrategies;

	
	public wakaDataGeneration dataGen = null;
	public HashMap<Integer,String> IDtoService = null;
	
	public AdaBoostJ48()
	{
		this.filter =  new FilenameFilter() 
		{
			public boolean accept (File dir, String name) 
			{
				return name.endsWith(".wsdl");
			}
		};
	
	}
	
	public AdaBoostJ48(String[] strategies)
	{
		this.filter =  new FilenameFilter() 
		{
			public boolean accept (File dir, String name) 
			{
				return name.endsWith(".wsdl");
			}
		};
		// The names are copied into a new array, so later changes to the caller's array don't
		// alter the strategies.
		this.pickedStrategies = new String[strategies.length];
		for (int i = 0; i < this.pickedStrategies.length; i++)
			this.pickedStrategies[i] = strategies[i];
		
	}
	
	
	
	public void input(URL serviceURL) 
	{
		if (serviceSet == null)
		{
			String ser = serviceURL.getFile();
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(this.serviceSet);
			// Unlike serviceSet, this keeps the URL scheme, so myMatchmake can build service URLs
			// from it.
			this.service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			
			// The collection name is the third-from-last path segment: for
			// .../testcollections/JGD50-SAWSDL/services/services/, serviceSet ends in
			// JGD50-SAWSDL/services/services, two cuts leave .../JGD50-SAWSDL, and the last
			// segment gives JGD50-SAWSDL.
			String servicecol = serviceSet.substring(0,serviceSet.lastIndexOf("/"));
			servicecol = servicecol.substring(0,servicecol.lastIndexOf("/"));
			servicecol = servicecol.substring(servicecol.lastIndexOf("/") + 1);
			System.out.println("servicecol: " + servicecol);
			
			if (servicecol.equals("sawsdl-tc1"))
			{
				this.pickedStrategies = new String[pickedStrategies1.length];
				for (int i = 0; i < pickedStrategies.length; i++)
				{
					this.pickedStrategies[i] = pickedStrategies1[i];
				}
			}	
			else if (servicecol.equals("JGD50-SAWSDL"))
			{
				this.pickedStrategies = new String[pickedStrategies2.length];
				for (int i = 0; i < pickedStrategies.length; i++)
				{
					this.pickedStrategies[i] = pickedStrategies2[i];
				}
			}	
			// The score model is built once per matcher, from whatever pickedStrategies holds at
			// this point.
			dataGen = new wakaDataGeneration(this.pickedStrategies,servicecol);
			dataGen.generateDataModel( servicecol );
		}

	}


	public Hashtable<URL, Vector<URL>> query(URL queryURL) 
	{
       
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL,Vector<URL>>();
        /**
         * Again: %20 instead of space: workaround
         */
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;
		try 
		{
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        // %20 is decoded only for the on-disk check; the original queryURL is what gets matched
        // for http and single-file queries.
        File file = new File( newqueryURL.getFile());
        if (queryURL.getProtocol().equals("http"))
        {         	
            myMatchmake(queryURL, results);
        }
        else
        {
    	    if( ! file.isFile() )  
    	    {
    		    String[] files = file.list( this.filter );
    		    if( files == null ) { logger.error( "Error on readig " + file + " Aborting..." ); return results; }
    		    for( int i = 0; i < files.length;  i++ ) 
    		    {
    			    logger.debug( "Read " + file + "/" + files[i] );
    			    PostProcessing.close(FileManager.get().open(file + "/"  + files[i]));
                    this.myMatchmake(PostProcessing.fileURL(file, files[i]), results);
    		    }
              
    	    }  else
    	    {
                this.myMatchmake(queryURL, results);
    	    }
        }
	    return results;
	}

	protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results)
	{
		String realQueryURL = query.getPath().toString();
		Vector<Pair> thisResults =  getResults(realQueryURL, this.serviceSet);
		/** Change the vector<Pair> to Vector<URL>*/
		Vector<URL> result = new Vector<URL>(); 
		for (int i = 0; i < thisResults.size(); i++)
		{
			String serName = thisResults.get(i).getKey();
			URL serURL;
			try {
				// Service names are bare file names joined to the scheme-bearing service
				// directory; a name that yields a malformed URL is skipped.
				serURL = new URL(this.service+ "/" + serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
	        
		}
        results.put(query,result);
	}

	protected Vector<Pair> getResults(String queryURL, String servicesURL){
		System.out.println("getResults");
		
		// The query's file name, with %20 decoded, is the key used both for the training data and
		// for the dataGen.datamodel lookups.
		String queryName = queryURL.substring(queryURL.lastIndexOf("/")+1);
		queryName = queryName.replace("%20", " ");
		
		// get the trainning data
		Instances trainningdata = this.dataGen.GenerateTrainDataNominalClass(queryName);	
		
		// create the AdaBoostM1/C4.5 model
		Classifier adaBoost = new AdaBoostM1();
		// 30 boosting iterations with J48 as the base learner; if setting options or training
		// fails, the query gets an empty ranking.
		String[] options = {"-I","30","-W","weka.classifiers.trees.J48"};
		try {
			adaBoost.setOptions(options);
			adaBoost.buildClassifier(trainningdata);
		} catch (Exception e1) {
			e1.printStackTrace();
			return new Vector<Pair>();
		}
		// pick the service for this query
		Vector<Pair> list = new Vector<Pair>();
		// Candidate services are the .wsdl files of the service directory, with %20 decoded in its
		// path.
		File serFile =  new File(servicesURL.replace("%20", " "));
		
		String serList[] = null;
		if (serFile.isDirectory()) {	
			serList = serFile.list(filter);
		}	
			
		for (String ser : serList)
		{
			ser = ser.substring(ser.lastIndexOf("/") + 1);
			double sum = 0.0;
			// One attribute per picked strategy, in pickedStrategies order, each holding the
			// precomputed score datamodel[strategy][query][service].
			Instance test = new Instance(pickedStrategies.length);
			
			for (int i = 0;i<pickedStrategies.length;i++)
			{
				double singlevalue = this.dataGen.datamodel.get(pickedStrategies[i]).get(queryName).get(ser).doubleValue();
				test.setValue(i, singlevalue);
				sum = sum + singlevalue;
			}
			
			
			// classify the test instance
			double value = 0.0;
			try {
				// Attaching the training header lets the classifier interpret the instance's
				// attributes; the first entry of the class distribution becomes the score, which
				// stays 0.0 if classification throws.
				test.setDataset(trainningdata);
				double[] dis =  adaBoost.distributionForInstance(test);
				value = dis[0];
			} catch (Exception e) {
				System.out.println("Exception");
				e.printStackTrace();
			}
		
			
			Pair pair = new Pair(ser, new Double(value));
			list.add(pair);	
				
		}
		
		ServiceComparator comp = new ServiceComparator();
		// The order of the ranking is whatever ServiceComparator defines on the pairs.
		Collections.sort(list,comp);
		return list;
	}

		
	/**
	 * Parses each line of the file as a double and stores it under its 0-based line number; I/O
	 * errors are printed, and the reader is closed in either case.
	 */
	public void readFile(Hashtable<Integer,Double> result, File file)
	{
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			try {
				while ((line = reader.readLine())!= null)
				{
					result.put(new Integer(i++), new Double(line));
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
	
	public static void main(String args[] ) throws MalformedURLException
	{		
		String strategies[] = new String[]{"XingStrategy","SemanticStrategy","IOEuclideanStrategy","TextPearsonVSMStrategy"};
		// The strategy list given here is replaced in input, because the JGD50-SAWSDL collection
		// selects pickedStrategies2.
		AdaBoostJ48 mm = new AdaBoostJ48(strategies);
		
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator +  "JGD50-SAWSDL" + Utils.separator + "services"  + Utils.separator + "services" + Utils.separator;
		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "JGD50-SAWSDL" + Utils.separator + "queries" +  Utils.separator + "services" + Utils.separator;
		URL queryURL = new URL( queries );
		File dir = new File(queryURL.getFile());
		FilenameFilter filter = new FilenameFilter() {
   	      public boolean accept(File dir, String name) 
   	      {
   		      return name.endsWith(".wsdl");
   	      }};
		try 
		{
			String[] files = dir.list(filter);
			for (String s : files)
			{
				String query = "file://" + dir + Utils.separator + s;
				URL querURL = new URL( query );
				URL serURL = new URL( services);
				// Called for every query, but only the first call sets the service directory and
				// builds the model.
				mm.input(serURL);
				System.out.println("ok1");
				Hashtable<URL, Vector<URL>> results = mm.query( querURL);
				System.out.println("ok");
				Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
				for (Map.Entry<URL, Vector<URL>> en : set)
				{
					Iterator<URL> i = en.getValue().iterator();
					while(i.hasNext())
						System.out.println(i.next().toString());
				}
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}	
	}
}
