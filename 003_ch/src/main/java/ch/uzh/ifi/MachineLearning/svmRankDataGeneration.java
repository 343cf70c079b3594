/*
 * Builds SVM-rank training and test files from precomputed matching scores of the sawsdl-tc1
 * collection and runs the SVM-rank programs on them. The constructor lists the strategy folders
 * under the similarity path, opens the relevance sets and loads the serialized query and service
 * ID maps. generateIDCaches can rebuild those maps from the collection folders and write them back
 * to disk. generateDataModel then reads one score file per strategy and query into the nested
 * datamodel table, which every Generate method needs; while it is still null they print a notice
 * instead. main runs this chain and, holding out each query in turn, trains a model and classifies
 * that query's rows.
 */
package ch.uzh.ifi.MachineLearning;

import BeldeNor.PostProcessing;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.SAWSDLRelevanceSet;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public class svmRankDataGeneration {
	/**
	 * Names of the entries of path, one per matching strategy; stays null when path is not a
	 * directory.
	 */
	public String[] strategies = null;
	public String trainFile = null;
	public String testFile = null;
	
	/**
	 * Cache files written by generateIDCaches, relative to the working directory; the constructor
	 * loads the first three, not the track3 map.
	 */
	public String sawsdltc1QuerytoID = "sawsdltc1QuerytoID.ser";
    public String sawsdltc1IDtoQuery = "sawsdltc1IDtoQuery.ser";
    public String IDtoServiceCache="IDtoService.ser";
    public  String track3querytoID="track3QuerytoID.ser";
    /**
     * Query file name to ID and back, and service ID to file name; generateIDCaches numbers them
     * from 1 in sorted name order.
     */
    public Map<String, Integer>   querytoID;
    public Map<Integer, String>    IDtoQuery;
    public Map<Integer, String>  IDtoService;
	
	/**
	 * Indexed as strategy folder name, then query file name, then service name, giving the score
	 * read from that strategy's file; null until generateDataModel runs.
	 */
	public Hashtable<String, Hashtable<String,Hashtable<String,Double>>> datamodel = null;
	
	private String path = "testcollections/sawsdl-tc1/similarityNew/";
	private String modelpath = "data/modeldata/svmRank/";
	
	private String relevanceFile = new StringBuilder().append("file://").append(Utils.userDir).append(Utils.separator).append
    ("testcollections").append(Utils.separator).append("sawsdl-tc1").append(Utils.separator).append("relevance_sets").toString();
	public SAWSDLRelevanceSet relevanceSet=null;
	public svmRankDataGeneration() {
	}
	
	@SuppressWarnings("unchecked")
	public svmRankDataGeneration(String trainFile,String testFile) {
		// Every entry of the similarity folder becomes a strategy name, in listFiles order, which
		// the file system decides.
		File strategyFile = new File(path);
		if(strategyFile.isDirectory()){
			File[] files = strategyFile.listFiles();
			strategies = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				strategies[i]=files[i].getName();
			}
		}
		
		this.trainFile = trainFile;
		this.testFile = testFile;
		
		URL relevanceURL=null;	
		try {
			// On a malformed URL the trace is printed and the relevance set is built from a null
			// URL.
			relevanceURL=new URL(relevanceFile);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}	
		relevanceSet=new SAWSDLRelevanceSet(relevanceURL);
		
		try {
            // A missing or unreadable cache leaves an empty map, so lookups find nothing until
            // generateIDCaches fills the maps.
            File file=new File(sawsdltc1QuerytoID);
            FileInputStream fis=new FileInputStream(file);
            try {
                ObjectInputStream in=new ObjectInputStream(fis);
                querytoID=(HashMap<String,Integer>)in.readObject();
                in.close();
            } finally {
                fis.close();
            }
        }catch (Exception ex) {
        	ex.printStackTrace();
			querytoID = new HashMap<String,Integer>();
		}
        
        try {
            File file=new File(sawsdltc1IDtoQuery);
            FileInputStream fis=new FileInputStream(file);
            try {
                ObjectInputStream in=new ObjectInputStream(fis);
                IDtoQuery=(HashMap<Integer,String>)in.readObject();
                in.close();
            } finally {
                fis.close();
            }
        }catch (Exception ex) {
        	ex.printStackTrace();
			IDtoQuery = new HashMap<Integer,String>();
		}
        
    	try {
            File file=new File(IDtoServiceCache);
            FileInputStream fis=new FileInputStream(file);
            try {
                ObjectInputStream in=new ObjectInputStream(fis);
                IDtoService=(HashMap<Integer,String>)in.readObject();
                in.close();
            } finally {
                fis.close();
            }
        }catch (Exception ex) {
        	ex.printStackTrace();
			IDtoService=new HashMap<Integer,String>();
		}

	}
	/**
	 * generate train file and test file
	 * each row is a service document
	 * relevant (1) irrelevant(0)
	 */
	public void GenerateTrainData(String testQuery, String[] pickStrategies){
		// The file names are the held-out query plus _train or _test; PrintWriter throws
		// FileNotFoundException if modelpath does not exist.
		File train = new File(modelpath+testQuery+"_train");
		File test = new File(modelpath+testQuery+"_test");
		PrintWriter trainwriter = null;
		PrintWriter testwriter  =null;
		Set<String> serviceSet=null;
		
		try {
			trainwriter = new PrintWriter(train);
			testwriter = new PrintWriter(test);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (trainwriter != null)
				trainwriter.close();
			return;
		}
		
		if(datamodel != null){
			Set<Integer> querySet = IDtoQuery.keySet();
			// Walks query IDs 1..n, relying on the dense numbering that generateIDCaches produces.
			for (int id=1; id<=querySet.size(); id++) {
				String query = IDtoQuery.get(new Integer(id));
				if(serviceSet ==null)
					serviceSet = datamodel.get(pickStrategies[0]).get(query).keySet();

				// Rows of the held-out query go to the test file and all other queries to the
				// training file, each tagged with its numeric qid; a relevant service under query
				// 3 scored 0.8, 0.5 and 0.1 gives 1 qid:3 1:0.8 2:0.5 3:0.1.
				if(query.equals(testQuery)){ //test
					for (int si=0; si<IDtoService.size(); si++) {
						String ser = IDtoService.get(new Integer(si+1));
						String vector ="";
						if(relevanceSet.relevanceSetContainsID(query, ser))
							vector += "1"+" qid:" + id; 
						else
							vector += "0"+" qid:" + id;
						for(int i=0; i<pickStrategies.length;i++){
							// Feature numbers start at 1 in pickStrategies order; a query or
							// service missing from a chosen strategy's table ends in a
							// NullPointerException.
							vector += " "+(i+1)+":"+datamodel.get(pickStrategies[i]).get(query).get(ser).toString();
						}
						testwriter.println(vector);
						testwriter.flush();
					}	
				}else{ //training
					for (int si=0; si<IDtoService.size(); si++) {
						Integer key = new Integer(si+1);
						String ser = IDtoService.get(key);
						String vector ="";
						if(relevanceSet.relevanceSetContainsID(query, ser))
							vector += "1"+" qid:" +id; 
						else
							vector += "0"+" qid:" +id;
						for(int i=0; i<pickStrategies.length;i++){
							vector += " "+(i+1)+":"+datamodel.get(pickStrategies[i]).get(query).get(ser).toString();
						}
						trainwriter.println(vector);
						testwriter.flush();
					}	
				}
				
				
				
			}
			
		}else{
			System.out.println("Please generate data model first");
			
		}
		
		testwriter.close();
		trainwriter.close();
		
	}
	
	/**
	 * Writes a single file named after testQuery with every query's rows, labelled 1 for relevant
	 * and -1 otherwise and without qid, so testQuery only picks the file name.
	 */
	public void GenerateTrainDataNew(String testQuery, String[] pickStrategies){
		File train = new File(modelpath+testQuery);
		PrintWriter trainwriter = null;
		Set<String> serviceSet=null;
		
		try {
			trainwriter = new PrintWriter(train);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		if(datamodel != null){
			Set<String> querySet = datamodel.get(pickStrategies[0]).keySet();
			for (String query : querySet) {
				// The service names come from the first query under the first strategy and are
				// reused for all queries, so every query's table must hold those services.
				if(serviceSet ==null)
					serviceSet = datamodel.get(pickStrategies[0]).get(query).keySet();
				for (String ser : serviceSet) {
				
					String vector ="";
					if(relevanceSet.relevanceSetContainsID(query, ser))
						vector += "1"; 
					else
						vector += "-1";
					for(int i=0; i<pickStrategies.length;i++){
						vector += " "+(i+1)+":"+datamodel.get(pickStrategies[i]).get(query).get(ser).toString();
					}
					trainwriter.println(vector);
				}
			}
			
		}else{
			System.out.println("Please generate data model first");
			
		}
		
		trainwriter.close();
		
	}
	
	/**
	 * Makes number draws in 0..range-1 into a set, so repeats collapse and fewer indices may come
	 * back; draws 2, 4, 2 with range 5 give {2, 4}. range must be positive, as Random.nextInt
	 * requires.
	 */
	public Set<Integer> generateRandom(int range, int number){
		Set<Integer> results = new HashSet<Integer>();
		Random randomGenerator = new Random(); 
			for (int i = 0; i < number; i++) {
				int num = randomGenerator.nextInt(range);
			    results.add(new Integer(num));
			}
		return results;
	}
	
	/**
	 * Like GenerateTrainDataNew, but each relevant row is written several times so that relevant
	 * rows come close to irrelevant ones in number.
	 */
	public void GenerateTrainDataOverSampling(String testQuery, String[] pickStrategies){
		File train = new File(modelpath+testQuery);
		PrintWriter trainwriter = null;
		Set<String> serviceSet=null;
		
		try {
			trainwriter = new PrintWriter(train);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		if(datamodel != null){
			Set<String> querySet = datamodel.get(pickStrategies[0]).keySet();
			for (String query : querySet) {
				Vector<String> nonrelevanceSet = new Vector<String>();
	
				if(serviceSet ==null)
					serviceSet = datamodel.get(pickStrategies[0]).get(query).keySet();
				for (String ser : serviceSet) {
				
					String vector ="";
					if(relevanceSet.relevanceSetContainsID(query, ser)){
						// repeat relevant rows to balance them against the irrelevant ones
						int times = (serviceSet.size() - relevanceSet.relevanceSetSize(query))/relevanceSet.relevanceSetSize(query);
						for(int j=0;j<times+1;j++){
							// Resetting vector each pass makes every copy a whole row instead of
							// one ever longer string.
							vector = "";
							vector +="1";
							for(int i=0; i<pickStrategies.length;i++){
								vector += " "+(i+1)+":"+datamodel.get(pickStrategies[i]).get(query).get(ser).toString();
						    }
							trainwriter.println(vector);
						}
					}
						
					else{
						vector+="-1";
						for(int i=0; i<pickStrategies.length;i++){
							vector += " "+(i+1)+":"+datamodel.get(pickStrategies[i]).get(query).get(ser.toString());
					    }
						trainwriter.println(vector);
						nonrelevanceSet.add(ser);
					}
						
				}
				
			}
			
		}else{
			System.out.println("Please generate data model first");
			
		}
		
		trainwriter.close();
		
	}
	
	
/**
 * Undersamples instead: every relevant row is written with label 1, then a random subset of the
 * irrelevant services with label 0.
 */
public void GenerateTrainDataSampling(String testQuery, String[] pickStrategies){
		
		File train = new File(modelpath+testQuery);
		PrintWriter trainwriter = null;
		Set<String> serviceSet=null;
		
		try {
			trainwriter = new PrintWriter(train);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		if(datamodel != null){
			Set<String> querySet = datamodel.get(pickStrategies[0]).keySet();
			for (String query : querySet) {
				Vector<String> nonrelevanceSet = new Vector<String>();
	
				if(serviceSet ==null)
					serviceSet = datamodel.get(pickStrategies[0]).get(query).keySet();
				for (String ser : serviceSet) {
				
					String vector ="";
					if(relevanceSet.relevanceSetContainsID(query, ser)){
						vector +="1";
						for(int i=0; i<pickStrategies.length;i++){
							vector += " "+(i+1)+":"+datamodel.get(pickStrategies[i]).get(query).get(ser).toString();
					    }
						trainwriter.println(vector);
					}
						
					else
						nonrelevanceSet.add(ser);
				}
				// randomly pick about as many irrelevant services as there are relevant ones
				Set<Integer> selected=generateRandom(nonrelevanceSet.size(), relevanceSet.relevanceSetsIDs.get(query).size());
				// The draw count is the size of the query's entry in relevanceSetsIDs, but
				// duplicates are dropped, so fewer irrelevant rows may appear; each index is below
				// nonrelevanceSet.size(), so get(index) stays in range.
				for (int index : selected) {
					String vector ="";
					vector+="0";
					for(int i=0; i<pickStrategies.length;i++){
						vector += " "+(i+1)+":"+datamodel.get(pickStrategies[i]).get(query).get(nonrelevanceSet.get(index)).toString();
				    }
					trainwriter.println(vector);
				}
				
			}
			
		}else{
			System.out.println("Please generate data model first");
			
		}
		
		trainwriter.close();
		
	}
	
	
	/**
	 * Needs strategies and a filled querytoID; for each strategy it reads path/strategy/query for
	 * every query name, and a missing file leaves an empty table for that query because readFile
	 * prints the error and returns.
	 */
	public void generateDataModel(){
		datamodel = new Hashtable<String,Hashtable<String,Hashtable<String,Double>>>();
		for(int i=0;i<strategies.length;i++){
			String strategyName = strategies[i];
			Hashtable<String,Hashtable<String,Double>> results = new Hashtable<String,Hashtable<String,Double>>();
			
				Set<String> queryFiles = querytoID.keySet();
			for (String queryname: queryFiles) {
				File query = new File(path+strategyName+"/"+queryname);
				
	        	Hashtable<String,Double> matchResult = new Hashtable<String,Double>();
	        	this.readFile(matchResult, query);
	    
	        	// The key is the last path part, the query file name, matching the names IDtoQuery
	        	// holds.
	        	String queryName=query.getName();
	        	results.put(queryName, matchResult);
			}

			datamodel.put(strategyName, results);
		}
	}
	
	
	/**
	 * Reads lines of the form name:value split at the first colon, so svc.wsdl:0.75 stores 0.75
	 * under svc.wsdl and a repeated name keeps its last value. A line without a colon makes
	 * substring throw StringIndexOutOfBoundsException, which is not caught here, though the
	 * finally still closes the reader.
	 */
	public void readFile(Hashtable<String,Double> result, File file){
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;	
			try {
				while((line = reader.readLine())!=null){
					int index =line.indexOf(":");
					String servicename = line.substring(0, index);
					Double value=new Double(line.substring(index+1));
					result.put(servicename, value);    	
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
	 * Numbers the queries and the offers of sawsdl-tc1 and the queries of JGD50-SAWSDL from 1, in
	 * the order of their file names, and keeps the maps in the cache files that the constructor
	 * and the SVM-rank plug-ins read.
	 */
	public void generateIDCaches() throws Exception {
		// File.list returns null for a missing folder and Arrays.sort then throws, so all three
		// folders must exist.
		String[] queryNames = new File("testcollections/sawsdl-tc1/queries/sawsdl").list();
		String[] serviceNames = new File("testcollections/sawsdl-tc1/services/sawsdl").list();
		String[] track3Names = new File("testcollections/JGD50-SAWSDL/queries/services").list();
		Arrays.sort(queryNames);
		Arrays.sort(serviceNames);
		Arrays.sort(track3Names);
		querytoID = new HashMap<String, Integer>();
		IDtoQuery = new HashMap<Integer, String>();
		IDtoService = new HashMap<Integer, String>();
		HashMap<String, Integer> track3toID = new HashMap<String, Integer>();
		// IDs start at 1 because GenerateTrainData walks IDs 1..n; for names a.wsdl and b.wsdl, a
		// gets 1 and b gets 2.
		for (int i = 0; i < queryNames.length; i++) {
			querytoID.put(queryNames[i], i + 1);
			IDtoQuery.put(i + 1, queryNames[i]);
		}
		for (int i = 0; i < serviceNames.length; i++)
			IDtoService.put(i + 1, serviceNames[i]);
		for (int i = 0; i < track3Names.length; i++)
			track3toID.put(track3Names[i], i + 1);
		serializeQueryIDCache(sawsdltc1QuerytoID, querytoID);
		serializeQueryIDCache(sawsdltc1IDtoQuery, IDtoQuery);
		serializeQueryIDCache(IDtoServiceCache, IDtoService);
		serializeQueryIDCache(track3querytoID, track3toID);
	}

	/**
	 * Uses Java serialization; the constructor casts what it reads to HashMap, so a map of another
	 * class would fail that cast and fall back to an empty map.
	 */
	private void serializeQueryIDCache(String filename, Map<?, ?> idMap) throws Exception{
        ObjectOutput out = new ObjectOutputStream(new FileOutputStream(filename));
        try {
            out.writeObject(idMap);
        } finally {
            out.close();
        }
    }

	private static void runAndWait(String cmd) throws Exception {
		// The command is split on whitespace, so no single argument may contain spaces; error
		// output is merged into standard output.
		Process p = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
		InputStream out = p.getInputStream();
		byte[] buf = new byte[4096];
		// Reading the output to the end before waitFor keeps the child from stalling on a full
		// pipe; the bytes are discarded.
		while (out.read(buf) != -1) {
		}
		out.close();
		p.waitFor();
	}
	
	public static void main(String[] args) {
		// The constructor loads whatever caches exist, then generateIDCaches rebuilds them from
		// the collection folders, and generateDataModel needs those names to find its score files.
		svmRankDataGeneration dataGeneration = new svmRankDataGeneration("NESemanticIO", "test1");
		try {
			dataGeneration.generateIDCaches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataGeneration.generateDataModel();
		String[] pickStrategies = {"XingStrategy","SemanticStrategy","IOEuclideanStrategy"};
		File queries = new File("testcollections/sawsdl-tc1/queries/sawsdl");
		String data = "data/modeldata/svmRank/";
		// What stands before the program names: the folder of SVM-rank's programs, by default the
		// Java command that runs their stand-in.
		String svmRank = System.getProperty("svmrank.prefix", System.getProperty("java.home")
				+ "/bin/java -cp " + System.getProperty("java.class.path") + " svmrank.SvmRank ");

		if(queries.isDirectory()){
			File[] queryFiles = queries.listFiles();
			for (int i = 0; i < queryFiles.length; i++) {
				String queryName = queryFiles[i].getName();
				dataGeneration.GenerateTrainData(queryName, pickStrategies);
				
				// svm_rank_learn with C = 25 learns from the _train file and writes
				// queryName_model; the prefix is joined straight to the program name, so a folder
				// given through svmrank.prefix needs its trailing separator.
				String cmd = svmRank + "svm_rank_learn -c 25 "+data+queryName+"_train"+" "+data+queryName+"_model";
				try {
					runAndWait(cmd);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				// svm_rank_classify scores the held-out query's _test rows with that model and
				// writes predication_ plus the query name; a failed run is printed and the loop
				// moves on to the next query.
				String cmd2 = svmRank + "svm_rank_classify "+data+queryName+"_test"+" "+data+queryName+"_model"+" "+data+"predication_"+queryName;
				
				try {
					runAndWait(cmd2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}
	}

}
