/*
 * Ranks registered web services against a query by fusing two scorers: a weighted-aggregation
 * score from the WSDLAnalyzer's database and the result of a HybridMatcher over the SAWSDL-MX
 * registry. input registers each candidate WSDL, or each .wsdl file in a directory, in both
 * stores, so candidates must pass through input before query can rank them. query adds the request
 * to the database and normalizes the aggregation scores. It then runs the hybrid matcher, turns
 * each match into a seven-value feature vector and scores it with a fixed kernel expansion built
 * on rbfKernel. The result maps each query URL to its ordered candidate URLs.
 */
package ValmeDor;

import database.DatabaseCategory;
import database.MappingResultList;
import database.WSDLDatabase;
import database.WebService;

import de.dfki.sawsdlmx.IMatchingEngine;
import de.dfki.sawsdlmx.MatchingResult;
import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.matcher.ExtendedJaccardSimilarity;
import de.dfki.sawsdlmx.matcher.HybridMatcher;
import de.dfki.sawsdlmx.matcher.HybridMatchingResult;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sawsdlmx.util.SimpleIndex;
import de.dfki.sme2.IMatchmakerPlugin;

import gui.WSDLAnalyzer;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances accumulate state: every input call grows both registries and every query reads them,
 * and query also adds its request to the database.
 */
public class WeightedAggregationHybridPlugin implements IMatchmakerPlugin {


    /**
     * Supplies the WSDLDatabase that input fills and query reads for the weighted-aggregation
     * scores.
     */
    protected WSDLAnalyzer serviceRegistry = null;
    /**
     * Registry the HybridMatcher in query matches against; services reach it here only through
     * registerServices in input.
     */
    protected ServiceRegistry sawsdlMXRegistry = null;

    /**
     * Both registries are built eagerly, so a single plugin instance serves all later input and
     * query calls.
     */
    public WeightedAggregationHybridPlugin()
    {
        serviceRegistry = new WSDLAnalyzer();
        try
        {
            sawsdlMXRegistry = new ServiceRegistry();
            sawsdlMXRegistry.addOntologyHandler(new OWLHandler());
        }
        catch(OntologyException ex)
        {
            // Construction continues after the stack trace; if the ServiceRegistry constructor
            // itself threw, sawsdlMXRegistry stays null.
            ex.printStackTrace();
        }
    }

