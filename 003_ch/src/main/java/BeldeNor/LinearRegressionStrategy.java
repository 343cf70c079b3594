/*
 * Runs the SemanticIONameLRStrategy XQuery as an IMatchmakerPlugin. The first input call records
 * the directory of that service as the service set and initialises Reasoning with an ontology
 * folder derived from it. query must run after input, because every run puts that directory into
 * the query text. query routes a single query file, or each .wsdl file in a query directory, to
 * myMatchmake. myMatchmake evaluates the query through getResults with Saxon and stores the
 * converted ranking under the query URL.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.weka.SemanticIONameLRStrategy;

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

public class LinearRegressionStrategy implements IMatchmakerPlugin {

    /**
     * Supplies the XQuery text, with <<<queryURL>>> and <<<servicesURL>>> placeholders, that
     * getResults fills in and evaluates.
     */
    protected IStrategy strategy = new SemanticIONameLRStrategy();
    protected String queryStringQueryURL;
    /**
     * Set once by the constructor; it keeps only names ending in .wsdl, matched case-sensitively,
     * so a file ending in .WSDL in a query directory is skipped.
     */
    protected FilenameFilter filter;
    /**
     * Stays null until the first input call and is never changed after it, so every later service
     * URL is ignored and all queries run against the first directory.
     */
    protected String serviceSet = null;

    private static Logger logger = Logger.getLogger(LinearRegressionStrategy.class);

    public LinearRegressionStrategy() {

        filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
    }

    @Override
    public void input(URL serviceURL) {
        if (serviceSet==null) {
            String ser = serviceURL.getFile();
            serviceSet = ser.substring(0,ser.lastIndexOf("/"));
            System.out.println(serviceSet);
            // the strategy's semantic functions reason over the collection's ontology folder
            Reasoning.init("file://" + serviceSet.substring(0, serviceSet.lastIndexOf("/", serviceSet.lastIndexOf("/") - 1)) + "/ontology");
        }
    }

    @Override
    public Hashtable<URL, Vector<URL>> query(URL queryURL) {

        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
        // to handle strings with %20 in it
        String querystr = queryURL.toString().replace("%20", " ");
        // The decoded copy is used only to locate the query on disk; if it cannot be parsed, the
        // trace is printed and newqueryURL stays null, so building the File throws
        // NullPointerException.
        URL newqueryURL = null;
        try {
            newqueryURL = new URL(querystr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        File file = new File(newqueryURL.getFile());

        // Only the exact protocol "http" goes straight to matchmaking; https and file URLs fall
        // through to the disk checks.
        if (queryURL.getProtocol().equals("http"))

            // check for a single http file
            myMatchmake(queryURL, results);

        else {
            // Anything that is not a regular file is treated as a directory of queries; list
            // returns null when the path is not a directory or cannot be read, and an empty table
            // is returned then.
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

    /**
     * A query whose XQuery fails gets no entry, because getResults returns null; otherwise the
     * entry keyed by this URL replaces any earlier one.
     */
    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {

        // getPath drops the scheme and host and does not decode, so file:/q/my%20q.wsdl is passed
        // on as /q/my%20q.wsdl.
        String realQueryURL = query.getPath().toString();

        List rl = getResults(realQueryURL, serviceSet, strategy);
        if (rl == null) return;

        // transfer the returned result values into results as URLs
        Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);

        results.put(query, thisResults);

    }

    /**
     * Builds a new Saxon configuration on each call, so no compiled query is reused. Every
     * occurrence of each placeholder is replaced as plain text; for example <<<queryURL>>> becomes
     * /q/find.wsdl. A compile or evaluation XPathException is printed and null is returned.
     */
    protected List getResults(String queryURL, String servicesURL, IStrategy strategy) {

        List results = null;

        // replace variables in query
        String queryString = strategy.getStrategy().replace("<<<queryURL>>>", queryURL);
        // A null servicesURL throws here.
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
