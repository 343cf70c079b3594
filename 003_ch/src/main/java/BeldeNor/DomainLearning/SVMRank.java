/*
 * Ranks services for a query by reading scores stored in a file, not by computing them. input must
 * run first: on its first call it fixes the service directory path and the base URL, and on each
 * call it loads the ID-to-name map. query and myQuery take one query file or a directory of .wsdl
 * queries and pass each query to myMatchmake or Matchmake, which both call getResults. getResults
 * reads one score per line from the query's prediction file, names each ID through IDtoService and
 * sorts the pairs, and myMatchmake turns those names into URLs under the service base.
 */
package BeldeNor.DomainLearning;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.MachineLearning.ServiceComparator;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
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

public class SVMRank implements IMatchmakerPlugin {
    protected String queryStringQueryURL;
    protected FilenameFilter filter;
    /**
     * serviceSet and service stay null until input runs, and getResults and myMatchmake read them.
     */
    protected String serviceSet = null;
    protected String service = null;
    private static Logger logger = Logger.getLogger(SVMRank.class);
    /**
     * A relative path, so it is resolved against the working directory.
     */
    public String IDtoServiceCache="IDtoService.ser";
    public HashMap<Integer,String> IDtoService=null;
    public SVMRank(){
    	filter=new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
    }

	
    public void input(URL serviceURL) {
    	if(serviceSet==null){
    		String ser=serviceURL.getFile();
    	    this.serviceSet=ser.substring(0,ser.lastIndexOf("/"));
    	    System.out.println(this.serviceSet);
		    this.service=serviceURL.toString().substring(0,serviceURL.toString().lastIndexOf("/"));
    	    System.out.println(this.service);
    	}
    	/*
    	 * read index file from index File
    	 */
	    try
	    {
	    	// The map is reloaded on every call. Any failure (no file, unreadable content, a wrong
	    	// class) is caught below and leaves an empty map, so later lookups find no names.
	    	File file = new File(IDtoServiceCache);
	        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			this.IDtoService=(HashMap)in.readObject();
		    in.close();
	    }catch(Exception ex)
	    {
	      ex.printStackTrace();
	      this.IDtoService=new HashMap<Integer,String>();
	    }
    }
    
    public Hashtable<URL, Vector<URL>> query(URL queryURL) {
        /* readin queryURL */
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
        // %20 is turned back into a space only to build the File below. The original queryURL is
        // still what gets matched and used as a result key.
        String querystr=queryURL.toString().replace("%20", " ");
        URL newqueryURL=null;
    	try{
    		newqueryURL=new URL(querystr);
    	}catch(MalformedURLException e){
    		e.printStackTrace();
    	}
        File file = new File(newqueryURL.getFile());
        // An http query is matched as it is, without looking at a local file.
        if (queryURL.getProtocol().equals("http")) {
            myMatchmake(queryURL, results);
        } else {
            /* is dir? */
            if (!file.isFile()) {
                // list returns null when the path is not a readable directory. The error is then
                // logged and no results are returned.
                String files[] = file.list(filter);
                if (files == null) {
                    logger.error("Error on readig " + file
                            + " Aborting...");
                    return results;
                }
                for (int i = 0; i < files.length; i++) {
                    logger.debug("Read " + file + "/" + files[i]);
                    // The stream is opened and closed at once, and nothing is read from it here.
                    PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
                    // Each .wsdl file of the directory is matched on its own, under its own URL.
                    myMatchmake(PostProcessing.fileURL(file, files[i]), results);
                }
	    	return results;
            }
            
            // A plain file is matched once, under the original, still-encoded URL.
            myMatchmake(queryURL, results);
        }
        return results;
    }
    
    /**
     * Uses the same dispatch as query, but keys the results by the query's file name and keeps
     * each service's score in its Pair.
     */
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
    
    protected void Matchmake(URL query, Hashtable<String, Vector<Pair>> results){
    	// For the path "/q/queries/a.wsdl" the key put below is "a.wsdl".
    	String realQueryURL=query.getPath().toString();
    	Vector<Pair> thisResults=getResults(realQueryURL,this.serviceSet);
    	String querystr=query.getPath();
    	results.put(querystr.substring(querystr.lastIndexOf("/")+1), thisResults);
    }
    
    /**
     * The URL list keeps the order of getResults. A name that does not form a valid URL is skipped
     * after its stack trace is printed, so the list can be shorter than the ranking.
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
    	Vector<String> resultNames=new Vector<String>();
    	// The name comes from the raw URL path, so an encoded space stays "%20" and the file
    	// looked for is data/modeldata/svmRank/predication_ followed by that name.
    	String queryName=queryURL.substring(queryURL.lastIndexOf("/")+1);
    	Hashtable<Integer,Double> resultrank=new Hashtable<Integer,Double>();
        // The path is relative to the working directory. A missing file leaves resultrank empty,
        // so the ranking is empty.
        File file = new File("data/modeldata/svmRank/predication_"+queryName);
        readFile(resultrank,file);
        Vector<Pair> list= new Vector<Pair>();
        Set<Map.Entry<Integer,Double>> enset=resultrank.entrySet();
        // Hashtable iteration order is arbitrary, and only the sort below fixes the ranking.
        for (Map.Entry<Integer,Double> en : enset) {
            Pair pair=new Pair(this.IDtoService.get(en.getKey()),en.getValue());
        	list.add(pair);
        }
        ServiceComparator comp=new ServiceComparator();
        Collections.sort(list, comp);
        return list;
    }
    
    /**
     * Keys are line numbers counted from 1, the service IDs that svmRankDataGeneration gives the
     * rows of the test file, so the file must hold one number per line with no header or blank
     * lines. An existing key is overwritten.
     */
    public void readFile(Hashtable<Integer,Double> result, File file){
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            try {
            	int i=0;
                while ((line =reader.readLine())!=null) {
                	
                	// A line that is not a number throws NumberFormatException. Neither catch
                	// handles it, so it leaves readFile and getResults, and the finally block
                	// still closes the reader.
                	result.put(new Integer(++i), new Double(line));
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
     * Runs one sample query against the sawsdl-tc1 services under the working directory and prints
     * each ranked service URL.
     */
    public static void main(String[] args){
    	SVMRank mm=new SVMRank();
    	String queries = "file://"+ Utils.userDir + Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"queries"+Utils.separator+"sawsdl" + Utils.separator+"userscience-fiction-novel_price_service.wsdl";
    	String services = "file://"+ Utils.userDir + Utils.separator+"testcollections"+Utils.separator+"sawsdl-tc1"+Utils.separator+"services"+Utils.separator+"sawsdl"+Utils.separator;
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
