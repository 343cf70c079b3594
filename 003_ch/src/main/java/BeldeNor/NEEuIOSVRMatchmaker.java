/*
 * Runs the NameElementEuclideanIOSVR XQuery strategy as an IMatchmakerPlugin. input stores the
 * directory of the first service it receives and points Reasoning at an ontology folder two levels
 * above it. query needs that directory, since getResults puts it into the query text. query sends
 * an http URL or a single file to myMatchmake, or else lists a query directory and matches each
 * .wsdl file in turn. Each result list from Saxon is converted by PostProcessing and stored under
 * the query URL.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm.NameElementEuclideanIOSVR;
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
 * support vector regression
 * name, element, IO Euclidean distance matcher matchmaker
 *
 */
public class NEEuIOSVRMatchmaker implements IMatchmakerPlugin
{
    /**
     * Holds the XQuery text whose <<<queryURL>>> and <<<servicesURL>>> placeholders getResults
     * replaces before compiling.
     */
    protected IStrategy strategy = new NameElementEuclideanIOSVR();
    protected String queryStringQueryURL;
    /**
     * Accepts a name only if it ends in exactly ".wsdl"; other files in a query directory are
     * never matched.
     */
    protected FilenameFilter filter;
    /**
     * Null until the first input call; later input calls leave it alone, whatever directory their
     * service lies in.
     */
    protected String serviceSet = null;

    private static Logger logger = Logger.getLogger(NEEuIOSVRMatchmaker.class);

    public NEEuIOSVRMatchmaker() {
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
        // Turning %20 into a space lets File find a query whose path holds a space; if the rebuilt
        // string fails to parse, newqueryURL stays null and the File line throws
        // NullPointerException.
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;

        try {
            newqueryURL = new URL(querystr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        File file = new File(newqueryURL.getFile());

        // The original URL, not the decoded one, is matched; "https" is not equal to "http" and
        // takes the disk branch.
        if (queryURL.getProtocol().equals("http"))
            myMatchmake(queryURL, results);

        else {
            // A path that is not a regular file is listed as a directory; a null listing means it
            // is not a directory or could not be read, and the table comes back empty.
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
     * getPath keeps %20 undecoded and drops the scheme; a null result from getResults leaves the
     * table without an entry for this query.
     */
    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
        String realQueryURL = query.getPath().toString();
        List rl = getResults(realQueryURL, serviceSet, strategy);
        if (rl == null) return;
        Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);
        results.put(query, thisResults);
    }

    /**
     * Each call compiles from scratch with its own Saxon configuration. For query /q/a.wsdl, every
     * <<<queryURL>>> in the strategy text becomes /q/a.wsdl. An XPathException is only printed,
     * and the null result tells myMatchmake to skip the query.
     */
    protected List getResults(String queryURL, String servicesURL, IStrategy strategy) {
        List results = null;
        String queryString = strategy.getStrategy().replace("<<<queryURL>>>", queryURL);
        // The services directory must be set by input first, since a null value throws here.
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
