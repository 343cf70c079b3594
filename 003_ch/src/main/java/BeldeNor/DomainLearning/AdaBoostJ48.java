/*
 * Ranks the .wsdl service files of one collection against each query with a boosted classifier
 * trained for that query. input must run first: its first call fixes the service directory, picks
 * the strategy names by collection and has dataGen build the per-strategy similarity model that
 * later training and scoring read. query and myQuery accept one query file, a directory of query
 * files or an http URL, and send each query through myMatchmake or Matchmake to getResults.
 * getResults trains AdaBoostM1 on the query's training data, scores every service by the
 * classifier's first-class probability over its strategy similarities, and sorts the pairs with
 * ServiceComparator.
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
import weka.classifiers.meta.AdaBoostM1;
import weka.core.Instance;
import weka.core.Instances;

public class AdaBoostJ48 implements IMatchmakerPlugin{
	protected  String queryStringQueryURL;
	protected FilenameFilter filter;
	/**
	 * Stays null until the first input call, so it also marks whether the data model has been
	 * built.
	 */
	protected String serviceSet=null;
	/**
	 * Service directory in URL string form, protocol included; myMatchmake prefixes it to service
	 * names to form result URLs.
	 */
	protected String service=null;
	private static Logger logger = Logger.getLogger(SVMRank.class);
	public String IDtoServiceCache="IDtoService.ser"; 
	/**
	 * Strategy set input copies for the sawsdl-tc1 collection; pickedStrategies2 is the one for
	 * JGD50-SAWSDL.
	 */
	protected String[] pickedStrategies1={
			"XingStrategy",
			"SemanticStrategy",
			"EuclideanOutStrategy",
			"EuclideanInStrategy"	
			};
	 
	protected String[] pickedStrategies2={
			"XingStrategy",
			"SemanticStrategy",
			"OverlapOutStrategy",
			"OverlapInStrategy",
			"TextPearsonVSMStrategy"
	 };
	/**
	 * The same array goes to dataGen, so its order is the attribute order of both training and
	 * test instances.
	 */
	protected String[] pickedStrategies;
	public wakaDataGeneration dataGen=null;
	public HashMap<Integer,String> IDtoService=null;
	/**
	 * Default constructor.
	 */
	public AdaBoostJ48() {
		super();

		this.filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		Domains.DomainsInitiative();
	}
	public AdaBoostJ48(String[] strategies) {
		this.filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		// Copies the caller's array, so later changes to it do not reach this matcher.
		this.pickedStrategies= new String[strategies.length];
		for (int i=0;i<this.pickedStrategies.length;i++){
			this.pickedStrategies[i]=strategies[i];
		}
		
		Domains.DomainsInitiative();
	}

	/* (non-Javadoc)
	 * @see de.dfki.sme2.IMatchmakerPlugin#input(java.net.URL)
	 */
	public void input(URL serviceURL) {
		// Only the first call does any work; later calls are ignored even when they pass a
		// different URL.
		if(this.serviceSet==null){
			String ser=serviceURL.getFile();
			// getFile keeps percent escapes such as "%20"; getResults decodes them before touching
			// the disk.
			this.serviceSet=ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(this.serviceSet);
			
			
			 this.service=serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			 // the collection name is the directory two levels above the service set
			 String servicecol=serviceSet.substring(0, serviceSet.lastIndexOf("/"));
			 servicecol=servicecol.substring(0, servicecol.lastIndexOf("/"));
			 // Example: service set "/x/testcollections/JGD50-SAWSDL/services/services" gives
			 // "/x/testcollections/JGD50-SAWSDL/services", then "/x/testcollections/JGD50-SAWSDL", then "JGD50-SAWSDL".
			 servicecol=servicecol.substring(servicecol.lastIndexOf("/")+1);
			 System.out.println(servicecol);
			 // For any other collection the array set by the constructor is kept.
			 if(servicecol.equals("sawsdl-tc1")){
				 this.pickedStrategies=new String[pickedStrategies1.length];
					for(int i=0;i<pickedStrategies.length;i++){
						this.pickedStrategies[i]=pickedStrategies1[i];
					}
			 }else if(servicecol.equals("JGD50-SAWSDL")){
				 this.pickedStrategies=new String[pickedStrategies2.length];
					for(int i=0;i<pickedStrategies.length;i++){
						this.pickedStrategies[i]=pickedStrategies2[i];
					}
			 }
			 this.dataGen=new wakaDataGeneration(this.pickedStrategies,servicecol);
			// Fills dataGen.datamodel, which getResults reads for every query and service.
			this.dataGen.generateDataModel(servicecol);
		
		}

	}




	public Hashtable<URL,Vector<URL>> query(URL queryURL) {
		Hashtable<URL,Vector<URL>> results = new Hashtable<URL,Vector<URL>>();
		// Turning "%20" back into spaces lets the File below match the real path on disk.
		String querystr=queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL=new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		
		// http queries skip the disk lookup and go straight to matching.
		if(queryURL.getProtocol().equals("http")){ 
			this.myMatchmake(queryURL, results);
		} else {
			// Each .wsdl file of the directory is matched on its own, under its own URL.
			if (!file.isFile()) {
				String[] files = file.list( filter );
				// File.list returns null when the path is not a readable directory, so a missing
				// query path yields an empty table.
				if(files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files [i]);
					// Each query file is opened through Jena's FileManager and closed again before
					// it is matched.
					PostProcessing.close(FileManager.get().open(file + "/" + files [i]));

					this.myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
				return results;

			}		
			// A plain file is matched under the URL it came with.
			this.myMatchmake(queryURL, results);
		}
		return results;
	}

	/**
	 * Same dispatch as query, but results are keyed by query file name and keep the scored pairs
	 * instead of URLs.
	 */
	public Hashtable<String,Vector<Pair>> myQuery(URL queryURL) {

		Hashtable<String,Vector<Pair>> results = new Hashtable<String,Vector<Pair>>();
		String querystr=queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL=new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		
		if(queryURL.getProtocol().equals("http")){ 
			this.Matchmake(queryURL, results);
		} else {
			if (!file.isFile()) {
				String[] files = file.list( filter );
				if(files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files [i]);
					PostProcessing.close(FileManager.get().open(file + "/" + files [i]));

					this.Matchmake(PostProcessing.fileURL(file, files[i]), results);
				}
				return results;

			}		
			this.Matchmake(queryURL, results);
		}
		return results;
	
	}

	
