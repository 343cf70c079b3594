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
import java.io.Reader;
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

import weka.classifiers.CostMatrix;
import weka.classifiers.meta.CostSensitiveClassifier;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Works like LogisticRegression, but wraps Weka Logistic in a CostSensitiveClassifier whose costs
 * are read from a matrix file. The strategy list does not depend on the collection.
 */
public class LogisticRegressionCostSensitive implements IMatchmakerPlugin {


    protected String queryStringQueryURL;
    protected FilenameFilter filter;
    protected String serviceSet = null;
    protected String service = null;
    
    private static Logger logger = Logger.getLogger(SVMRank.class);
    public String IDtoServiceCache = "IDtoService.ser";
	
	/**
	 * This is the default list, replaced only by the array constructor; input never changes it.
	 */
	protected String[] pickedStrategies = {"XingStrategy", "SemanticStrategy", "EuclideanOutStrategy", "EuclideanInStrategy", "TextPearsonVSMStrategy"};
	public wakaDataGeneration dataGen = null;
	
    public HashMap<Integer, String> IDtoService = null;
    

    
    public LogisticRegressionCostSensitive() {
        this.filter = new java.io.FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
        
    	Domains.DomainsInitiative();
    }
    
    
    /**
     * The array is copied, so later changes to the caller's array do not reach this plugin.
     */
    public LogisticRegressionCostSensitive(String[]strategies) 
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
     * builds the data model of the service collection. Later calls are ignored.
     * @param serviceURL
     *            an <code>URL</code> pointing into the directory of the service descriptions
     */
    public void input(URL serviceURL) {

    	// serviceSet guards the setup. Once it is set, a later URL neither changes it nor rebuilds
    	// the data model.
    	if (serviceSet == null) {
        	String ser = serviceURL.getFile();
            // Dropping the trailing slash gives the directory, e.g.
            // "/x/data/sawsdl-tc1/services/sawsdl/" gives "/x/data/sawsdl-tc1/services/sawsdl".
            serviceSet = ser.substring(0, ser.lastIndexOf("/"));//for .wsdl of the dir
            System.out.println("serviceSet: " + serviceSet);
            
            service = serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
         
            
            // This goes up two levels and keeps the last name, e.g.
            // "/x/data/sawsdl-tc1/services/sawsdl" gives "sawsdl-tc1".
            String servicecol = serviceSet.substring(0,serviceSet.lastIndexOf("/"));
            servicecol = servicecol.substring(0,servicecol.lastIndexOf("/"));
            servicecol = servicecol.substring(servicecol.lastIndexOf("/") +1);
            System.out.println(servicecol);
               
            // dataGen and the scoring in getResults must use the same strategy names.
            dataGen = new wakaDataGeneration(pickedStrategies, servicecol);

            dataGen.generateDataModel(servicecol);
        }
        
   

        return;
    }

    /**
     * Runs the query given by <code>queryURL</code> against the service set previously imported by <code>input</code>.
     * For an http URL or a single file the query is run once; for a directory it is run once per contained
     * wsdl-file. If the directory cannot be listed, the program exits.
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
      * Works like query, but keys results by the query file name and keeps the scored pairs.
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
        // The key is the last path segment, still percent-encoded.
        results.put(querystr.substring(querystr.lastIndexOf("/") + 1), thisResults);
    }
    
    /**
     * Names that do not form a valid URL are skipped, so the list can be shorter than the ranking.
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

    	// cost-sensitive classifier
    	CostSensitiveClassifier classifier = new CostSensitiveClassifier();
    	Reader matrixReader = null;
    	CostMatrix matrix = null;
    	
		try {
			// The matrix file is read on every call, from a path relative to the working
			// directory. If reading fails, matrix stays null and an empty list is returned.
			matrixReader = new FileReader("iris.cost");
			// The matrix must have one row and one column per class value of trainningdata.
			matrix = new CostMatrix(matrixReader);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PostProcessing.close(matrixReader);
		}
		if (matrix == null) return new Vector<Pair>();

        // -W names the base classifier that CostSensitiveClassifier wraps and trains.
        String [] options = new String[2];
        options[0] = "-W";                                    // classifier
        options[1] = "weka.classifiers.functions.Logistic";   // base classifier: logistic regression

    	try {
			classifier.setOptions(options);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	
        classifier.setCostMatrix(matrix);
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
            
            // Values are set by position in pickedStrategies order, which must match the attribute
            // order of trainningdata.
            Instance test = new Instance(pickedStrategies.length);
            for(int j = 0; j < pickedStrategies.length; j++){
            	// A missing strategy, query or service entry in datamodel ends in a
            	// NullPointerException.
            	singlevalue = dataGen.datamodel.get(pickedStrategies[j]).get(queryName).get(ser);
            	test.setValue(j, singlevalue);
            	sum +=  singlevalue;
            }
            
	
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
        }
        
        ServiceComparator comp = new ServiceComparator();      
        // The order is whatever ServiceComparator defines on the pairs.
        Collections.sort(list, comp);//sorts the list
        
        return list;
    }//end of getResult
    
    
    /**
     * Puts line i under key i, parsed as a Double. An empty file adds nothing; a non-numeric line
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
     * @param args the command line arguments
     */
   public static void main(String[] args)
   {

	   String[] strategies = new String[]{"XingStrategy", "SemanticStrategy", "IOEuclideanStrategy"};

 	   // mm is a plain LogisticRegression, so this entry point does not run the cost-sensitive
 	   // classifier. Its input swaps the three strategies for pickedStrategies1, as the path names
 	   // sawsdl-tc1.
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
           // input must run before query, because getResults relies on what input sets.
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
