/*
 * Ranks the .wsdl services of a directory for a query with a Weka SimpleLinearRegression model
 * trained for that query. input must run first: on its first call it fixes the service directory
 * and base URL, takes the collection name from the path, picks the strategy list for the two known
 * collections and builds a wakaDataGeneration over that list. getResults trains on the data that
 * object gives for the query, predicts a value for each service from its per-strategy scores in
 * dataGen.datamodel, and sorts the pairs. query and myQuery pass single queries or each file of a
 * query directory to myMatchmake or Matchmake.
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
import weka.classifiers.functions.SimpleLinearRegression;
import weka.core.Instance;
import weka.core.Instances;

public class SimpleLinearRegressionMatcher implements IMatchmakerPlugin {
    protected String queryStringQueryURL;
    protected FilenameFilter filter;
    protected String serviceSet = null;
    protected String service = null;
    
    private static Logger logger = Logger.getLogger(SimpleLinearRegressionMatcher.class);
    public String IDtoServiceCache="IDtoService.ser";
    /**
     * The order of a list fixes the attribute index each strategy's score takes in the test
     * Instance.
     */
    protected String[] pickedStrategies1={"XingStrategy",
							    			"SemanticStrategy",
							    			"EuclideanOutStrategy",
							    			"EuclideanInStrategy"};
    protected String[] pickedStrategies2={"XingStrategy",
						    				"SemanticStrategy",
						    				"OverlapOutStrategy",
						    				"OverlapInStrategy",
						    				"TextPearsonVSMStrategy"};
    /**
     * Null after the no-argument constructor until input meets a known collection.
     */
    protected String[] pickedStrategies;
    /**
     * Null until the first input call, and getResults reads it.
     */
    public wakaDataGeneration dataGen=null;
    public HashMap<Integer,String> IDtoService=null;

    /**
     * Leaves pickedStrategies unset, and input fills it only for sawsdl-tc1 or JGD50-SAWSDL.
     */
    public SimpleLinearRegressionMatcher(){
    	filter=new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
        Domains.DomainsInitiative();
    }
    
    /**
     * Copies the array, so later changes to the caller's array do not reach this matcher. input
     * still replaces the list when the collection is sawsdl-tc1 or JGD50-SAWSDL.
     */
    public SimpleLinearRegressionMatcher(String[] strategies){
    	filter=new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
        this.pickedStrategies=new String[strategies.length];
        for(int i=0;i<this.pickedStrategies.length;i++){
        	this.pickedStrategies[i]=strategies[i];
        }
        Domains.DomainsInitiative();
    }
	
    public void input(URL serviceURL) {
    	if(serviceSet==null){
    		String ser=serviceURL.getFile();
    	    this.serviceSet=ser.substring(0,ser.lastIndexOf("/"));
    	    System.out.println(this.serviceSet);
		    this.service=serviceURL.toString().substring(0,serviceURL.toString().lastIndexOf("/"));
		    // Drops two path segments and keeps the next one:
		    // "/x/testcollections/sawsdl-tc1/services/sawsdl" becomes
		    // "/x/testcollections/sawsdl-tc1/services", then "/x/testcollections/sawsdl-tc1", then
		    // "sawsdl-tc1".
		    String servicecol=this.serviceSet.substring(0,this.serviceSet.lastIndexOf("/"));
		    servicecol=servicecol.substring(0,servicecol.lastIndexOf("/"));
		    servicecol=servicecol.substring(servicecol.lastIndexOf("/")+1);
		    System.out.println(servicecol);
	 	    /*
	 	     * pick the strategy set for the service collection
	 	    * */
		    if(servicecol.equals("sawsdl-tc1")){
		    	this.pickedStrategies=new String[this.pickedStrategies1.length];
		        for(int i=0;i<this.pickedStrategies.length;i++){
		        	this.pickedStrategies[i]=this.pickedStrategies1[i];
		        }
		    }
		    else if(servicecol.equals("JGD50-SAWSDL")){
		    	this.pickedStrategies=new String[this.pickedStrategies2.length];
		        for(int i=0;i<this.pickedStrategies.length;i++){
		        	this.pickedStrategies[i]=this.pickedStrategies2[i];
		        }
		    }
    	    // Built only on the first input call and after the strategy list is settled, because
    	    // it receives that list.
    	    this.dataGen=new wakaDataGeneration(this.pickedStrategies,servicecol);
    	    this.dataGen.generateDataModel(servicecol);
    	}

    }
    
    public Hashtable<URL, Vector<URL>> query(URL queryURL) {
        /* readin queryURL */
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
        String querystr=queryURL.toString().replace("%20", " ");
        URL newqueryURL=null;
    	try{
    		newqueryURL=new URL(querystr);
    	}catch(MalformedURLException e){
    		e.printStackTrace();
    	}
        // The decoded path only decides whether the query is a file or a directory, and matching
        // still uses queryURL.
        File file = new File(newqueryURL.getFile());
        if (queryURL.getProtocol().equals("http")) {
            myMatchmake(queryURL, results);
        } else {
            /* is dir? */
            if (!file.isFile()) {
                String files[] = file.list(filter);
                if (files == null) {
                    logger.error("Error on readig " + file
                            + " Aborting...");
                    return results;
                }
                for (int i = 0; i < files.length; i++) {
                    logger.debug("Read " + file + "/" + files[i]);
                    PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
                    // Each .wsdl query in the directory gets its own entry, keyed by its own file
                    // URL.
                    myMatchmake(PostProcessing.fileURL(file, files[i]), results);
                }
	    	return results;
            }
            
            myMatchmake(queryURL, results);
        }
        return results;
    }
    
    public Hashtable<String, Vector<Pair>> myQuery(URL queryURL) {
        /* readin queryURL */
        Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
        String querystr=queryURL.toString().replace("%20", " ");
        URL newqueryURL=null;
    	try{
    		newqueryURL=new URL(querystr);
    	}catch(MalformedURLException e){
    		e.printStackTrace();
    	}
        File file = new File(newqueryURL.getFile());
        if (queryURL.getProtocol().equals("http")) {
            Matchmake(queryURL, results);
        } else {
            /* is dir? */
            if (!file.isFile()) {
                String files[] = file.list(filter);
                if (files == null) {
                    logger.error("Error on readig " + file
                            + " Aborting...");
                    return results;
                }
                for (int i = 0; i < files.length; i++) {
                    logger.debug("Read " + file + "/" + files[i]);
                    PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
                    Matchmake(PostProcessing.fileURL(file, files[i]), results);
                }
	    	return results;
            }
            
            Matchmake(queryURL, results);
        }
        return results;
    }
    
    /**
     * For the path "/q/queries/a.wsdl" the key is "a.wsdl", and the value keeps each service's
     * predicted score.
     */
    protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results){
    	String realQueryURL=query.getPath().toString();
    	Vector<Pair> thisResults=getResults(realQueryURL,this.serviceSet);
    	String querystr=query.getPath();
    	results.put(querystr.substring(querystr.lastIndexOf("/")+1), thisResults);
    }
    
    /**
     * Keeps the ranked order, and a name that cannot form a URL is skipped after its trace is
     * printed.
     */
    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results){
    	String realQueryURL=query.getPath().toString();
    	Vector<Pair> thisResults=getResults(realQueryURL,this.serviceSet);
    	Vector<URL> result=new Vector<URL>();
    	for(int i=0;i<thisResults.size();i++){
    		String serName=thisResults.get(i).getKey();
    		URL serURL;
			try {
				serURL = new URL(this.service+"/"+serName);
			
    		result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
    	}
    	results.put(query, result);
    }
    
    protected Vector<Pair> getResults(String queryURL,String servicesURL){
    	String queryName=queryURL.substring(queryURL.lastIndexOf("/")+1);
    	// Unlike the raw path, the name is decoded here, so a query with spaces is looked up with
    	// real spaces.
    	queryName=queryName.replaceAll("%20", " ");
    	
        // Training data is made anew for each query, and a fresh model is trained on it every
        // time.
        Instances trainningdata = this.dataGen.GenerateTrainDataNumericClassDomain(queryName);
        
        Classifier classifier= new SimpleLinearRegression();
        try {
        	// If training fails, an empty list is returned instead of scoring with an unbuilt model.
        	classifier.buildClassifier(trainningdata);
        } catch (Exception e) {
            e.printStackTrace();
            return new Vector<Pair>();
        }
        Vector<Pair> list= new Vector<Pair>();
        // A path that is not a directory leaves serList empty, so the ranking is empty.
        File serFile=new File(servicesURL.replaceAll("%20", " "));
        String[] serList=new String[0];
        if(serFile.isDirectory()){
        	serList = serFile.list(filter);
        }
        for(String ser:serList){
        	ser=ser.substring(ser.lastIndexOf("/")+1);
        	System.out.println(ser);
        	//get real value
        	double sum=0;
        	// Attribute i holds the score of pickedStrategies[i]. Each lookup needs an entry for
        	// this strategy, query and service, or unboxing null throws a NullPointerException
        	// that ends the whole ranking.
        	Instance test=new Instance(this.pickedStrategies.length);
        	for(int i=0;i<this.pickedStrategies.length;i++){
        		double singlevalue=this.dataGen.datamodel.get(this.pickedStrategies[i]).get(queryName).get(ser);
        		test.setValue(i, singlevalue);
        		sum=sum+singlevalue;
        	}
        	double value=0.0;
        	try {
				// Attaching the training set gives the instance its attribute layout, which the
				// classifier needs to read it.
				test.setDataset(trainningdata);
				
				double dis[]=classifier.distributionForInstance(test);
	        	
				// For a numeric class Weka returns a one-element array that holds the predicted
				// value. If prediction fails, value stays 0.0 and the service is still listed with
				// that score.
				value=dis[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			
        	Pair pair=new Pair(ser, value);
        	list.add(pair);
        }
        ServiceComparator comp=new ServiceComparator();
        Collections.sort(list, comp);
        return list;
    }
    
    public void readFile(Hashtable<Integer,Double> result, File file){
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            try {
            	int i=0;
                while ((line =reader.readLine())!=null) {
                	
                	// Keys count from 0 here, one per line.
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
    
    /**
     * Builds a Weka with three strategy names, calls input on the sawsdl-tc1 service URL, queries
     * one sample file and prints each returned service URL.
     */
    public static void main(String[] args){
    	String[] strategies={"XingStrategy","SemanticStrategy","IOEuclideanStrategy"};
    	Weka mm=new Weka(strategies);
    	String queries = "file://"+ Utils.userDir + Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"queries"+Utils.separator+"sawsdl" + Utils.separator+"userscience-fiction-novel_price_service.wsdl";
    	String services = "file://"+ Utils.userDir + Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"services"+Utils.separator+"sawsdl";
        try {
			URL querURL=new URL(queries);
			URL serURL=new URL(services);
			mm.input(serURL);
			System.out.println("ok1");
	        Hashtable<URL, Vector<URL>> results = mm.query(querURL);
	        System.out.println("ok");
	        Set<Map.Entry<URL,Vector<URL>>> set=results.entrySet();
	        for(Map.Entry<URL,Vector<URL>> en : set){
	        	Iterator<URL> it=en.getValue().iterator();
	        	while(it.hasNext()){
	        		System.out.println(it.next().toString());
	        	}
	        }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
    }

}
