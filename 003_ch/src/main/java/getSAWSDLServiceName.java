/*
 * Builds a cache that maps each service WSDL of the local test collection to the name of its
 * wsdl:service element, kept between runs as a Java-serialized file in the working directory.
 * main() loads the cache, starting from an empty table on any failure, runs the name query on
 * every .wsdl file in the services folder, adds each file not yet cached, saves the table and
 * prints it. getResult() compiles and runs one XQuery text with Saxon and returns the last string
 * it yields.
 */
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * get SAWSDL service WSDL and name
 */
public class getSAWSDLServiceName {

	/**
	 * Keys are file URL strings made of the services folder, a slash and the file name; each value
	 * added here holds one service name. main replaces the whole table when it loads the cache.
	 */
	public static Hashtable<String,Set<String>> sawsdlServiceURLandName=new Hashtable<String, Set<String>>();
	/**
	 * A relative name, so the cache is read and written in the current working directory.
	 */
	public static String sawsdlServiceURLandNameCache="SAWSDLServiceURLandName.ser";
	private String NL=System.getProperty("line.separator");
	private static Logger logger=Logger.getLogger(getSAWSDLServiceName.class);
	/**
	 * doc() reads the literal text between the quotes, so << file>> is replaced with a document
	 * path before this text is compiled.
	 */
	public String queryString=AbstractStrategy.prolog+AbstractStrategy.NL+
	"for $y in doc(\"<< file>>\")/wsdl:definitions/wsdl:service"+AbstractStrategy.NL+
	"let $r:=$y/@name"+AbstractStrategy.NL+
	"return $r";
	

	public String getResult(String queryString){
		
		System.out.println(queryString);
		// Stays null when the query yields nothing or fails to compile or run.
		String serName=null;
		
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);
 
		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);

			Item item;
			// keep the last service name returned
			for(SequenceIterator seqIter = expQuery.iterator(dynamicContext);; ){
				try {
					// next() gives null at the end of the sequence; an error while iterating stops
					// with the last name read so far.
					if( (item = seqIter.next()) == null) break;
					serName=item.getStringValue();
				} catch (XPathException e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (XPathException e) {
			e.printStackTrace();
		}
		return serName;
	}
	
	private static void serializeServiceCache()throws Exception{
		
		// The whole table is written as one object; finally closes the stream even if writing
		// fails, and the exception reaches main.
		ObjectOutput out = new ObjectOutputStream(new FileOutputStream(sawsdlServiceURLandNameCache));
		try{
			out.writeObject(sawsdlServiceURLandName);
		}finally{
			out.close();
		}
	}
	
	public static void main(String[] args) {
		String servicesTemp="file://"+Utils.userDir+Utils.separator +"testcollections" + Utils.separator+ "sawsdl-tc1" + Utils.separator +"services" +Utils.separator+"sawsdl";
		String queryTemp="file://"+Utils.userDir + Utils.separator+ "testcollections"+ Utils.separator + "sawsdl-tc1"+ Utils.separator +"queries" +Utils.separator+"sawsdl";
		getSAWSDLServiceName gsn=new getSAWSDLServiceName();
		// deserialize the cache
		try {
			File file=new File(sawsdlServiceURLandNameCache);
			FileInputStream fileIn = new FileInputStream(file);
			try{
				ObjectInputStream in = new ObjectInputStream(fileIn);
				// The file must hold a table written by serializeServiceCache; the cast is not
				// checked here.
				sawsdlServiceURLandName = (Hashtable)in.readObject();
				in.close();
			}finally{
				fileIn.close();
			}
	
			
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure, such as no cache file on a first run or unreadable data, starts from an
			// empty table, so every service is read anew.
			sawsdlServiceURLandName=new Hashtable<String,Set<String>>();
		}
		URL serviceURL=null;
		try {
			serviceURL = new URL(servicesTemp);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		
		FilenameFilter filter=new FilenameFilter(){
			public boolean accept(File dir, String name) {
				return name.endsWith(".wsdl");
			}
		};

		// the names of the services not yet in the cache are read from their WSDL files, and the
		// cache is saved
		File[] wsdls = new File(serviceURL.getFile()).listFiles(filter);
		// listFiles gives null for a missing folder or an I/O error; then nothing is added but the
		// cache is still saved.
		if (wsdls != null)
		for (File wsdl : wsdls) {
			String key = servicesTemp + "/" + wsdl.getName();
			String name = gsn.getResult(gsn.queryString.replace("<< file>>", wsdl.getPath()));
			// An existing key keeps its cached names, and a file with no service name is not
			// added.
			if (!sawsdlServiceURLandName.containsKey(key) && name != null)
				sawsdlServiceURLandName.put(key, new HashSet<String>(Collections.singleton(name)));
		}
		try {
			serializeServiceCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Set<Map.Entry<String, Set<String>>> enset=sawsdlServiceURLandName.entrySet();
		System.out.println(enset.size());
		for (Iterator<Map.Entry<String, Set<String>>> is = enset.iterator(); is
				.hasNext();) {
			Map.Entry<String, Set<String>> en = is.next();
			
			if(en.getKey().equals("http://127.0.0.1/services/1.1/auto_pricecolor_service.owls#AUTO_PRICECOLOR_SERVICE")){
				System.out.println("error");
			}
			// Prints the first name in each set next to its key.
			System.out.println(en.getKey()+" : "+en.getValue().toArray()[0].toString());
		}
		
	}
}