protected void Matchmake(URL query, Hashtable<String,Vector<Pair>> results) {
		String realQueryURL=query.getPath().toString(); 
		Vector<Pair> thisResults = this.getResults(realQueryURL, this.serviceSet);

		String querystr=query.getPath();
		// Keyed by the last path segment, so two queries with the same file name overwrite each
		// other.
		results.put(querystr.substring(querystr.lastIndexOf("/")+1), thisResults);
	
	}
	protected void myMatchmake(URL query, Hashtable<URL,Vector<URL>> results) {
		String realQueryURL=query.getPath().toString(); 
		Vector<Pair> thisResults = this.getResults(realQueryURL, this.serviceSet);

		Vector<URL> result = new Vector<URL>();
		for(int i=0;i<thisResults.size();i++){
			String serName=thisResults.get(i).getKey();
			try {
				// Result URLs keep the sorted order of thisResults; a name that forms a malformed
				// URL is left out.
				URL serURL = new URL(this.service+"/"+serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		results.put(query, result);
	
	}

	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		System.out.println("getResults");
		  // Example: "/x/queries/a%20b.wsdl" gives "a%20b.wsdl", then "a b.wsdl", the key used in
		  // the data model.
		  String queryName=queryURL.substring(queryURL.lastIndexOf("/")+1);
		  queryName=queryName.replace("%20", " ");
		  // Training data depends on the query, so a fresh ensemble is trained on every call.
		  Instances trainningdata=this.dataGen.GenerateTrainDataNominalClassDomain(queryName);
		  Classifier adaBoost=new AdaBoostM1();
		  // 30 boosting rounds, each with a J48 decision tree as the base learner.
		  String[] options={"-I","30","-W","weka.classifiers.trees.J48"};
		  try {
			  adaBoost.setOptions(options);
			  adaBoost.buildClassifier(trainningdata);
		  } catch (Exception e) {
			  e.printStackTrace();
			  // When training fails the query gets an empty ranking.
			  return new Vector<Pair>();
		  }
		
		
		Vector<Pair> list = new Vector<Pair>();
		
		File serFile = new File(servicesURL.replace("%20", " "));
		final String[] serList;
		if (serFile.isDirectory()) {
			serList = serFile.list( this.filter );
		} else {
			// A services path that is not a directory gives no candidates and so an empty ranking.
			serList=new String[0];
		}

		for (String ser: serList){
			// File.list gives bare names, so lastIndexOf returns -1 and the whole name is kept.
			ser=ser.substring(ser.lastIndexOf("/")+1);
			double sum=0;
			Instance test=new Instance(this.pickedStrategies.length);
			for(int j=0;j<this.pickedStrategies.length;j++){
				  // datamodel needs an entry for each strategy, this query name and this service
				  // name, or a get returns null.
				  double singlevalue=this.dataGen.datamodel.get(this.pickedStrategies[j]).get(queryName).get(ser).doubleValue();
				  test.setValue(j, singlevalue);
				  sum=sum+singlevalue;
			  }
			  double value=0.0;
			  try {
				 // Attaching the training header lets the classifier read the test values against
				 // the training attributes.
				 test.setDataset(trainningdata);
				 double[] dis=adaBoost.distributionForInstance(test);
				 // Score is the probability of the class attribute's first value; it stays 0.0
				 // when classification throws.
				 value=dis[0];
			} catch (Exception e) {
				System.out.println("Exception");
				e.printStackTrace();
			}
			 Pair pair=new Pair(ser,new Double(value));
			 list.add(pair);
		}
		
		ServiceComparator comp=new ServiceComparator();
		 
		
			
		Collections.sort(list, comp);
		
		return list;
	}
	

	
	

	
	public void readFile(Hashtable<Integer,Double> result,File file) {
		
		
			BufferedReader reader;
			try {
				reader = new BufferedReader(new FileReader(file));
			
			String line=null;
			int i=0;
			try {
				while ((line=reader.readLine())!= null) {
					// Line i, counting from 0, is stored under key i; a non-numeric line throws
					// NumberFormatException, which is not caught here.
					result.put(new Integer(i++),new Double(line));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				PostProcessing.close(reader);
			}
			 
		} catch (FileNotFoundException e) {
			// A missing file leaves the map unchanged.
			e.printStackTrace();
		}
	}

		
	
	
	/**
	 * @throws MalformedURLException 
	 */
	public static void main(String[] args) throws MalformedURLException {
		String[] strategies={
				"XingStrategy",
				"SemanticStrategy",			
				"IOEuclideanStrategy",
				 "TextPearsonVSMStrategy"
		};
		 AdaBoostJ48 mm=new AdaBoostJ48(strategies);
		// The trailing separator makes input cut at the last "/", so serviceSet ends at
		// ".../services/services".
		String services="file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "JGD50-SAWSDL" + Utils.separator + "services"+Utils.separator+"services" + Utils.separator;
		
		String queries="file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "JGD50-SAWSDL" + Utils.separator + "queries"+Utils.separator+"services"+Utils.separator;
		URL queryURL=new URL(queries);
		File dir = new File(queryURL.getFile());
		final FilenameFilter filter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return name.endsWith(".wsdl");
		}
		};
	try {	
		String[] files = dir.list( filter );
		for(String filestr:files){
			String query="file://"+dir+ Utils.separator+filestr;
			 
				URL querURL=new URL(query);
				URL serURL=new URL(services);
				// Called per query, but only the first call builds the model.
				mm.input(serURL);
				System.out.println("ok1");
				// Each query URL names a single file, so query matches it without listing a
				// directory.
				Hashtable<URL, Vector<URL>> results=mm.query(querURL);
				System.out.println("ok");
				Set<Map.Entry<URL, Vector<URL>>> set=results.entrySet();
				for(Iterator i=set.iterator();i.hasNext();){
					Map.Entry<URL, Vector<URL>> en=(Map.Entry<URL, Vector<URL>>) i.next();
					   for(Iterator i2=en.getValue().iterator();i2.hasNext();){
					   URL u=(URL) i2.next();
					   System.out.println(u.toString());
				   }
				}
			}
	
	} catch (MalformedURLException e) {
		e.printStackTrace();
	}

		}
}
