/*
 * Ranks a service collection against query WSDLs by filling an XQuery template from XingStrategy
 * with the query path and the service directory, then running it through Saxon. input fixes the
 * service directory once and must run before query, since that directory is substituted into every
 * query. query accepts an http URL, a single file, or a directory whose .wsdl files are each
 * matched. Every matched query URL maps to the service URLs that PostProcessing derives from the
 * XQuery result.
 */
package BeldeNor.Name;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.simpack.XingStrategy;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

public class XingMatcher implements IMatchmakerPlugin{
	/**
	 * One strategy instance supplies the query template for every call to getResults.
	 */
	protected IStrategy strategy = new XingStrategy();
	protected String queryStringQueryURL;
	protected FilenameFilter filter;
	/**
	 * Stays null until the first call to input; later calls leave it unchanged.
	 */
	protected String serviceSet = null;

	private static Logger logger = Logger.getLogger(XingMatcher.class);

	public XingMatcher(){
		this.filter =  new FilenameFilter() 
		{
			public boolean accept (File dir, String name) 
			{
				return name.endsWith(".wsdl");
			}
		};
		System.out.println("matcher builds success");
	}

	public void input(URL serviceURL) {
		if (serviceSet == null)
		{
			String ser = serviceURL.getFile();
			// Keeps the path up to the last slash, so a directory URL ending in a slash, such as
			// file:/x/services/sawsdl/, yields /x/services/sawsdl without the trailing slash.
			serviceSet = ser.substring(0, ser.lastIndexOf("/"));
			System.out.println(this.serviceSet);
		}
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
       
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL,Vector<URL>>();
        /**
         * Again: %20 instead of space: workaround
         */
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;
		try {
			newqueryURL = new URL(querystr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        // The File is built with %20 turned back into spaces so that paths with spaces resolve on
        // disk; for http and single-file queries, the untouched queryURL is still what gets
        // matched and used as the result key.
        File file = new File( newqueryURL.getFile());
        // http URLs are never inspected on disk and are matched as given.
        if (queryURL.getProtocol().equals("http"))
        {         	
            myMatchmake(queryURL, results);
        }
        else
        {
    	    if( ! file.isFile() )  
    	    {
    		    String[] files = file.list( this.filter );
    		    // Returns the empty results if the directory cannot be listed.
    		    if( files == null ) { logger.error( "Error on readig " + file + " Aborting..." ); return results; }
    		    for( int i = 0; i < files.length;  i++ ) 
    		    {
    			    logger.debug( "Read " + file + "/" + files[i] );
    			    PostProcessing.close(FileManager.get().open(file + "/"  + files[i]));
                    // Each .wsdl file of the directory is matched on its own, under its own URL.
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
		// Only the path reaches the XQuery, so the scheme and host of the query URL are dropped.
		String realQueryURL = query.getPath().toString();
		List rl =  getResults(realQueryURL, this.serviceSet, this.strategy);
		// A failed compile or evaluation yields null, and then this query gets no entry at all
		// rather than an empty one.
		if (rl == null) return;
        Vector<URL> thisResults = PostProcessing.transformResults( rl,this.serviceSet);
        results.put(query,thisResults);
	}

	protected List getResults(String queryURL, String servicesURL,IStrategy strategy){
		List results = null;
		// The template holds the placeholders <<<queryURL>>> and <<<servicesURL>>>, which are
		// replaced textually before compiling.
		String queryString = strategy.getStrategy();
		queryString = queryString.replace("<<<queryURL>>>",queryURL);
		queryString = queryString.replace("<<<servicesURL>>>",servicesURL);
		System.out.println("Handling query: "+queryURL);
		// A fresh Saxon configuration is built for each query, so no compiled state is shared
		// between calls.
		Configuration configuration = new Configuration();
		StaticQueryContext staticContext = new StaticQueryContext(configuration);
		DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);

		try {
			XQueryExpression expQuery = staticContext.compileQuery(queryString);
			results = expQuery.evaluate(dynamicContext);
		} catch (XPathException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	public static void main(String args[] )
	{
		XingMatcher mm = new XingMatcher();
		String queries = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1" + Utils.separator + "queries" +  Utils.separator + "sawsdl" + Utils.separator + "bookpersoncreditcardaccount_price_service.wsdl";
		String services = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "sawsdl-tc1"  + Utils.separator + "services" + Utils.separator + "sawsdl" + Utils.separator;
		try {
			URL querURL = new URL( queries );
			URL serURL = new URL( services);
			mm.input(serURL);
			System.out.println("ok1");
			Hashtable<URL, Vector<URL>> results = mm.query( querURL);
			System.out.println("ok");
			Set<Map.Entry<URL, Vector<URL>>> set = results.entrySet();
			// The counter spans all entries, so at most 30 URLs are printed in total, not 30 per
			// query.
			int i = 0;
			for (Map.Entry<URL, Vector<URL>> en : set)
			{
				Iterator<URL> it = en.getValue().iterator();
				while(it.hasNext())
				{
					URL next = it.next();
					if (i++ < 30)	
						System.out.println(next.toString());
				}
						
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	
	}

}
