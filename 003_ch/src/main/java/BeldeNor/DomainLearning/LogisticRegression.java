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
import weka.classifiers.functions.Logistic;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Matchmaker plugin that ranks the wsdl services of a collection for a query. Each service is
 * scored by the class probability a Weka logistic regression gives it, trained per query on the
 * strategy scores from wakaDataGeneration.
 */
public class LogisticRegression implements IMatchmakerPlugin {


    protected String queryStringQueryURL;
    protected FilenameFilter filter;
    protected String serviceSet = null;
    protected String service = null;
    
    private static Logger logger = Logger.getLogger(SVMRank.class);
    public String IDtoServiceCache = "IDtoService.ser";
    
	
	/**
	 * input picks one of these lists by collection name: pickedStrategies1 for sawsdl-tc1,
	 * pickedStrategies2 for JGD50-SAWSDL.
	 */
	protected String[] pickedStrategies1 = {"XingStrategy", "SemanticStrategy", "EuclideanOutStrategy", "EuclideanInStrategy"};
	protected String[] pickedStrategies2 = {"XingStrategy", "SemanticStrategy", "OverlapOutStrategy", "OverlapInStrategy","TextPearsonVSMStrategy"};

    protected String[] pickedStrategies;
	public wakaDataGeneration dataGen = null;
	
    public HashMap<Integer, String> IDtoService = null;
    

    
    /**
     * pickedStrategies stays unset here until input recognizes the collection.
     */
    public LogisticRegression() {
        this.filter = new java.io.FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
        
    	Domains.DomainsInitiative();
    }
    
    
    /**
     * The array is copied, so later changes to the caller's array do not reach this plugin. input
     * still replaces it when the collection is sawsdl-tc1 or JGD50-SAWSDL.
     */
    public LogisticRegression(String[]strategies) 
    {
        this.filter = new java.io.FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
        
    	pickedStrategies  = new String[strategies.length];
    	for(int i = 0; i<pickedStrategies.length;i++)
    		pickedStrategies[i] = strategies[i];
    	Domains.DomainsInitiative();
    }
    
    /**
     * Takes the directory of the service descriptions from the given serviceURL and, on the first call only,
     * picks the strategies for the known collections and builds the data model of the service collection.
     * Later calls are ignored.
     * @param serviceURL
     *            an <code>URL</code> pointing into the directory of the service descriptions
     */
    public void input(URL serviceURL) {

    	// serviceSet guards the setup. Once it is set, a later URL neither changes it nor rebuilds
    	// the data model.
    	if (serviceSet == null) {
        	String ser = serviceURL.getFile();
            // For a directory URL ending in "/" this drops only the trailing slash, e.g.
            // "/x/data/sawsdl-tc1/services/sawsdl/" gives "/x/data/sawsdl-tc1/services/sawsdl".
            serviceSet = ser.substring(0, ser.lastIndexOf("/"));//for .wsdl of the dir
            System.out.println(serviceSet);
            
            // This is the same cut on the full URL text, so the protocol stays. myMatchmake
            // prefixes service names with it to build result URLs.
            service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
            
            
            // This goes up two levels and keeps the last name:
            // "/x/data/sawsdl-tc1/services/sawsdl" gives "/x/data/sawsdl-tc1/services", then
            // "/x/data/sawsdl-tc1", then "sawsdl-tc1".
            String servicecol = serviceSet.substring(0,serviceSet.lastIndexOf("/"));
            servicecol = servicecol.substring(0,servicecol.lastIndexOf("/"));
            servicecol = servicecol.substring(servicecol.lastIndexOf("/") +1);
            System.out.println(servicecol);
            
		    // For any other collection name, pickedStrategies keeps whatever the constructor left.
		    if(servicecol.equals("sawsdl-tc1"))
		    {
		    	pickedStrategies = new String[pickedStrategies1.length];
		    	for(int i = 0; i<pickedStrategies.length;i++)
		    		pickedStrategies[i] = pickedStrategies1[i];
		    }
		    else if(servicecol.equals("JGD50-SAWSDL"))
		    {
		    	pickedStrategies = new String[pickedStrategies2.length];
		    	for(int i = 0; i<pickedStrategies.length;i++)
		    		pickedStrategies[i] = pickedStrategies2[i];
		    }
            
            
            // The strategy list must be final before this point, since the data model and the
            // scoring in getResults use the same strategy names.
            dataGen = new wakaDataGeneration(pickedStrategies, servicecol);

            dataGen.generateDataModel(servicecol);
        }
        
   

        return;
    }