    @Override
    public void input(URL candidateURL)
    {
        // The candidate is added to the database before the URL is rewritten or checked for being
        // a directory, so a directory URL reaches addNewService too, as does each file inside it
        // on recursion.
        WSDLDatabase wsdlDB = serviceRegistry.getWsdlDatabase();
        DatabaseCategory root = wsdlDB.getDatabaseRoot();
        try
        {
            wsdlDB.addNewService(root, candidateURL.toURI());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            candidateURL = new URL(candidateURL.toString().replace("file://", "file:/"));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }


        //If candidateURL is a directory, run this method for all included WSDL files
        File documentFile = null;
        try {
            // new File(URI) throws IllegalArgumentException for URIs that are not hierarchical
            // file URIs, such as http URLs.
            documentFile = new File(candidateURL.toURI());
        }
        catch(java.lang.IllegalArgumentException ex)
        {
            // A null documentFile skips the directory branch, so non-file URLs go straight to
            // registerServices.
            documentFile = null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // Any other conversion failure aborts before registration.
            return;
        }
        if(documentFile!=null && documentFile.isDirectory())
        {
            // Only entries whose names end in ".wsdl" recurse, so subdirectories are entered only
            // if their names end that way too.
            for(File fileInDir:documentFile.listFiles())
            {
                try {
                    if(fileInDir.getName().endsWith(".wsdl"))
                        input(fileInDir.toURI().toURL());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            // Returning here keeps the directory URI itself out of sawsdlMXRegistry; only the
            // files inside it get registered.
            return;
        }

        try
        {
            // Registration by URI is what makes the candidate visible to the HybridMatcher built
            // in query.
            sawsdlMXRegistry.registerServices(candidateURL.toURI());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public Hashtable<URL, Vector<URL>> query(URL queryUrl) {

        // First: aggregate only around the standard scores

        WSDLDatabase wsdlDB = serviceRegistry.getWsdlDatabase();
        DatabaseCategory root = wsdlDB.getDatabaseRoot();

        File queryFile = null;
        try {
            // Unlike input, a non-file query URL is rejected here and the method returns null.
            queryFile = new File(queryUrl.toURI());
        }
        catch(java.lang.IllegalArgumentException ex)
        {
            ex.printStackTrace();
            return null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

        // If queryUrl is a directory, run this method for each file in it, so that every query
        // gets its own weighted-aggregation scores
        if(queryFile.isDirectory())
        {
            // Each file's results are keyed by its own URL, so putAll merges them without
            // collisions.
            Hashtable<URL, Vector<URL>> mergedResults = new Hashtable<>();
            for(File fileInDir:queryFile.listFiles())
            {
                try {
                    mergedResults.putAll(query(fileInDir.toURI().toURL()));
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            return mergedResults;
        }

        // The request is stored in the same database as the candidates; addNewService returns its
        // WebService for the MappingResultList.
        WebService reqService=wsdlDB.addNewService(root, queryFile.toURI());

        ArrayList<WebService> candidatesList = new ArrayList<WebService>();

        // Every service the database holds at this point becomes a candidate.
        Object[] serviceList = wsdlDB.getAllServices();
        for(int i=0; i<serviceList.length; i++)
        {
            WebService service = (WebService)serviceList[i];
            candidatesList.add(service);
        }

        MappingResultList mrl = new MappingResultList(reqService,candidatesList);
        Hashtable<String,Double> waResults = new Hashtable<>();
        // Scores are divided by the highest candidate score, e.g. scores 2, 5 and 10 become 0.2,
        // 0.5 and 1.0; starting at 0 means a list with no positive score yields 0 for all.
        double maxWAScore = 0; // For normalization
        for (int i=0;i<mrl.getMappingResultSize();i++)
            maxWAScore = Math.max(maxWAScore,mrl.getCandidateScore(i));

        for (int i=0;i<mrl.getMappingResultSize();i++)
        {
            // Candidates whose description string contains "queries" are left out of waResults,
            // though their scores still counted toward maxWAScore above.
            if (!mrl.getCandidateDocument(i).getServiceDescription().toString().contains("queries")) {
                try
                {
                    // The ternary avoids dividing by zero when no candidate scored above 0.
                    waResults.put(mrl.getCandidateDocument(i).getServiceDescription().toString(),maxWAScore > 0 ? mrl.getCandidateScore(i)/maxWAScore : 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }


        serviceRegistry.printSettings();
        try {
            // Same slash rewrite as in input, applied before the URL is converted to a File a
            // second time.
            queryUrl = new URL(queryUrl.toString().replace("file://","file:/")); // create url from file
        } catch (Exception e) {
            e.printStackTrace();
        }
        Vector<URI> queries = new Vector<>();
        queryFile = null;
        try {
            queryFile = new File(queryUrl.toURI());  // check if that file is a directory
        }
        catch(java.lang.IllegalArgumentException ex)
        {
            queryFile = null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        // A directory yields one query URI per entry with no extension filter; otherwise the
        // single query URI is used.
        if(queryFile!=null && queryFile.isDirectory())  // For each query in folder: collect the query
        {
            for(File fileInDir:queryFile.listFiles())
            {
                try {
                    queries.add(fileInDir.toURI());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        else  // If user just queried for one service do the same as above with that query.
        {
            try {
                queries.add(queryUrl.toURI());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Matches requests against sawsdlMXRegistry, using two ExtendedJaccardSimilarity measures,
        // each with its own SimpleIndex.
        IMatchingEngine matchmaker = new HybridMatcher(sawsdlMXRegistry,  // from the mx matchmaker
                        new ExtendedJaccardSimilarity(new SimpleIndex()),
                        new ExtendedJaccardSimilarity(new SimpleIndex()),
                        0.5);
        Vector<MatchingResult> ranking;
        Hashtable<URL, Vector<URL>> mergedResults = new Hashtable<>();

        for(URI queryUri:queries)  // for each query
        {
            try
            {
                // getting the Scores from the MXMatcher

                ranking = matchmaker.matchRequest(queryUri);
                // Collects one AggregatedResult per match in ranking; it is sorted after the loop.
                Vector<AggregatedResult> tmp = new Vector<>();

                // These constants are rebuilt for each query. gamma feeds rbfKernel and bias is
                // added once per result, while obj and sumAlpha enter only through magW.
                double gamma = 1.189207115002721;
                double bias = -5.033301;
                double obj = 68.658903;
                double sumAlpha =126.1344622880572;

                // alpha[i] weights the kernel value of SVs row i, so alpha needs at least as many
                // entries as SVs has rows or the loop below throws.
                double[] alpha = {13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673,
                        13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673,
                        13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673,
                        13.097673, 13.097673, 7.009319, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673,
                        13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673,
                        13.097673, 13.097673, 13.097673, 13.097673, 10.561722, 13.097673, 13.097673, 13.097673,
                        13.097673, 9.433514, 13.097673, 13.097673, 13.097673, 0.07136277, 13.097673, 13.097673,
                        13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673, 13.097673,
                        13.097673, 13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673,
                        -3.272434, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673,
                        -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673,
                        -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673,
                        -13.097673, -13.097673, -13.097673, -6.0363016, -13.097673, -13.097673, -13.097673, -13.097673,
                        -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673,
                        -13.097673, -4.669509, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673,
                        -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673, -13.097673,
                        -13.097673, -13.097673, -13.097673};

                // Each row uses the same seven-column layout as x below, with the fifth (fail)
                // flag set in every row; the last two columns line up with x[5] (similarity) and
                // x[6] (wa).
                double [][] SVs = {{0.0,0.0,0.0,0.0,1.0,0.5,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.3894799,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.49621448,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.0,0.65789473},
{0.0,0.0,0.0,0.0,1.0,0.19598371,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.3785949,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.0,0.64179105},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.36144578},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.21460192,0.39534885},
{0.0,0.0,0.0,0.0,1.0,0.45868218,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.37540796,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.31343284},
{0.0,0.0,0.0,0.0,1.0,0.0,0.55263156},
{0.0,0.0,0.0,0.0,1.0,0.0,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.49621448,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.4093381,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.3493976},
{0.0,0.0,0.0,0.0,1.0,0.35499114,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.4621769,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.0,0.36144578},
{0.0,0.0,0.0,0.0,1.0,0.3330763,0.36956522},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.36144578},
{0.0,0.0,0.0,0.0,1.0,0.0,0.6976744},
{0.0,0.0,0.0,0.0,1.0,0.0,0.6976744},
{0.0,0.0,0.0,0.0,1.0,0.0,0.65789473},
{0.0,0.0,0.0,0.0,1.0,0.0,0.65789473},
{0.0,0.0,0.0,0.0,1.0,0.5300838,0.74698794},
{0.0,0.0,0.0,0.0,1.0,0.33281928,0.36956522},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.6976744},
{0.0,0.0,0.0,0.0,1.0,0.0,0.6976744},
{0.0,0.0,0.0,0.0,1.0,0.46243393,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.02928769,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.3330763,0.36956522},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.02928769,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.5,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.6865672},
{0.0,0.0,0.0,0.0,1.0,0.48627412,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.04861666,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.60960406,0.37313432},
{0.0,0.0,0.0,0.0,1.0,0.37885195,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.37540796,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.49621448,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.02928769,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.6976744},
{0.0,0.0,0.0,0.0,1.0,0.5,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.04861666,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.3330763,0.36956522},
{0.0,0.0,0.0,0.0,1.0,0.5,0.7894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.55263156},
{0.0,0.0,0.0,0.0,1.0,0.0,0.47826087},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.5,0.7894737},
{0.0,0.0,0.0,0.0,1.0,0.21081984,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.33030003,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5660377},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5660377},
{0.0,0.0,0.0,0.0,1.0,0.21141054,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.02928769,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.45783132},
{0.0,0.0,0.0,0.0,1.0,0.3330763,0.36956522},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.013470696,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.3733697,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.39661276,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.41481212,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.6215633,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.18533099,0.0},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.43833894,0.21698113},
{0.0,0.0,0.0,0.0,1.0,0.14015312,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.017447231,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.5156359,0.4716981},
{0.0,0.0,0.0,0.0,1.0,0.39686978,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.3068198,0.6976744},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.23488997,0.0},
{0.0,0.0,0.0,0.0,1.0,0.012603749,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.52605087,0.5188679},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.016500726,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.021667473,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.35201284,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.5,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.47826087},
{0.0,0.0,0.0,0.0,1.0,0.0,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.06630447,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.7894737},
{0.0,0.0,0.0,0.0,1.0,0.3068198,0.6976744},
{0.0,0.0,0.0,0.0,1.0,0.0,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.3330763,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.40563542,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.42565635,0.47826087},
{0.0,0.0,0.0,0.0,1.0,0.010383407,0.45783132},
{0.0,0.0,0.0,0.0,1.0,0.0,0.47826087},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.16363336,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.361147,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.017169764,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.07286632,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.52605087,0.5188679},
{0.0,0.0,0.0,0.0,1.0,0.3517558,0.627907},
{0.0,0.0,0.0,0.0,1.0,0.39686978,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.15345961,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.33333334,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.39686978,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.16363336,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.39383647,0.5116279},
{0.0,0.0,0.0,0.0,1.0,0.021193584,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.015216094,0.4473684},
{0.0,0.0,0.0,0.0,1.0,0.0,0.57894737},
{0.0,0.0,0.0,0.0,1.0,0.39661276,0.57894737},
                };

                for(MatchingResult result : ranking)
                {
                    // Casting through Object compiles whatever the static types are. A result of
                    // another class throws ClassCastException, which drops this whole query in the
                    // catch at the end of the loop.
                    HybridMatchingResult res = (HybridMatchingResult)(Object)result;
                    // The lookup key is the matched service's source URI string. It must equal the
                    // description string used as the key of waResults above, otherwise the candidate gets
                    // wa = 0.
                    Double waScore = waResults.get(res.getMatchedService().getSource().toString());
                    // A candidate with no normalized aggregation score enters the feature vector
                    // with wa = 0.
                    double wa;
                    if (waScore!=null) wa=waScore;
                        else wa = 0;
                    double dv = 0;
                    // Layout: five one-hot degree-of-match flags, then the hybrid similarity, then
                    // the normalized aggregation score. For a FAIL match with similarity 0.5 and
                    // wa 0.4473684, x equals the first SVs row.
                    double[] x = {0,0,0,0,0,res.getSimilarity(),wa};
                    // 0 : Exact  1 : Plugin 2 : Subsumes 3 : Subsumedby 4 : Fail
                    if (res.getDegreeOfMatch() == HybridMatchingResult.DegreeOfMatch.EXACT)
                        x[0]=1;
                    else if (res.getDegreeOfMatch() == HybridMatchingResult.DegreeOfMatch.PLUGIN)
                        x[1]=1;
                        else if (res.getDegreeOfMatch() == HybridMatchingResult.DegreeOfMatch.SUBSUMES)
                            x[2] = 1;
                            else if (res.getDegreeOfMatch() == HybridMatchingResult.DegreeOfMatch.SUBSUMEDBY)
                                x[3] = 1;
                                else x[4] = 1;

                    // Weighted sum of kernel values over all stored rows. With x equal to the
                    // first SVs row, that row's kernel value is exp(0) = 1 and it contributes
                    // alpha[0] in full.
                    for (int i = 0; i < SVs.length; i++) {
                        double[] SV = SVs[i];
                        dv += (alpha[i] * rbfKernel(SV,x,gamma));
                    }
                    dv += bias; // so that the separation boundary is located at 0

                    // magW is the same for every result: sqrt(2 * (68.658903 + 126.1344623)) ≈
                    // sqrt(389.587) ≈ 19.738.
                    double magW = Math.sqrt(2*(obj+sumAlpha));
                    // Dividing by a positive constant rescales dv but never changes the relative
                    // order of results within a query.
                    double score = dv/magW;
                    // The result is keyed by the matched service's source URL, the same form used
                    // for the waResults lookup.
                    tmp.add(new AggregatedResult(res.getMatchedService().getSource().toURL(),score));
                }
                // The order follows AggregatedResult's natural ordering on these scores.
                Collections.sort(tmp);
                Vector<URL> mergedResult = new Vector<>();
                for (AggregatedResult res : tmp)
                    mergedResult.add(res.getMatchedService());

                // One entry per successfully matched query URI, holding candidate URLs in sorted
                // order.
                mergedResults.put(queryUri.toURL(),mergedResult);
            }
            catch(Exception ex)
            {
                // Any failure inside the loop body skips only that query, which then has no entry
                // in mergedResults.
                ex.printStackTrace();
            }
        }
        // When every query fails, the returned map is empty, not null.
        return mergedResults;
    }


    /**
     * Builds a new Vector holding the same URL references in the same order; the URL objects
     * themselves are shared, not cloned.
     */
    private Vector<URL> copyVector(Vector<URL> src)
    {
        Vector<URL> copy = new Vector<URL>();
        for(URL element:src)
        {
            copy.add(element);
        }
        return copy;
    }

    /**
     * Gaussian kernel exp(-gamma * squared distance). Example: vectors differing by 1 in one flag
     * and by 0.5 in another give squaredNorm 1.25, so with gamma 1.1892 the result is exp(-1.4865)
     * ≈ 0.226; equal vectors give 1.
     */
    private static double rbfKernel (double[] xi, double[] xj, double gamma)
    {
        double squaredNorm=0;
        // The loop runs over xi's length, so xj must be at least as long as xi; in query both have
        // seven entries.
        for(int i=0; i<xi.length; ++i) squaredNorm += (xi[i]-xj[i])*(xi[i]-xj[i]);
        return Math.exp(- gamma * squaredNorm);
    }

}
