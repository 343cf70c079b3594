/*
 * Answers a matchmaker query by running a HybridMatcher over the services that input registered,
 * and returns, for each query document, the source URLs of the matched services. query first
 * normalises the URL and turns a directory into one query per entry. It then builds one matcher
 * per call from the measure, threshold and integrative flag that subclass constructors set. Each
 * ranking is cut at a minimum degree of match.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.HybridMatcher;
import de.dfki.sawsdlmx.matcher.HybridMatchingResult;
import de.dfki.sawsdlmx.ontology.OntologyException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides the logic for an SME² plug-in invoking the
 * {@link HybridMatcher}.
 * 
 * 
 */
public abstract class AbstractHybridMatcherPlugin extends
        AbstractTextSimUtilizingMatcherPlugin
{

    /**
     * Cutoff degree for each ranking: results that compareTo orders after a result of this degree
     * are dropped. It stays FAIL unless a subclass changes it.
     */
    protected HybridMatchingResult.DegreeOfMatch minimumDegreeOfMatch = HybridMatchingResult.DegreeOfMatch.FAIL;

    /**
     * Passed through to the HybridMatcher; only the integrative subclasses set it to true in their
     * constructors.
     */
    protected boolean integrative = false;

    /**
     * Constructs an {@link AbstractHybridMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public AbstractHybridMatcherPlugin() throws OntologyException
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
            // A URI that File cannot represent, for example one with a non-file scheme, is treated
            // as one single query rather than as a directory.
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
            // Every entry becomes a query, with no .wsdl filter, unlike input.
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
        // The two measure arguments come from separate getSimilarityMeasure calls, so each is its
        // own instance with its own SimpleIndex.
        IMatchingEngine matchmaker = new HybridMatcher(this.serviceRegistry,
                getSimilarityMeasure(this.irMeasure),getSimilarityMeasure(this.irMeasure),
                this.similarityThreshold, this.integrative);
        Hashtable<URL, Vector<URL>> queryResults = new Hashtable<URL, Vector<URL>>();
        for (URI queryUri : queries)
        {
            try
            {
                Vector<URL> rankingAsUrls = new Vector<URL>();
                Vector<MatchingResult> ranking = matchmaker
                        .matchRequest(queryUri);
                // Sentinel with no service, used only for comparison. The loop stops at the first
                // result that compareTo orders after it, so the cut is right only if the ranking
                // is already sorted.
                MatchingResult minimumResult = new HybridMatchingResult(null,
                        this.minimumDegreeOfMatch, 0);
                for (MatchingResult result : ranking)
                {
                    if (result.compareTo(minimumResult) > 0)
                        break;
                    rankingAsUrls.add(result.getMatchedService().getSource()
                            .toURL());
                }
                // A query whose matching throws is logged and left out of the table, rather than
                // mapped to an empty list.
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
