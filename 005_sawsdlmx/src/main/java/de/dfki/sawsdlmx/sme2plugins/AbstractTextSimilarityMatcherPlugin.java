/*
 * Answers a matchmaker query with a TextSimilarityMatcher over the services that input registered,
 * and returns, for each query document, the source URLs of the matched services. query normalises
 * the URL and expands a directory into one query per entry. It builds a single matcher for the
 * call and truncates each ranking at a sentinel result that holds the similarity threshold.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.TextSimilarityMatcher;
import de.dfki.sawsdlmx.ontology.OntologyException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides the logic for an SME² plug-in invoking the
 * {@link TextSimilarityMatcher}.
 * 
 * 
 */
public abstract class AbstractTextSimilarityMatcherPlugin extends
        AbstractTextSimUtilizingMatcherPlugin
{

    /**
     * Constructs an {@link AbstractTextSimilarityMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public AbstractTextSimilarityMatcherPlugin() throws OntologyException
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
            // A URI that File cannot represent, such as a non-file scheme, is treated as a single
            // query.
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
            // Each directory entry is queued as a query, without filtering by extension.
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
        // This matcher takes a single measure instance, built fresh with its own SimpleIndex from
        // irMeasure.
        IMatchingEngine matchmaker = new TextSimilarityMatcher(
                this.serviceRegistry, getSimilarityMeasure(this.irMeasure));
        Hashtable<URL, Vector<URL>> queryResults = new Hashtable<URL, Vector<URL>>();
        for (URI queryUri : queries)
        {
            try
            {
                Vector<URL> rankingAsUrls = new Vector<URL>();
                Vector<MatchingResult> ranking = matchmaker
                        .matchRequest(queryUri);
                // Sentinel with no service and a score of similarityThreshold. The first result
                // that compareTo orders after it ends the list, so the ranking must already come
                // sorted for the cut to hold.
                MatchingResult minimumResult = new MatchingResult(null,
                        this.similarityThreshold);
                for (MatchingResult result : ranking)
                {
                    if (result.compareTo(minimumResult) > 0)
                        break;
                    rankingAsUrls.add(result.getMatchedService().getSource()
                            .toURL());
                }
                // A query whose matching throws is logged and gets no entry, so the table can hold
                // fewer keys than there were queries.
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
