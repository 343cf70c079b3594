/*
 * Matches a query service description against a directory of WSDL services by running an XQuery
 * matching strategy through Saxon, as a matchmaker plugin. input must be called first. It records
 * the directory of the given service as serviceSet, then derives and initialises the ontology
 * location, which is held in a static field shared by all instances. query then resolves the query
 * URL into one query or a directory of .wsdl queries. For each one, myMatchmake fills the
 * strategy's template with the query path and serviceSet, evaluates it in getResults, and stores
 * the converted result list under the query URL.
 */
package BeldeNor.Structure;

import BeldeNor.PostProcessing;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;

import com.hp.hpl.jena.util.FileManager;

import de.dfki.sme2.IMatchmakerPlugin;

import edu.drasaza.nlp.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.structure.DataSemanticsStrategy2;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

public class LeafElementsMatcher implements IMatchmakerPlugin {

    // option for different strategies
    protected IStrategy strategy;

    protected String queryStringQueryURL;

    protected FilenameFilter filter;

    // set of services used
    protected String serviceSet = null;

    // ontologies used
    public static String ontologies = null;

    private static Logger logger = Logger.getLogger(LeafElementsMatcher.class);

    public LeafElementsMatcher() {
        strategy = new DataSemanticsStrategy2();
        // Accepts names ending in ".wsdl" and nothing else; query uses it to pick query files from
        // a directory. The test is case-sensitive, so a name ending in ".WSDL" is skipped.
        filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".wsdl");
            }
        };
        System.out.println("build matcher success");
    }

    public void input(URL serviceURL) {
        System.out.println("input ok");
        String ser = (serviceURL.getFile());
        serviceSet = ser.substring(0, ser.lastIndexOf("/"));

        System.out.println(serviceSet);
        ontologies = serviceSet.substring(0, serviceSet.lastIndexOf("/"));
        ontologies = ontologies.substring(0, ontologies.lastIndexOf("/"));
        String ontSet = ontologies.substring(ontologies.lastIndexOf("/") + 1);
        String ontPath = ontologies.substring(0, ontologies.lastIndexOf("/"));
        ontPath = ontPath.substring(ontPath.lastIndexOf("/") + 1);
        // Only the two segment names are kept and rebuilt under Utils.userDir, so the ontology
        // location depends on the working directory, not on where the given service lives.
        ontologies = "file://" + Utils.userDir + Utils.separator + ontPath
                + Utils.separator + ontSet + Utils.separator + "ontology";
        Reasoning.init(ontologies);

    }

    /**
     * Only %20 is decoded, and only for the file check; other escapes stay encoded.
     */
    public Hashtable<URL, Vector<URL>> query(URL queryURL) {
        Hashtable<URL, Vector<URL>> results = new Hashtable<URL, Vector<URL>>();
        String querystr = queryURL.toString();
        querystr = querystr.replace("%20", " ");
        URL newqueryURL = null;

        try {
            newqueryURL = new URL(querystr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        File file = new File(newqueryURL.getFile());

        // An http query is matched directly without any file check, and a local file is matched as
        // one query; anything else is treated as a directory. In both single cases the key is the
        // original queryURL, still holding %20, not newqueryURL.
        if (queryURL.getProtocol().equals("http")) {
            myMatchmake(queryURL, results);
        } else if (file.isFile()) {
            myMatchmake(queryURL, results);
        } else {
            // Each .wsdl file of the directory is matched on its own, under its own URL.
            String[] files = file.list(filter);
            if (files == null) {
                logger.error("Error on readig " + file + " Aborting...");
                // An unreadable directory yields the results gathered so far, which are empty.
                return results;
            }
            for (int i = 0; i < files.length; i++) {
                logger.debug("Read " + file + "/" + files[i]);
                PostProcessing.close(FileManager.get().open(file + "/" + files[i]));

                myMatchmake(PostProcessing.fileURL(file, files[i]), results);
            }
            return results;
        }
        return results;
    }

    /**
     * Only the path part of the URL reaches the query template, so the host of an http URL is not
     * passed on. Relies on serviceSet having been set by input. A second match for the same URL
     * replaces the earlier entry in results.
     */
    protected void myMatchmake(URL query, Hashtable<URL, Vector<URL>> results) {
        String realQueryURL = query.getPath().toString();
        List rl = getResults(realQueryURL, serviceSet, strategy);
        Vector<URL> thisResults = PostProcessing.transformResults(rl, serviceSet);
        results.put(query, thisResults);
    }

    /**
     * A fresh Saxon Configuration and contexts are built on each call, so nothing compiled is
     * reused between queries. Every occurrence of <<<queryURL>>> and <<<servicesURL>>> in the
     * strategy's template is replaced; a placeholder the template lacks is simply not filled.
     */
    protected List getResults(String queryURL, String servicesURL, IStrategy strategy) {
        List results = null;
        // Paths are substituted literally, so a "$" or "\" in them is kept as is.
        String queryString = strategy.getStrategy().replace("<<<queryURL>>>", queryURL);
        queryString = queryString.replace("<<<servicesURL>>>", servicesURL);
        System.out.println("Handling query: " + queryURL);
        Configuration configuration = new Configuration();
        StaticQueryContext staticContext = new StaticQueryContext(configuration);
        DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);

        try {
            XQueryExpression expQuery = staticContext.compileQuery(queryString);
            // results is an empty list if compiling or evaluating the query fails.
            results = expQuery.evaluate(dynamicContext);
        } catch (XPathException e) {
            e.printStackTrace();
            results = new ArrayList();
        }

        return results;
    }

}