    /**
     * Runs the query given by <code>queryURL</code> against the service set previously imported by <code>input</code>.
     * For an http URL or a single file the query is run once; for a directory it is run once per contained
     * wsdl-file. If the directory cannot be listed, the error is logged and an empty table is returned.
     * @param queryURL The <code>URL</code> of the query
     * @return a <code>hashtable</code> mapping the query URL to the ranked service URLs.
     */
    public Hashtable<URL, Vector<URL>> query(URL queryURL) {
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
        // spaces arrive encoded as %20; decode them before building the file path
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;
        try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        
        File file = new File(newqueryURL.getFile());//givs the full path to this file on local computer

        // The protocol is tested on the undecoded URL; only the file path uses the decoded one.
        if (queryURL.getProtocol().equals("http")){
                 myMatchmake(queryURL, results);
        }
        // read all the files of this directory
        else if (!file.isFile()) {
            String[] files = file.list(filter);
            if (files==null) {
                logger.error(("Error on readig ")+file+" Aborting...");
                // Only this query is abandoned; the caller gets an empty table.
                return results;
            }
            for (int i=0;i<files.length;i++) {
                logger.debug("Read "+file+"/"+files[i]);
                // Each .wsdl file of the directory is matched on its own, under its own URL.
                PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
                myMatchmake(PostProcessing.fileURL(file, files[i]), results);
            }
            return results;
        } else
        {
            myMatchmake(queryURL, results);

        }
        return results;
    }
     /**
      * Works like query, but keys results by the query file name and keeps the scored pairs
      * instead of URLs.
      */
     public Hashtable<String, Vector<Pair>> myQuery(URL queryURL) {
        Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
        // spaces arrive encoded as %20; decode them before building the file path
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;
        try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        
        File file = new File(newqueryURL.getFile());//givs the full path to this file on local computer

        if (queryURL.getProtocol().equals("http")){
                 Matchmake(queryURL, results);
        }
        // read all the files of this directory
        else if (!file.isFile()) {
            String[] files = file.list(filter);
            if (files==null) {
                logger.error(("Error on readig ")+file+" Aborting...");
                return results;
            }
            for (int i=0;i<files.length;i++) {
                logger.debug("Read "+file+"/"+files[i]);
                PostProcessing.close(FileManager.get().open(file+"/"+files[i]));
                Matchmake(PostProcessing.fileURL(file, files[i]), results);
            }
            return results;
        } else
        {
            Matchmake(queryURL, results);

        }
        return results;
    }


