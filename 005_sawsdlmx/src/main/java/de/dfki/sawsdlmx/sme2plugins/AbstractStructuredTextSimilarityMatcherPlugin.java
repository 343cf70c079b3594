/*
 * Answers a matchmaker query with a StructuredTextSimilarityMatcher over the services that input
 * registered, and returns, for each query document, the source URLs of the matched services. query
 * normalises the URL and expands a directory into one query per entry. It builds one matcher for
 * the whole call and cuts each ranking at a sentinel result that carries the similarity threshold.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.StructuredTextSimilarityMatcher;
import de.dfki.sawsdlmx.ontology.OntologyException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides the logic for an SME² plug-in invoking the
 * {@link StructuredTextSimilarityMatcher}.
 * 
 * 
 */
public abstract class AbstractStructuredTextSimilarityMatcherPlugin extends
        AbstractTextSimUtilizingMatcherPlugin
{

    /**
     * Constructs an {@link AbstractStructuredTextSimilarityMatcherPlugin}
     * object.
     * 
     * @throws OntologyException
     */
    public AbstractStructuredTextSimilarityMatcherPlugin()
            throws OntologyException
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see de.dfki.sme2.IMatchmakerPlugin#query(java.net.URL)
     */
    @SuppressWarnings(
            {
                "unchecked", "rawtypes"
            })
    @Override
    public Hashtable<URL, Vector<URL>> query(URL queryUrl)
    {
        try
        {
            queryUrl = new URL(queryUrl.toString().replace("file://",
                    "file:/"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Vector<URI> queries = new Vector<URI>();
        File queryFile = null;
        try
        {
            queryFile = new File(queryUrl.toURI());
        }
        catch (IllegalArgumentException e)
        {
            // A URI that File cannot represent is handled as a single query, not as a directory.
            queryFile = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        if (queryFile != null && queryFile.isDirectory())
        {
            File filesInDir[] = queryFile.listFiles();
            // Every directory entry becomes a query, including files that are not .wsdl.
            for (File fileInDir : filesInDir)
            {
                try
                {
                    queries.add(fileInDir.toURI());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            try
            {
                queries.add(queryUrl.toURI());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
        // Both measures are of the kind named by irMeasure, but each getSimilarityMeasure call
        // returns a new instance with its own SimpleIndex.
        IMatchingEngine matchmaker = new StructuredTextSimilarityMatcher(
                this.serviceRegistry, getSimilarityMeasure(this.irMeasure),
                getSimilarityMeasure(this.irMeasure));
        Hashtable<URL, Vector<URL>> queryResults = new Hashtable<URL, Vector<URL>>();
        for (URI queryUri : queries)
        {
            try
            {
                Vector<URL> rankingAsUrls = new Vector<URL>();
                Vector<MatchingResult> ranking = matchmaker
                        .matchRequest(queryUri);
                // Sentinel with no service and a score of similarityThreshold. The loop ends at
                // the first result that compareTo orders after it, which assumes the ranking is
                // already sorted. With the threshold at 0, as the subclasses set it, only results
                // ordered after a zero score are cut.
                MatchingResult minimumResult = new MatchingResult(null,
                        this.similarityThreshold);
                for (MatchingResult result : ranking)
                {
                    if (result.compareTo(minimumResult) > 0)
                        break;
                    rankingAsUrls.add(result.getMatchedService().getSource()
                            .toURL());
                }
                // If matching a query throws, the error is logged and that query gets no entry in
                // the returned table.
                queryResults.put(queryUri.toURL(), rankingAsUrls);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return queryResults;
    }

}
