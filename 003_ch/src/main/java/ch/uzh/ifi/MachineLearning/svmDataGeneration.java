/*
 * Turns stored matching scores of several strategies into labelled feature files for training and
 * testing an SVM. The constructor lists the strategy directories under path and loads the
 * relevance sets. generateDataModel then reads each strategy's per-query score files through
 * readFile into datamodel. Only after that can one of the four generators write lines of the form
 * label 1:s1 2:s2 ..., one per query and service pair. Feature i is the score of the i-th picked
 * strategy, and the label says whether the service is in the query's relevance set. The generators
 * differ in label values, in how rows are split between files and in how relevant and non-relevant
 * rows are balanced.
 */
package ch.uzh.ifi.MachineLearning;

import BeldeNor.PostProcessing;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.SAWSDLRelevanceSet;
import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public class svmDataGeneration {

    // strategy names, one per directory under path
    public String[] strategies = null;

    // train file name
    public String trainFile = null;

    // test file name
    public String testFile = null;

    // matching results
    public Hashtable<String, Hashtable<String, Hashtable<String, Double>>> datamodel = null;

    // matching similarity location generated before
    private String path = "testcollections/sawsdl-tc1/similarity/";

    // model data files
    private String modelpath = "data/modeldata/";

    // relevanceset
    private String relevanceFile = "file://"
            + Utils.userDir
            + Utils.separator
            + "testcollections"
            + Utils.separator
            + "sawsdl-tc1"
            + Utils.separator
            + "relevance_sets";
    /**
     * Loaded once in the constructor from relevanceFile. It labels every row, and the two sampling
     * generators also take relevant-set sizes from it.
     */
    public SAWSDLRelevanceSet relevanceSet = null;

    /**
     * 
     * @param trainFile
     *            train file name
     * @param testFile
     *            test file name
     */
    public svmDataGeneration(String trainFile, String testFile) {
        // initialization of the program
        File strategyFile = new File(this.path);
        // strategies is filled only if path is a directory; otherwise it stays null. listFiles
        // gives no fixed order; the features follow the strategies that the generators pick.
        if (strategyFile.isDirectory()) {
            File[] files = strategyFile.listFiles();
            this.strategies = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                this.strategies[i] = files[i].getName();
            }
        }

        this.trainFile = trainFile;
        this.testFile = testFile;

        URL relevanceURL = null;
        try {
            relevanceURL = new URL(relevanceFile);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.relevanceSet = new SAWSDLRelevanceSet(relevanceURL);
    }

    /**
     * 
     * @param testQuery
     *            query used for test data, also part of the file names
     * @param pickStrategies
     *            strategies used as features
     */
    public void GenerateTrainData(String testQuery, String[] pickStrategies) {
        // Both file names get the test query appended: with trainFile NESemanticIO, testFile test1
        // and query q1, rows go to data/modeldata/NESemanticIO_q1 and data/modeldata/test1_q1.
        // Opening a PrintWriter on a File creates or empties it, so an earlier file of the same
        // name is overwritten.
        File train = new File(this.modelpath + this.trainFile + "_" + testQuery);
        File test = new File(this.modelpath + this.testFile + "_" + testQuery);

        PrintWriter trainwriter = null;
        PrintWriter testwriter = null;
        Set<String> serviceSet = null;
        try {
            trainwriter = new PrintWriter(train);
            testwriter = new PrintWriter(test);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If only the test file fails to open, the train writer already opened is closed
            // before returning, which leaves the train file empty.
            if (trainwriter != null) {
                trainwriter.close();
            }
            return;
        }

        // if the datamodel has been generated
        if (this.datamodel != null) {
            // Query names come from the first picked strategy, which must be a key of datamodel.
            // Every other picked strategy is looked up by the same query names, so each must hold
            // them too.
            Set<String> querySet = this.datamodel.get(pickStrategies[0])
                    .keySet();

            for (String query : querySet) {
                // The service list is taken from the first query only and reused for every query.
                // Each query must therefore have a score for each of these services in each picked
                // strategy; a missing score gives null and toString throws.
                if (serviceSet == null) {
                    serviceSet = this.datamodel.get(pickStrategies[0]).get(
                            query).keySet();
                }

                String vector;
                // one query for test
                if (query.equals(testQuery)) {

                    for (String ser : serviceSet) {
                        vector = "";
                        if (this.relevanceSet.relevanceSetContainsID(query, ser)) {
                            vector += "1";
                        } else {
                            vector += "0";
                        }

                        // Feature i is the score of pickStrategies[i].
                        for (int i = 0; i < pickStrategies.length; i++) {
                            vector += (" " + (i + 1) + ":" + this.datamodel.get(
                                    pickStrategies[i]).get(query).get(ser)
                                    .toString());
                        }

                        // With two picked strategies scoring 0.8 and 0.3, a relevant service gives
                        // the line "1 1:0.8 2:0.3".
                        testwriter.println(vector);
                        testwriter.flush();
                    }
                } else {
                    // Same row layout as the test branch, written to the train file.
                    for (String ser : serviceSet) {
                        vector = "";
                        if (this.relevanceSet.relevanceSetContainsID(query, ser)) {
                            vector += "1";
                        } else {
                            vector += "0";
                        }

                        for (int i = 0; i < pickStrategies.length; i++) {
                            vector += (" " + (i + 1) + ":" + this.datamodel.get(
                                    pickStrategies[i]).get(query).get(ser)
                                    .toString());
                        }

                        trainwriter.println(vector);
                        testwriter.flush();
                    }
                }

            }
        } else {
            // Without a data model both files are still created, left empty and closed below.
            System.out
                    .println("Please generate data model first");
        }
        testwriter.close();
        trainwriter.close();

    }

    /**
     * 
     * @param testQuery
     *            name of the generated train file
     * @param pickStrategies
     *            strategies used as features
     */
    public void GenerateTrainDataNew(String testQuery, String[] pickStrategies) {
        // A single file named testQuery under modelpath receives the rows of every query; no query
        // is held out. Its preconditions on datamodel, the first picked strategy and the shared
        // service list are the same as in GenerateTrainData.
        File train = new File(this.modelpath + testQuery);

        PrintWriter trainwriter = null;
        Set<String> serviceSet = null;
        try {
            trainwriter = new PrintWriter(train);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // if the datamodel has been generated
        if (this.datamodel != null) {
            Set<String> querySet = this.datamodel.get(pickStrategies[0])
                    .keySet();

            for (String query : querySet) {
                if (serviceSet == null) {
                    serviceSet = this.datamodel.get(pickStrategies[0]).get(
                            query).keySet();
                }

                String vector;

                // One row per query and service, so 10 queries over 30 services give 300 lines.
                for (String ser : serviceSet) {
                    vector = "";
                    if (this.relevanceSet.relevanceSetContainsID(query, ser)) {
                        vector += "1";
                    } else {
                        // Non-relevant rows are labelled -1 here instead of 0, as in "-1 1:0.2
                        // 2:0.1".
                        vector += "-1";
                    }

                    for (int i = 0; i < pickStrategies.length; i++) {
                        vector += (" " + (i + 1) + ":" + this.datamodel.get(
                                pickStrategies[i]).get(query).get(ser)
                                .toString());
                    }
                    trainwriter.println(vector);
                }
            }
        } else {
            System.out
                    .println("Please generate data model first");
        }
        trainwriter.close();
    }

    /**
     * 
     * @param range
     *            range of data
     * @param number
     *            need to select
     * @return -- a set of selected number of records index
     */
    public Set<Integer> generateRandom(int range, int number) {
        // Draws number indexes in [0, range) with replacement, and the set drops repeats, so it
        // can hold fewer than number values. For example, range 5 and number 3 drawing 4, 1, 4
        // gives {1, 4}. range must be positive or nextInt throws IllegalArgumentException. A
        // number of 0 or less gives an empty set, and an unseeded Random makes the picks differ
        // between runs.
        Set<Integer> results = new HashSet<Integer>();

        Random randomGenerator = new Random();
        for (int i = 0; i < number; ++i) {
            int num = randomGenerator.nextInt(range);
            results.add(new Integer(num));
        }
        return results;
    }

    /**
     * 
     * @param testQuery
     *            name of the generated train file
     * @param pickStrategies
     *            strategies used as features
     */
    public void GenerateTrainDataOverSampling(String testQuery,
            String[] pickStrategies) {
        // Writes to one file named testQuery under modelpath, with the same preconditions on
        // datamodel and the service list as the other generators.
        File train = new File(this.modelpath + testQuery);

        PrintWriter trainwriter = null;
        Set<String> serviceSet = null;
        try {
            trainwriter = new PrintWriter(train);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // if the datamodel has been generated
        if (this.datamodel != null) {
            Set<String> querySet = this.datamodel.get(pickStrategies[0])
                    .keySet();

            for (String query : querySet) {
                Vector<String> nonrelevanceSet = new Vector<String>();
                if (serviceSet == null) {
                    serviceSet = this.datamodel.get(pickStrategies[0]).get(
                            query).keySet();
                }

                String vector;

                // oversampling
                for (String ser : serviceSet) {
                    vector = "";
                    if (this.relevanceSet.relevanceSetContainsID(query, ser)) {
                        // the replication factor

                        int times = (serviceSet.size() - this.relevanceSet
                                .relevanceSetSize(query))
                                / this.relevanceSet.relevanceSetSize(query);

                        // Each relevant row is written times + 1 times, where times is (services -
                        // relevant) / relevant in integer division. With 20 services and 4
                        // relevant ones, times is 16 / 4 = 4, so each relevant row is written 5
                        // times: 20 positive rows against 16 negative ones.
                        for (int j = 0; j < times + 1; j++) {
                            vector = "";
                            vector += "1";
                            for (int i = 0; i < pickStrategies.length; i++) {
                                vector += (" " + (i + 1) + ":" + this.datamodel
                                        .get(pickStrategies[i]).get(query)
                                        .get(ser).toString());
                            }
                            trainwriter.println(vector);
                        }
                    } else {
                        // Non-relevant rows are written once each, labelled -1.
                        vector += "-1";
                        for (int i = 0; i < pickStrategies.length; i++) {
                            vector += (" " + (i + 1) + ":" + this.datamodel
                                    .get(pickStrategies[i]).get(query)
                                    .get(ser.toString()));
                        }
                        trainwriter.println(vector);
                        nonrelevanceSet.add(ser);
                    }
                }

            }
        } else {
            System.out
                    .println("Please generate data model first");
        }
        trainwriter.close();
    }

    /**
     * 
     * @param testQuery
     *            name of the generated train file
     * @param pickStrategies
     *            strategies used as features
     */
    public void GenerateTrainDataSampling(String testQuery,
            String[] pickStrategies) {
        File train = new File(this.modelpath + testQuery);

        PrintWriter trainwriter = null;
        Set<String> serviceSet = null;
        try {
            trainwriter = new PrintWriter(train);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // if the datamodel has been generated
        if (this.datamodel != null) {
            Set<String> querySet = this.datamodel.get(pickStrategies[0])
                    .keySet();

            for (String query : querySet) {
                Vector<String> nonrelevanceSet = new Vector<String>();
                if (serviceSet == null) {
                    serviceSet = this.datamodel.get(pickStrategies[0]).get(
                            query).keySet();
                }

                String vector;

                // undersampling
                // generate relevance set
                for (String ser : serviceSet) {
                    vector = "";
                    // Every relevant row is kept, labelled 1. Non-relevant services are only
                    // collected, in service-set iteration order, for the random pick below.
                    if (this.relevanceSet.relevanceSetContainsID(query, ser)) {
                        vector += "1";
                        for (int i = 0; i < pickStrategies.length; i++) {
                            vector += (" " + (i + 1) + ":" + this.datamodel
                                    .get(pickStrategies[i]).get(query)
                                    .get(ser).toString());
                        }
                        trainwriter.println(vector);
                    } else {
                        nonrelevanceSet.add(ser);
                    }
                }

                // randomly select
                Set<Integer> selected = this.generateRandom(nonrelevanceSet
                        .size(),
                        this.relevanceSet.relevanceSetsIDs.get(query).size());
                // As many non-relevant indexes are drawn as the query has relevant IDs, so
                // negatives are cut down to at most that count. With 3 relevant among 13 services,
                // 3 indexes are drawn from 0..9, and a repeated draw leaves only 2 negative rows.
                // The query needs an entry in relevanceSetsIDs and at least one non-relevant
                // service, or generateRandom gets range 0 and throws.
                for (int index : selected) {
                    vector = "";
                    // Negatives here are labelled 0, unlike the -1 of the oversampling and plain
                    // new generators.
                    vector += "0";
                    for (int i = 0; i < pickStrategies.length; i++) {
                        vector += (" " + (i + 1) + ":" + this.datamodel.get(
                                pickStrategies[i]).get(query).get(
                                nonrelevanceSet.get(index)).toString());
                    }
                    trainwriter.println(vector);
                }

            }
        } else {
            System.out
                    .println("Please generate data model first");
        }
        trainwriter.close();
    }

    /**
     * Each call rebuilds datamodel from scratch. It needs strategies from the constructor; if path
     * was not a directory, strategies is null and the loop fails. Every file in a strategy
     * directory becomes one query, and a strategy entry that is not a directory still gets an
     * empty map.
     */
    public void generateDataModel() {
        this.datamodel = new Hashtable<String, Hashtable<String, Hashtable<String, Double>>>();
        String strategyName;

        for (int i = 0; i < this.strategies.length; i++) {
            strategyName = this.strategies[i];
            Hashtable<String, Hashtable<String, Double>> results = new Hashtable<String, Hashtable<String, Double>>();

            File strategyFile = new File(this.path + strategyName);
            if (strategyFile.isDirectory()) {
                File[] queryFiles = strategyFile.listFiles();

                for (int j = 0; j < queryFiles.length; j++) {
                    File query = queryFiles[j];

                    Hashtable<String, Double> matchResult = new Hashtable<String, Double>();
                    this.readFile(matchResult, query);

                    String queryName = query.getName();
                    // The query key is the file name minus its last four characters, so q1.txt is
                    // stored as q1; a name shorter than four characters makes substring throw.
                    results.put(queryName.substring(0, queryName.length() - 4),
                            matchResult);
                }
            }

            this.datamodel.put(strategyName, results);
        }
    }

    /**
     * Each line is split at its first colon into service name and score, so svc.wsdl:0.75 puts
     * svc.wsdl -> 0.75, and a repeated service name keeps its last score. A line without a colon
     * makes substring throw, and a non-numeric score throws NumberFormatException. Neither is
     * caught here, but the finally still closes the reader. A missing file is printed and leaves
     * result unchanged.
     */
    public void readFile(Hashtable<String, Double> result, File file) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            String servicename;
            Double value;
            int index;
            try {
                while ((line = reader.readLine()) != null) {
                    index = line.indexOf(":");
                    servicename = line.substring(0, index);
                    value = new Double(line.substring(index + 1));
                    result.put(servicename, value);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                PostProcessing.close(reader);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the model with train name NESemanticIO and test name test1, then writes an
     * oversampled training file data/modeldata/NESemanticIO.
     */
    public static void main(String[] args) {
        svmDataGeneration dataGeneration = new svmDataGeneration("NESemanticIO",
                "test1");

        dataGeneration.generateDataModel();
        // Feature numbers follow this order, XingStrategy as 1 up to SemanticOutputStrategy as 4.
        // Each name must be a directory under path, since it is looked up in datamodel.
        String[] pickStrategies = new String[] {"XingStrategy" ,
             "EidtDistanceTfidfSchemaStrategy",
             "SemanticInputStrategy",
             "SemanticOutputStrategy"};

        // List existing queries
        File queries = new File(
                "testcollections/sawsdl-tc1/queries/sawsdl");

        String[] querynames = null;

        dataGeneration.GenerateTrainDataOverSampling("NESemanticIO",
                pickStrategies);

    }

}
