/*
 * Runs one XQuery matching strategy against a directory of services and returns, for each query
 * URL, the service URLs that the strategy matches. input() must run before query(). Its first call
 * fixes the service directory and starts the reasoner on the collection's ontology folder, and
 * later calls change nothing. query() decides whether the query URL names one document or a
 * directory of .wsdl files. It passes each query to myMatchmake(), which fills the strategy's
 * placeholders through getResults(), evaluates the query with Saxon and stores the converted list
 * in the shared result map.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.libsvm.NameSemanticDiceAll;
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
 * Matchmaker that fills the strategy's XQuery with the query and the service
 * directory (taken from the first service URL passed to input()) and
 * evaluates it with Saxon.
 */
public class NameSemanticDiceMatchmaker implements IMatchmakerPlugin {
    protected IStrategy strategy = new NameSemanticDiceAll();
    protected String queryStringQueryURL;
    /**
     * Accepts only names that end in the case-sensitive suffix .wsdl. It selects the query
     * documents when a query URL names a directory.
     */
    protected FilenameFilter filter;
    /**
     * Null until the first input() call. After that it holds the service directory path that
     * replaces the services placeholder in every query.
     */
    protected String serviceSet = null;

    private static Logger logger =
        Logger.getLogger(NameSemanticDiceMatchmaker.class);

    public NameSemanticDiceMatchmaker() {
        filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".wsdl");
                }
            };
    }

    public void input(URL serviceURL) {
        if (serviceSet == null) {
            String ser = serviceURL.getFile();
            // Cuts off everything after the last slash. If the service URL's file part is
            // /c/tc1/services/sawsdl/, the trailing slash is the last one, so serviceSet becomes
            // /c/tc1/services/sawsdl.
            serviceSet = ser.substring(0, ser.lastIndexOf("/"));
            System.out.println(serviceSet);
            // the strategy's semantic functions reason over the collection's ontology folder
            Reasoning.init("file://" + serviceSet.substring(0, serviceSet.lastIndexOf("/", serviceSet.lastIndexOf("/") - 1)) + "/ontology");
        }
    }

    public Hashtable<URL, Vector<URL>> query(URL queryURL) {
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();

        // URL.getFile() keeps percent escapes, so encoded spaces are turned back into spaces
        // before the path is used as a local file name.
        String querystr = queryURL.toString().replace("%20", " ");
        URL newqueryURL = null;
        try {
            newqueryURL = new URL(querystr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        File file = new File(newqueryURL.getFile());

        // The protocol is tested on the unmodified URL. An http query is matched directly without
        // touching the file system. Anything that is not a regular file is read as a directory,
        // and a regular file is matched as a single query.
        if (queryURL.getProtocol().equals("http")) {
            myMatchmake(queryURL, results);
        } else if (!file.isFile()) {
            // The list is null when the path is not a readable directory. The query then
            // returns an empty map.
            String[] files = file.list(filter);
            if (files == null) {
                logger.error("Error on readig " + file + " Aborting...");
                return results;
            }

            // Each .wsdl file of the directory is matched on its own, under its own URL. An empty
            // directory leaves the map empty.
            for (int i = 0; i < files.length; i++) {
                logger.debug("Read " + file + "/" + files[i]);
                PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
                myMatchmake(PostProcessing.fileURL(file, files[i]), results);
            }

            return results;
        } else {
            myMatchmake(queryURL, results);
        }

        return results;
    }

    protected void myMatchmake(URL query,
        Hashtable<URL, Vector<URL>> results) {
        // Only the path part of the URL fills the query placeholder, while the map key stays the
        // full URL.
        String realQueryURL = query.getPath().toString();
        List rl = getResults(realQueryURL, serviceSet, strategy);
        // A compile or evaluation failure yields null, and that query then gets no entry in the
        // map.
        if (rl == null) return;
        Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);
        results.put(query, thisResults);
    }

    protected List getResults(String queryURL, String servicesURL,
        IStrategy strategy) {
        List results = null;
        String queryString = strategy.getStrategy();
        // String.replace substitutes every occurrence, so the strategy text can use each
        // placeholder more than once.
        queryString = queryString.replace("<<<queryURL>>>", queryURL);
        queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
        System.out.println("Handling query: " + queryURL);

        // Every call builds a new Saxon configuration and new contexts, so no compiled query is
        // carried from one query to the next.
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
