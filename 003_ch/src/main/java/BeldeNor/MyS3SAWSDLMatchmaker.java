/*
 * Matches queries with the inherited XQuery strategy, but keys its results by query file name and
 * holds Pair lists instead of service URLs. The strategy, serviceSet and filter fields come from
 * S3iXqueryMatchmaker and can be set directly through the strategy and model accessors. The model
 * must be set before myQuery, because getResults puts it into the query text. myQuery handles a
 * single file or a directory of .wsdl files. myMatchmake runs each query through getResults and
 * tranferForm.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;

import com.hp.hpl.jena.util.FileManager;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

public class MyS3SAWSDLMatchmaker extends S3iXqueryMatchmaker
{
    private static Logger logger = Logger.getLogger(MyS3SAWSDLMatchmaker.class);

    public IStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(IStrategy strategy) {
        this.strategy = strategy;
    }

    public String getModel() {
        return serviceSet;
    }

    /**
     * Replaces the services directory that getResults inserts for <<<servicesURL>>>; no other
     * field is updated along with it.
     */
    public void setModel(String servicemodel) {
        this.serviceSet = servicemodel;
    }

    /**
     * Only the exact protocol "http" goes straight through, a regular file is matched once, and
     * anything else is listed as a directory; if listing fails, an empty table is returned.
     */
    public Hashtable<String, Vector<Pair>> myQuery(URL queryURL)
    {
        Hashtable<String, Vector<Pair>> results = new Hashtable<String, Vector<Pair>>();
        // The file part is %20-decoded, so that it names a file whose path holds a space.
        File file = new File(queryURL.getFile().replace("%20", " "));

        // For file:/q/find.wsdl this is find.wsdl; in the directory branch each listed name is
        // used instead.
        String queryName = file.getName();

        if (queryURL.getProtocol().equals("http"))
            myMatchmake(queryURL, queryName, results);
        else {
            if (!file.isFile()) {

                String[] files = file.list(filter);

                if (files == null) {
                    logger.error("Error on readig " + file + " Aborting...");
                    return results;
                }

                for (int i = 0; i < files.length; i++) {
                    logger.debug("Read " + file + "/" + files[i]);
                    PostProcessing.close(FileManager.get().open(file + "/" + files[i]));
                    myMatchmake(PostProcessing.fileURL(file, files[i]), files[i], results);
                }
                return results;
            }
			else {

                myMatchmake(queryURL, queryName, results);
            }
        }
        return results;
    }

    protected void myMatchmake(URL query, String queryName, Hashtable<String, Vector<Pair>> results)
	{
        String realQueryURL = query.getPath().toString();
        List rl = getResults(realQueryURL, serviceSet, strategy);
        if (rl == null) return;
        Vector<Pair> thisResults = tranferForm(rl);
        // The name usually has no slash, so lastIndexOf gives -1 and substring(0) keeps it whole;
        // a later query with the same file name overwrites the earlier entry.
        int index = queryName.lastIndexOf("/");
        queryName = queryName.substring(index+1);

        results.put(queryName, thisResults);
    }

    /**
     * Uses a new Saxon configuration on each call and replaces the placeholders as plain text.
     * After a printed XPathException it returns null, which makes myMatchmake skip that query.
     */
    protected List getResults(String queryURL, String servicesURL, IStrategy strategy)
    {
        List results = null;
        String queryString = strategy.getStrategy().replace("<<<queryURL>>>", queryURL);
        // A null model throws here.
        queryString = queryString.replace("<<<servicesURL>>>", servicesURL);

        System.out.println("Handling : " + queryURL);

        Configuration configuration = new Configuration();
        StaticQueryContext staticContext = new StaticQueryContext(configuration);
        DynamicQueryContext dynamicContext = new DynamicQueryContext(configuration);

        net.sf.saxon.query.XQueryExpression expQuery;
        try {
            expQuery = staticContext.compileQuery(queryString);
            results = expQuery.evaluate(dynamicContext);

        } catch (XPathException e)
		{
            e.printStackTrace();
        }

        return results;
    }
}
