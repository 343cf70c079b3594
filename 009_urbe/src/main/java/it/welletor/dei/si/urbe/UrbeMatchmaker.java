package it.welletor.dei.si.urbe;

import de.dfki.sme2.IMatchmakerPlugin;

import edu.uga.cs.lsdis.sawsdl.Definition;

import it.welletor.elet.si.urbe.similarity.Config;
import it.welletor.elet.si.urbe.similarity.SimilarityException;
import it.welletor.elet.si.urbe.similarity.WSDLSimilarityEngine;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

public class UrbeMatchmaker implements IMatchmakerPlugin{
	
	WSDLSimilarityEngine engine;
	WSDLFactory factory;
	WSDLReader lettoreWSDL;
	Hashtable<URL,Definition> services=new Hashtable<URL,Definition>();
	
	public UrbeMatchmaker(){
		try{
			// The SAWSDL factory must be chosen before newInstance, so the reader returns
			// definitions that can be cast to the SAWSDL Definition type.
			System.setProperty("javax.wsdl.factory.WSDLFactory", "edu.uga.cs.lsdis.sawsdl.impl.factory.WSDLFactoryImpl");
			WSDLFactory factory = WSDLFactory.newInstance();
			lettoreWSDL = factory.newWSDLReader();
			lettoreWSDL.setFeature("javax.wsdl.verbose",false);
			engine = WSDLSimilarityEngine.getInstance("plugin/urbemm/res", "urbe.properties");
		}catch(WSDLException e1){
			e1.printStackTrace();
			throw new IllegalStateException("WSDL reader could not be initialised", e1);
		}catch (SimilarityException e){
			e.printStackTrace();
			throw new IllegalStateException("Similarity engine could not be initialised", e);
		}
	}

	/**
	 * This is the input method for the selected Matchmaker
	 * The url can either be a WSDL file or
	 * a directory (ending with '/') containing WSDL files.
	 *
	 * @param serviceURL location of WSDL files
	 */
	public void input(URL serviceURL) {
		try {
			if(serviceURL.toString().endsWith("/")){
				System.out.println(serviceURL);
				File dirDocument=new File(serviceURL.getFile());
				File[] cont=dirDocument.listFiles();
				if(cont==null){
					throw new IOException("Cannot list directory: "+dirDocument);
				}
				for (int i=0;i<cont.length;i++){
					String name=cont[i].getName();
					if(name.endsWith(".wsdl")){
						// The directory URL already ends with '/', so appending the file name
						// gives the file's URL; only names ending in ".wsdl" are loaded.
						singleInput(new URL(serviceURL+name));
					}
				}
			}else{
				singleInput(serviceURL);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used for creating a single serviceURL entry in input method.
	 * @param serviceURL the URL of the service to be inserted
	 */
	public void singleInput(URL serviceURL){
		try {
			lettoreWSDL.setFeature("javax.wsdl.verbose",false);
			Definition service = (Definition) lettoreWSDL.readWSDL(serviceURL.toString()) ;
			// Services are keyed by URL, so loading the same URL again replaces its earlier
			// definition.
			services.put(new URL(serviceURL.toString()),service);
		}catch (WSDLException e) {
			e.printStackTrace();
		}catch(MalformedURLException e){
			e.printStackTrace();
		}

	}

	/**
	 * Queries the matching engine with a WSDL from the given URL
	 * and returns the services above the similarity threshold, ordered (desc.).
	 *
	 * @param queryURL the query URL
	 * @return a table mapping the query URL to the vector of matching service URLs
	 */
	public Hashtable<URL,Vector<URL>> query(URL queryURL) {
		try{
			Hashtable<URL,Vector<URL>> result = new Hashtable<URL,Vector<URL>>();
			LinkedList<ResultItem> temp = new LinkedList<ResultItem>();
			Definition query = (Definition) lettoreWSDL.readWSDL(queryURL.toString()) ;

			Set<URL> keys=services.keySet();
			Iterator<URL> iKeys = keys.iterator();
			while(iKeys.hasNext()){		
				URL serviceURL=iKeys.next();
				Definition service = services.get(serviceURL);				
				try {
					double[] d = engine.fSim(query,service);
					// A service's score is the highest of its similarities, and a score equal to
					// the threshold (0.3 by default) is left out. An empty array throws, so the
					// catch below skips that service.
					double max=d[0];
					for(int i=1;i<d.length;i++){
						if(d[i]>max)max=d[i];
					}
					// Only services with a similarity above the threshold are added to the list
					if(max>Double.parseDouble(Config.getProperty(Config.PROPNAME_FSIM_THRESHOLD,Config.DEFAULT_FSIM_THRESHOLD)))
						temp.add(new ResultItem(serviceURL,max));
				} catch (Exception e) {
					// A failure on one service is logged, and the remaining services are still
					// scored.
					System.err.println("error in "+queryURL+" - "+serviceURL);
					e.printStackTrace();
				}  
			}

			// List sorted descending
			Collections.sort(temp,new ListSorted());			
			Vector<URL> resultVector=new Vector<URL>();
			for(int i=0;i<temp.size();i++){
				resultVector.add(temp.get(i).getService());  
				URL u=temp.get(i).getService();
				System.out.println(u.getFile().substring(u.getFile().lastIndexOf("/"))+"\t"+temp.get(i).getValue());
			}

			// The table holds one entry, and its vector is empty when no service is above the
			// threshold.
			result.put(queryURL,resultVector);  
			return result;

		}catch(WSDLException e){
			// Null is returned when the query WSDL cannot be read.
			e.printStackTrace();
			return null;
		}
	}
	
	public static void main(String args[]) throws Exception
	{
		URL queryURL = new URL("file:testcollections/sawsdl-tc1/queries/sawsdl/");
		URL serviceURL = new URL("file:testcollections/sawsdl-tc1/services/sawsdl/");
		
		UrbeMatchmaker um = new UrbeMatchmaker();
		um.input(serviceURL);			
		File dirDocument = new File(queryURL.getFile());
		File[] cont = dirDocument.listFiles();
		for (int i = 0; i < cont.length; i++) {
			String name = cont[i].getName();
			if (name.endsWith(".wsdl")) {
				um.query(new URL(queryURL + name));
			}
		}
	}
}
