/*
 * Runs the M5P_NEIOStrategy XQuery as an IMatchmakerPlugin. The first input call fixes the
 * services directory and initialises Reasoning with the ontology folder two levels up. Later query
 * calls substitute that directory, together with each query path, into the strategy's query. query
 * handles an http URL, a single query file, or every .wsdl file in a directory. It collects the
 * PostProcessing-converted result list of each query in a table keyed by query URL.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka.M5P_NEIOStrategy;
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
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 *
 * M5P
 * name, element, IO matcher matchmaker
 *
 */
public class NameElementIOM5PMatchmaker implements IMatchmakerPlugin
{
    /**
     * Provides the XQuery text containing the <<<queryURL>>> and <<<servicesURL>>> placeholders
     * that getResults fills in.
     */
    protected IStrategy strategy = new M5P_NEIOStrategy();
    protected String queryStringQueryURL;
    /**
     * Set in the constructor to accept only names ending in ".wsdl", compared case-sensitively.
     */
    protected FilenameFilter filter;
    /**
     * Null until the first input call, after which no call changes it.
     */
    protected String serviceSet = null;

    private static Logger logger = Logger.getLogger(NameElementIOM5PMatchmaker.class);

    public NameElementIOM5PMatchmaker()
	{
        filter = new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
    }

	public void input(URL serviceURL) {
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
        // The decoded form serves only to build the File below; an unparsable string is printed
        // and leaves newqueryURL null, so getFile then throws NullPointerException.
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;

        try {
            newqueryURL = new URL(querystr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        File file = new File(newqueryURL.getFile());

        // Only an exact "http" protocol skips the disk checks; https is handled as a local path.
        if (queryURL.getProtocol().equals("http"))
            myMatchmake(queryURL, results);

        else {
            // Non-files are listed as directories; a null listing, from a missing, non-directory
            // or unreadable path, yields the empty table.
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

    /**
     * A failed evaluation returns null and adds nothing; otherwise the converted list is stored
     * under the URL, and the path passed on keeps any %20 because getPath does not decode.
     */
    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
        String realQueryURL = query.getPath().toString();
        List rl = getResults(realQueryURL, serviceSet, strategy);
        if (rl == null) return;
        Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);
        results.put(query, thisResults);
    }

    /**
     * Creates a new Saxon configuration on each call and replaces both placeholders as plain text,
     * including repeated occurrences. Compile or evaluation errors are printed and give null.
     */
    protected List getResults(String queryURL, String servicesURL, IStrategy strategy)
	{
        List results = null;
        String queryString = strategy.getStrategy().replace("<<<queryURL>>>", queryURL);
        // input must run first, or a null directory throws here.
        queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
        System.out.println("Handling query: " + queryURL);
        Configuration configuration = new Configuration();
        StaticQueryContext staticContext = new StaticQueryContext(configuration);
        DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);

        net.sf.saxon.query.XQueryExpression expQuery;
        try {
            expQuery = staticContext.compileQuery(queryString);
            results = expQuery.evaluate(dynamicContext);
        } catch (XPathException e) {
            e.printStackTrace();
        }
        return results;
    }
}
