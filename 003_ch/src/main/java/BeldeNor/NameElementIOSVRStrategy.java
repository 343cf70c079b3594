/*
 * Runs the NameElementSemanticIOSVR XQuery strategy behind the IMatchmakerPlugin interface. input
 * must come first: the first service URL fixes the services directory and sets up Reasoning on an
 * ontology folder derived from it. query then resolves the query URL to a single file or to a
 * directory of .wsdl files. It hands each one to myMatchmake, which runs the filled-in XQuery
 * through getResults. The converted service list is stored under each query's URL.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm.NameElementSemanticIOSVR;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 *  support vector regression
 *  name, element, semanticIO plugin
 */

public class NameElementIOSVRStrategy implements IMatchmakerPlugin
{
    /**
     * The XQuery text from this strategy carries the <<<queryURL>>> and <<<servicesURL>>>
     * placeholders that getResults substitutes.
     */
    protected IStrategy strategy = new NameElementSemanticIOSVR();
    protected String queryStringQueryURL;
    /**
     * Lets only names ending in ".wsdl" through; the case must match exactly.
     */
    protected FilenameFilter filter;
    /**
     * Remains null until input runs, and keeps the first directory it gets for all later queries.
     */
    protected String serviceSet = null;

    private static Logger logger = Logger.getLogger(NameElementIOSVRStrategy.class);

    public NameElementIOSVRStrategy() {
        filter = new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
    }

    public void input(URL serviceURL)
    {
        if (serviceSet==null) {
            String ser = serviceURL.getFile();
            serviceSet = ser.substring(0,ser.lastIndexOf("/"));
            System.out.println(serviceSet);
            // the strategy's semantic functions reason over the collection's ontology folder
            Reasoning.init("file://" + serviceSet.substring(0, serviceSet.lastIndexOf("/", serviceSet.lastIndexOf("/") - 1)) + "/ontology");
        }
    }

	public Hashtable<URL, Vector<URL>> query(URL queryURL)
    {
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
        // Spaces stand in for %20 so that File can find the query on disk; if the URL cannot be
        // rebuilt, newqueryURL stays null and the File line throws NullPointerException.
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;

        try {
            newqueryURL = new URL(querystr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        File file = new File(newqueryURL.getFile());

        // The test compares the protocol with "http" exactly, so https and file URLs both go to
        // the disk checks.
        if (queryURL.getProtocol().equals("http"))
            myMatchmake(queryURL, results);

        else {
            // A path that is not a regular file is treated as a directory. If list returns null
            // because the path is missing, not a directory or unreadable, the method stops with an
            // empty table.
            if (!file.isFile()) {

                String[] files = file.list(filter);

                if (files == null) {
                    logger.error("Error on readig " + file + " Aborting...");
                    return results;
                }

                for (int i = 0; i < files.length; i++) {
                    logger.debug("Read " + file + "/" + files[i]);
                    PostProcessing.close(FileManager.get().open(file + "/" + files[i]));

                    myMatchmake(PostProcessing.fileURL(file, files[i]), results);

                }

                return results;
            } else {
                myMatchmake(queryURL, results);
            }
        }

        return results;

    }

    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {

        String realQueryURL = query.getPath().toString();

        List rl = getResults(realQueryURL, serviceSet, strategy);
        // getResults returns null after an XQuery error, and the query then gets no entry in the
        // table.
        if (rl == null) return;

        // transfer the returned result values into results as URLs
        Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);

        results.put(query, thisResults);
    }

    /**
     * Every call builds its own Saxon configuration and compiles anew. Placeholders are replaced
     * textually, so a query path of /q/a.wsdl appears verbatim wherever <<<queryURL>>> stood. An
     * XPathException is printed and null is returned.
     */
    protected List getResults(String queryURL, String servicesURL, IStrategy strategy)
	{
        List results = null;
        String queryString = strategy.getStrategy().replace("<<<queryURL>>>", queryURL);
        // A null services directory, meaning input was never called, throws here.
        queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

        System.out.println("Handling query: " + queryURL);
        Configuration configuration = new Configuration();
        StaticQueryContext staticContext = new StaticQueryContext(configuration);
        DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);

        XQueryExpression expQuery;
        try {
            expQuery = staticContext.compileQuery(queryString);
            results = expQuery.evaluate(dynamicContext);

        } catch (XPathException e) {
            e.printStackTrace();
        }
        return results;
    }
}
