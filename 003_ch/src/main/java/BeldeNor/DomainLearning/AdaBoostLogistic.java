/*
 * Ranks the .wsdl service files of one collection against each query with AdaBoostM1 over Logistic
 * base learners, trained anew for every query. The first input call fixes the service directory
 * and has dataGen build the similarity model for pickedStrategies, which here come only from a
 * constructor or the default list, not from the collection name. query and myQuery accept one
 * query file, a directory of query files or an http URL and route each query through myMatchmake
 * or Matchmake to getResults. getResults reads each service's strategy similarities from
 * dataGen.datamodel, scores them by the ensemble's first-class probability and sorts the pairs
 * with ServiceComparator.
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

public class AdaBoostLogistic implements IMatchmakerPlugin{
	protected  String queryStringQueryURL;
	protected FilenameFilter filter;
	protected String serviceSet=null;
	protected String service=null;
	private static Logger logger = Logger.getLogger(SVMRank.class);
	public String IDtoServiceCache="IDtoService.ser"; 
	/**
	 * Used when the no-argument constructor runs; the array constructor replaces it with a copy of
	 * its argument.
	 */
	protected String[] pickedStrategies={
			"XingStrategy",
			"SemanticStrategy",
			"EuclideanOutStrategy",
			"EuclideanInStrategy",
			"EidtDistanceTfidfSchemaTypeNameStrategy"	
			};
	 
	 
	public wakaDataGeneration dataGen=null;
	public HashMap<Integer,String> IDtoService=null;
	/**
	 * Default constructor.
	 */
	public AdaBoostLogistic() {
		super();

		this.filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
		Domains.DomainsInitiative();
	}
	public AdaBoostLogistic(String[] strategies) {
		this.filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};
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
		// serviceSet null means the model is not yet built; later calls return without changes.
		if(this.serviceSet==null){
			String ser=serviceURL.getFile();
			this.serviceSet=ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(this.serviceSet);
			
			
			 this.service=serviceURL.toString().substring(0, serviceURL.toString().lastIndexOf("/"));
			 // the collection name is the directory two levels above the service set
			 String servicecol=serviceSet.substring(0, serviceSet.lastIndexOf("/"));
			 servicecol=servicecol.substring(0, servicecol.lastIndexOf("/"));
			 servicecol=servicecol.substring(servicecol.lastIndexOf("/")+1);
			 System.out.println(servicecol);
			 // Builds dataGen.datamodel, which getResults indexes by strategy, query name and
			 // service name.
			 this.dataGen=new wakaDataGeneration(this.pickedStrategies,servicecol);
			this.dataGen.generateDataModel(servicecol);
		
		}

	}




	public Hashtable<URL,Vector<URL>> query(URL queryURL) {
		Hashtable<URL,Vector<URL>> results = new Hashtable<URL,Vector<URL>>();
		String querystr=queryURL.toString().replace("%20", " ");
		URL newqueryURL = null;
		try {
			newqueryURL=new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(newqueryURL.getFile());
		
		if(queryURL.getProtocol().equals("http")){ 
			this.myMatchmake(queryURL, results);
		} else {
			// A non-file path is listed for .wsdl files; if list returns null the error is logged
			// and the empty table returned.
			if (!file.isFile()) {
				String[] files = file.list( filter );
				if(files == null) {
					logger.error("Error on readig " + file + " Aborting...");
					return results;
				}
				for (int i = 0; i < files.length; i++) {
					logger.debug("Read " + file + "/" + files [i]);
					// Each file is opened through Jena's FileManager and closed again before it is
					// matched.
					PostProcessing.close(FileManager.get().open(file + "/" + files [i]));

					this.myMatchmake(PostProcessing.fileURL(file, files[i]), results);
				}
				return results;

			}		
			this.myMatchmake(queryURL, results);
		}
		return results;
	}

	/**
	 * Like query, but keyed by query file name with the scored pairs kept.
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
		// Key is the query's last path segment, so equal file names overwrite.
		results.put(querystr.substring(querystr.lastIndexOf("/")+1), thisResults);
	
	}
	protected void myMatchmake(URL query, Hashtable<URL,Vector<URL>> results) {
		String realQueryURL=query.getPath().toString(); 
		Vector<Pair> thisResults = this.getResults(realQueryURL, this.serviceSet);

		Vector<URL> result = new Vector<URL>();
		for(int i=0;i<thisResults.size();i++){
			String serName=thisResults.get(i).getKey();
			try {
				// Service URL is the directory prefix plus the service name, in the sorted order
				// of thisResults.
				URL serURL = new URL(this.service+"/"+serName);
				result.add(serURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		results.put(query, result);
	
	}


	protected Vector<Pair> getResults(String queryURL, String servicesURL) {
		  String queryName=queryURL.substring(queryURL.lastIndexOf("/")+1);
		  // replaceAll treats "%20" as a regex, but it holds no special characters, so it acts as
		  // a literal replace.
		  queryName=queryName.replaceAll("%20", " ");
		  Instances trainningdata=this.dataGen.GenerateTrainDataNominalClassDomain(queryName);
		  Classifier adaBoost=new AdaBoostM1();
		  // 30 boosting rounds, each fitting a logistic regression model.
		  String[] options={"-I","30","-W","weka.classifiers.functions.Logistic"};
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
			serList=new String[0];
		}

		for (String ser: serList){
			// Names from File.list hold no "/", so the whole name is kept.
			ser=ser.substring(ser.lastIndexOf("/")+1);
			System.out.println(ser);
			double sum=0;
			Instance test=new Instance(this.pickedStrategies.length);
			for(int j=0;j<this.pickedStrategies.length;j++){
				  // Each strategy must have a value for this query and service in datamodel, or a
				  // get returns null.
				  double singlevalue=this.dataGen.datamodel.get(this.pickedStrategies[j]).get(queryName).get(ser).doubleValue();
				  test.setValue(j, singlevalue);
				  sum=sum+singlevalue;
			  }
			  double value=0.0;
			  try {
				 test.setDataset(trainningdata);
				 double[] dis=adaBoost.distributionForInstance(test);
				 // Probability of the class attribute's first value; value stays 0.0 if
				 // classification throws.
				 value=dis[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			 Pair pair=new Pair(ser,new Double(value));
			 list.add(pair);
		}
		
		ServiceComparator comp=new ServiceComparator();
		 
		
			
		// Order comes from ServiceComparator, which works on the Pair scores.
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
					// Line i, counting from 0, goes under key i; a non-numeric line throws
					// NumberFormatException out of the method.
					result.put(new Integer(i++),new Double(line));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				PostProcessing.close(reader);
			}
			 
		} catch (FileNotFoundException e) {
			// A missing file leaves result unchanged.
			e.printStackTrace();
		}
	}

		
	
	
	public static void main(String[] args) {
		String[] strategies={"XingStrategy",
				"SemanticStrategy",				
				"IOEuclideanStrategy"
};
		Weka mm=new Weka(strategies);
	
		// The query names one .wsdl file and the services path is a directory with no trailing
		// separator.
		String queries="file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator + "queries"+Utils.separator+"sawsdl" + Utils.separator+"userscience-fiction-novel_price_service"+".wsdl";
		String services="file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator + "services"+Utils.separator+"sawsdl";
		try {
					URL querURL=new URL(queries);
					URL serURL=new URL(services);
					mm.input(serURL);
					System.out.println("ok1");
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
					
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}
}
