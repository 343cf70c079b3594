/*
 * Runs the NameElementSemanticIOSamplingSVR XQuery strategy as an IMatchmakerPlugin. input records
 * the first service's directory and initialises Reasoning from it. query relies on that directory,
 * since each evaluation puts it into the strategy's query text. An http URL or a single file is
 * matched directly; for a directory, each .wsdl file in the listing is matched in turn.
 * myMatchmake stores each converted result list in the returned table under the query URL, and
 * queries whose XQuery fails are left out.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm.NameElementSemanticIOSamplingSVR;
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
 *
 * support vector regression
 * name, element, semantic IO sampling matchmaker
 *
 */
public class NameElementSemanticIOSamplingSVRMatchmaker implements IMatchmakerPlugin
{
    /**
     * Source of the XQuery text whose <<<queryURL>>> and <<<servicesURL>>> placeholders getResults
     * fills in before compiling.
     */
    protected IStrategy strategy = new NameElementSemanticIOSamplingSVR();
    protected String queryStringQueryURL;
    /**
     * Built by the constructor to accept names ending in ".wsdl" only; matching is case-sensitive.
     */
    protected FilenameFilter filter;
    /**
     * Null until the first input call; once set, it is never reassigned.
     */
    protected String serviceSet = null;

    private static Logger logger = Logger.getLogger(NameElementSemanticIOSamplingSVRMatchmaker.class);

    public NameElementSemanticIOSamplingSVRMatchmaker()
    {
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
        // The space-decoded URL is only used to find the file on disk; a parse failure prints the
        // trace and leaves newqueryURL null, so the File line throws NullPointerException.
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;

        try {
            newqueryURL = new URL(querystr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        File file = new File(newqueryURL.getFile());

        if (queryURL.getProtocol().equals("http"))

            // check for a single http file
            myMatchmake(queryURL, results);

        else {
            // Anything other than a regular file is listed as a directory, and a null listing, for
            // a missing, non-directory or unreadable path, returns the empty table.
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
                // check for a single file on disk
                myMatchmake(queryURL, results);

            }
        }

        return results;

    }

    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {

        // The plain path, without scheme and host and with %20 still encoded, is what replaces
        // <<<queryURL>>> in the strategy text.
        String realQueryURL = query.getPath().toString();

        List rl = getResults(realQueryURL, serviceSet, strategy);
        // getResults gives null when compiling or evaluating fails, and that query then gets no
        // entry.
        if (rl == null) return;

        // transfer the returned result values into results as URLs
        Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);
        results.put(query, thisResults);
    }

    /**
     * Nothing is cached: each call creates a Saxon configuration and compiles the filled-in text
     * again. For a path of /q/a.wsdl, every <<<queryURL>>> becomes /q/a.wsdl.
     */
    protected List getResults(String queryURL, String servicesURL, IStrategy strategy) {

        List results = null;

        // replace variables in query
        String queryString = strategy.getStrategy().replace("<<<queryURL>>>", queryURL);
        // A null services directory, meaning input was not yet called, throws here.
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
            // The exception is only printed, so a failed query leaves results null and that null
            // is returned to myMatchmake.
            e.printStackTrace();
        }
        return results;
    }
}
