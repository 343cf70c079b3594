package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.matcher.LogicBasedMatcher;
import de.dfki.sawsdlmx.matcher.LogicBasedMatchingResult;
import de.dfki.sawsdlmx.ontology.OntologyException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class LogicBasedMatcherPlugin extends AbstractSAWSDLMXMatcherPlugin {

    /**
     * Configuration of the logic based matching
     */
    //minimum degree of matches for results to be returned
    protected LogicBasedMatchingResult.DegreeOfMatch minimumDegreeOfMatch = LogicBasedMatchingResult.DegreeOfMatch.FAIL;

    public LogicBasedMatcherPlugin() throws OntologyException {}

    /**
     * Matches the given request, or every file in the folder the URL points to,
     * against the registered services.
     *
     * @return a table mapping each query URL to the URLs of its matched services,
     *         or <code>null</code> if the URL cannot be processed
     */
    public Hashtable<URL, Vector<URL>> query(URL queryUrl) {
        try {
            queryUrl = new URL(queryUrl.toString().replace("file://", "file:/"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //get queries to be evaluated
        Vector<URI> queries = new Vector<URI>();

        File queryFile = null;
        try { //check, if the given URL points to a file or a folder
            // File(URI) throws IllegalArgumentException for URIs it cannot map to a local file,
            // such as non-file schemes. That case falls back to a single query, while any other
            // failure aborts with null.
            queryFile = new File(queryUrl.toURI());
        } catch (IllegalArgumentException e) { //URL does not point to a file
            queryFile = null;
        } catch (Exception e) { //other exception, cannot process it
            e.printStackTrace();
            return null;
        }
        if ((queryFile == null) || (!(queryFile.isDirectory()))) { //URL does not point to a folder, just add given URL
            try {
                queries.add(queryUrl.toURI());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // Only direct entries are listed, not recursively, and they are not filtered, so
            // subfolders become queries too.
            for (File fileInDir : queryFile.listFiles()) {
                try {
                    queries.add(fileInDir.toURI());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //initialize matcher
        IMatchingEngine matchmaker = new LogicBasedMatcher(serviceRegistry);

        //process queries
        Hashtable<URL, Vector<URL>> queryResults = new Hashtable<URL, Vector<URL>>();
        for (URI queryUri : queries) {
            try {
                Vector<URL> rankingAsUrls = new Vector<URL>();
                Vector<MatchingResult> ranking = matchmaker.matchRequest(queryUri);

                //filter out all offers that did not match the minimum degree of match given in the configuration
                MatchingResult minimumResult = new LogicBasedMatchingResult(null, minimumDegreeOfMatch);

                //put all matched services into the ranking, sorted by the matchers;
                //stop at the first result below the minimum degree of match
                for (MatchingResult result : ranking) {
                    // Relies on the ranking being sorted in the same order compareTo defines. The
                    // first result that sorts after the minimum ends the list, and later results
                    // are never checked.
                    if (result.compareTo(minimumResult) > 0) {
                        break;
                    }
                    rankingAsUrls.add(result.getMatchedService().getSource().toURL());
                }

                // A failing query is only printed and gets no entry. The remaining queries still
                // run.
                queryResults.put(queryUri.toURL(), rankingAsUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty folder yields an empty table, not null.
        return queryResults;
    }

}