 /** stores the ranked pairs for the query under the query's file name */
    protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results) 
    {
        String realQueryURL = query.getPath().toString();
    	Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);
    	
    	String querystr = query.getPath();
        // The key is the last path segment, still percent-encoded, e.g. "/q/my%20query.wsdl" gives
        // "my%20query.wsdl".
        results.put(querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);
    }
    
    /**
     * Turns the ranked pairs into service URLs, keeping the order from getResults. A name that
     * does not form a valid URL is skipped, so the list can be shorter than the ranking.
     */
    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) 
    {
        String realQueryURL = query.getPath().toString();
    	Vector<Pair> thisResults = getResults(realQueryURL, serviceSet);
    	Vector<URL> result = new Vector<URL>();

    	String serName;
    	URL serURL;
		for(int i = 0; i < thisResults.size(); i++)
		{
			serName = thisResults.get(i).getKey();
			try {
				serURL = new URL(service+"/"+serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
        results.put(query, result);
    }


    // @return : the services of the set paired with their score for the given query, sorted by ServiceComparator
    protected Vector<Pair> getResults(String queryURL, String servicesURL) 
    {
    
    	// The query name must match the query key of the data model, with %20 turned back into
    	// spaces.
    	String queryName = queryURL.substring(queryURL.lastIndexOf("/") + 1);
    	queryName = queryName.replaceAll("%20", " ");

    	// generate the trainning data
    	Instances trainningdata = dataGen.GenerateTrainDataNominalClassDomain(queryName);
    	
    	// The model is trained on data built for this query, so every call retrains it.
    	Classifier classifier = new Logistic();

        try {
			// If training throws, the trace is printed and an empty list is returned.
			classifier.buildClassifier(trainningdata);
		} catch (Exception e) {
			e.printStackTrace();
			return new Vector<Pair>();
		}
      
    	
    	
        Vector<Pair> list= new Vector<Pair>();//contains the similarity value for each service

        String ser;
        
        File serFile=new File(servicesURL.replace("%20", " "));
        String[] serList = new String[0];
        // serList is filled only when servicesURL names a directory.
        if (serFile.isDirectory()){
            serList = serFile.list(filter);
        }       

        for (String ser0 : serList) {//taking each service
        	ser = ser0;
            ser=ser.substring(ser.lastIndexOf("/")+1);//takes only the localname (service NCName) of that service
            System.out.println(ser);
            double singlevalue;
            double sum=0;
            
            // Values are set by position j in pickedStrategies order. setDataset pairs them by
            // position with the attributes of trainningdata, so both must use the same order.
            Instance test = new Instance(pickedStrategies.length);
            
            
            for(int j = 0; j < pickedStrategies.length; j++){
            	// datamodel maps strategy, then query name, then service file name, to a score. A
            	// missing entry at any level ends in a NullPointerException.
            	singlevalue = dataGen.datamodel.get(pickedStrategies[j]).get(queryName).get(ser);
            	test.setValue(j, singlevalue);
            	sum +=  singlevalue;
            }
            
            // score of the instance: probability of the first class
        	double value = 0;
        	try {
        		test.setDataset(trainningdata);
        		double[] dis = classifier.distributionForInstance(test);
				value = dis[0];
				
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            // A service whose classification threw is still listed, with score 0.
            Pair pair = new Pair(ser, new Double(value));
            
            list.add(pair);//creates a list of services with similarity value
        }//end of for iterating each service
        
        ServiceComparator comp = new ServiceComparator();
        
        // The order is whatever ServiceComparator defines on the pairs.
        Collections.sort(list, comp);//sorts the list
        
        return list;
    }//end of getResult
    /**
     * Puts line i under key i, parsed as a Double, e.g. lines "0.5" and "1" give {0=0.5, 1=1.0}.
     * An empty file adds nothing; existing keys from 0 up are overwritten. A non-numeric line
     * throws NumberFormatException, which is not caught here.
     */
    public void readFile(Hashtable<Integer, Double> result, File file ){
        try {
            BufferedReader reader= new BufferedReader(new FileReader(file));
           
            String line = null;
            int i=0;
            try {
                while ((line = reader.readLine())!= null) {
                    result.put(i++, new Double(line));


                }//reads line by line


            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                PostProcessing.close(reader);
            }


        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }


    }

   /**
    * Ranks one sawsdl-tc1 query against its sawsdl services. input replaces the three strategies
    * given here with pickedStrategies1, because the collection name derived from the path is
    * sawsdl-tc1.
    */
   public static void main(String[] args)
   {
	   String[] strategies = new String[]{"XingStrategy", "SemanticStrategy", "IOEuclideanStrategy"};

 	   LogisticRegression mm = new LogisticRegression(strategies);

       String queries="";
       String services="";

	    String dataset = "sawsdl-tc1";
	    String queryFile = "userscience-fiction-novel_price_service.wsdl";

       queries="file://"+Utils.userDir +Utils.separator+"testcollections"+ Utils.separator  + dataset + Utils.separator+ "queries"+ Utils.separator+ 
    		   "sawsdl" + Utils.separator +queryFile;
       services="file://" + Utils.userDir +Utils.separator+"testcollections"+ Utils.separator  + dataset + Utils.separator+ "services"+ Utils.separator+ "sawsdl"+Utils.separator ;

       try {
           Hashtable<URL, Vector<URL>> results;
           URL querURL = new URL(queries);
           URL serURL = new URL(services);
           // input must run before query, because getResults relies on serviceSet, service and
           // dataGen set there.
           mm.input(serURL);
           System.out.println("ok1");
           results = mm.query(querURL);
           System.out.println("ok");

           Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
           
           for(Map.Entry<URL, Vector<URL>> en : set)
           {
        	   Iterator<URL> it = en.getValue().iterator();
        	   while(it.hasNext())
        	   {
        		   System.out.println(it.next());
        	   }
           }
       } catch (MalformedURLException ex) {
       	ex.printStackTrace();
       }
   }

}
