package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * a class which stores statistical information (recall/precision) for the
 * questions in the test dataset resulting from matching procedures.
 */

public class StatisticsObject {

  private static Logger logger = Logger.getLogger(StatisticsObject.class);

  /**
   * the 21 standard recall levels: 0%, 5%,..., 100%
   */
  public static double[] stdRecallLevels = { 0.0, 0.05, 0.1, 0.15, 0.2, 0.25,
      0.3, 0.35, 0.4, 0.45, 0.5, 0.55, 0.6, 0.65, 0.7, 0.75, 0.8, 0.85, 0.9,
      0.95, 1.0 };

  /**
   * Must equal stdRecallLevels.length. Every per-level array is sized with it and indexed in step
   * with stdRecallLevels.
   */
  public static int numStdRecallLevels = 21;

  /**
   * the employed matchmaking strategy
   */
  private String strategy;

  /**
   * the associated query
   */
  private String query;

  /**
   * services, similarities and answerFromRelevanceSet run in parallel. Index i holds the result at
   * rank i+1, and answerFromRelevanceSet holds "Yes" or "No" for it.
   */
  private Vector<String> services;

  private Vector<Double> similarities;

  private Vector<String> answerFromRelevanceSet;

  /**
   * stores the interpolated precision for all standard recall levels.
   * Interpolation is applied iff a P,R point that corresponds to a certain std
   * recall level does not exist. In this case, the max P, R point that occurs
   * between the two neighbouring std recall levels is selected.
   */
  private double[] intPR = new double[numStdRecallLevels];

  /**
   * stores the number of retrieved relevant documents for each std recall level.
   * The array is indexed with the std recall levels as in stdRecallLevels
   * These numbers are employed only in the micro-average evaluation
   */
  private double[] retrievedRelevantDocs = new double[numStdRecallLevels];

  /**
   * stores the number of retrieved documents for each std recall level.
   * The array is indexed with the std recall levels as in stdRecallLevels
   * These numbers are employed only in the micro-average evaluation
   */
  private double[] retrievedDocs = new double[numStdRecallLevels];

  /**
   * stores the number of relevant documents
   * These numbers are employed only in the micro-average evaluation
   */
  private double relevantDocs;

  /**
   * the precision value corresponding to the retrieval of a number of documents
   * that is equal to the number of relevant documents as given by the external
   * relevance set
   */
  private double rPrecision;

  /**
   * the average precision value
   */
  public double averageP = 0.0;

  /**
   * 
   * @param strategy the employed matchmaking strategy
   * @param results the ranked services for a single query
   * @param relevanceSet the relevance set the results are judged against
   */
  public StatisticsObject(String strategy,
      Hashtable<String, Vector<Pair>> results, SAWSDLRelevanceSet relevanceSet) {
    // correct counts relevant hits so far and totalNum is the current rank. pa sums the precision
    // taken at each relevant hit.
    int correct = 0;
    double pa = 0.0;
    int totalNum = 0;

    services = new Vector<String>();
    similarities = new Vector<Double>();
    answerFromRelevanceSet = new Vector<String>();

    this.strategy = strategy;

    // Only a table holding exactly one query is processed. Any other size returns here, so query
    // stays null and computeStatistics never runs, leaving intPR, the counts and averageP at zero.
    if (results.keySet().size() != 1) {
      logger.error("Results table has more than one entry");
      return;
    }
    Set<Map.Entry<String, Vector<Pair>>> set = results.entrySet();
    Iterator<Map.Entry<String, Vector<Pair>>> it = set.iterator();
    while (it.hasNext()) {
      Map.Entry<String, Vector<Pair>> entry = it.next();
      System.out.println(entry.getValue().size());
      this.query = entry.getKey();
      Iterator<Pair> results_it = entry.getValue().iterator();
      while (results_it.hasNext()) {
        Pair p = results_it.next();
        totalNum++;
        services.add(p.getKey());
        similarities.add(p.getValue());
        if (p == null || p.getKey() == null) {
        	System.out.println(totalNum);
        }
        // Both branches append to answerFromRelevanceSet, which keeps it aligned with services.
        if (relevanceSet.relevanceSetContainsID(query.toString(), p.getKey())) {
          answerFromRelevanceSet.add("Yes");
          correct++;
          // The precision at this hit is added. Example: hits at ranks 1 and 3 add 1/1 and 2/3, so
          // pa = 1.667.
          pa += (double) correct / totalNum;
        } else
          answerFromRelevanceSet.add("No");
      }
      // This divides by the size of the relevance set, so unretrieved relevant services count as
      // zero. Hits at ranks 1 and 3 with 2 relevant services give 1.667 / 2 = 0.833. With no hit
      // the result is 0.0.
      this.averageP = pa / relevanceSet.relevanceSetSize(query.toString());
    }

    // Must be set before computeStatistics, which divides recall and R-precision by it.
    relevantDocs = relevanceSet.relevanceSetSize(query.toString());
    logger.debug("#Relevant docs = " + relevantDocs);
    System.out.println(query + ": " + averageP);
    // Relies on answerFromRelevanceSet and relevantDocs being filled above.
    computeStatistics();

  }

  /**
   * Computes average recall/precision pairs over a number of
   * StatisticsObjects.
   * 
   * Macro average means that the StatisticsObjects are evaluated first 
   * for each recall level by computing the mean precision value and then
   * by using these values to generate the recall-precision graph for the whole 
   * set of StatisticsObjects
   *    
   * @param statistics
   * @param out
   */
  public static void writeMacroAverage(Vector<StatisticsObject> statistics,
      PrintStream out) {

    //rows indexed by the std recall levels, columns by the queries
    double[][] precision = new double[numStdRecallLevels][statistics.size()];

    //rows indexed by the std recall levels, columns by the queries
    double[][] recall = new double[numStdRecallLevels][statistics.size()];
    double ap=0.0;
    int index = 0;

    // Each object fills one column, in the vector's iteration order.
    Iterator<StatisticsObject> it = statistics.iterator();
    while (it.hasNext()) {
      StatisticsObject info = it.next();
      // getPrecision returns the interpolated array and getRecall returns stdRecallLevels itself,
      // so the averaged recall column equals the standard levels.
      double[] pr = info.getPrecision();
      double[] re = info.getRecall();

      for (int level = 0; level < pr.length; level++) {
        precision[level][index] = pr[level];
        recall[level][index] = re[level];
      }
      index++;
      ap+=info.averageP;
    }

    double[] avgPrecision = new double[numStdRecallLevels];
    double[] avgRecall = new double[numStdRecallLevels];

    for (int level = 0; level < numStdRecallLevels; level++) {
      double sum1 = 0.0;
      double sum2 = 0.0;
      for (int query = 0; query < statistics.size(); query++) {
        sum1 = sum1 + precision[level][query];
        sum2 = sum2 + recall[level][query];
      }
      // An empty vector gives 0.0 / 0 here, so every average is NaN.
      avgPrecision[level] = sum1 / statistics.size();
      avgRecall[level] = sum2 / statistics.size();
    }

    out.print("#recall\tprecision\n-----------------\n");
    for (int i = 0; i < avgRecall.length; i++) {
      out.print(avgRecall[i] + "\t" + avgPrecision[i] + "\n");
    }
    out.println("# Average precision");
    // Mean of averageP over all objects. One query whose averageP is NaN makes this NaN too.
    out.print(ap/statistics.size());
  }

  /**
   * Same averaging as the PrintStream version, but without the average precision line. Write
   * errors are printed and swallowed, and the writer is neither flushed nor closed here.
   */
  public static void writeMacroAverage(Vector<StatisticsObject> statistics,
      BufferedWriter out) {

    //rows indexed by the std recall levels, columns by the queries
    double[][] precision = new double[numStdRecallLevels][statistics.size()];

    //rows indexed by the std recall levels, columns by the queries
    double[][] recall = new double[numStdRecallLevels][statistics.size()];

    int index = 0;

    Iterator<StatisticsObject> it = statistics.iterator();
    while (it.hasNext()) {
      StatisticsObject info = it.next();
      double[] pr = info.getPrecision();
      double[] re = info.getRecall();

      for (int level = 0; level < pr.length; level++) {
        precision[level][index] = pr[level];
        recall[level][index] = re[level];
      }
      index++;
    }

    double[] avgPrecision = new double[numStdRecallLevels];
    double[] avgRecall = new double[numStdRecallLevels];

    for (int level = 0; level < numStdRecallLevels; level++) {
      double sum1 = 0.0;
      double sum2 = 0.0;
      for (int query = 0; query < statistics.size(); query++) {
        sum1 = sum1 + precision[level][query];
        sum2 = sum2 + recall[level][query];
      }
      avgPrecision[level] = sum1 / statistics.size();
      avgRecall[level] = sum2 / statistics.size();
    }

    try {
      out.write("#recall\tprecision\n");
      for (int i = 0; i < avgRecall.length; i++)
        out.write(avgRecall[i] + "\t" + avgPrecision[i] + "\n");

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Computes average recall/precision pairs over a number of
   * StatisticsObjects.
   * 
   * Micro average means that the recall/precision graph is generated for the
   * whole set of StatisticsObjects
   *    
   * @param statistics
   * @param out
   */

  public static void writeMicroAverage(Vector<StatisticsObject> statistics,
      PrintStream out) {

    double[] avgPrecision = new double[numStdRecallLevels];
    double[] avgRecall = new double[numStdRecallLevels];
    double sumRetrievedRelevantDocs;
    double sumRetrievedDocs;
    double sumRelevantDocs;

    // Counts are pooled over all queries before dividing, so queries with more retrieved documents
    // weigh more. Example at one level: 2 of 4 and 3 of 10 give precision 5/14 = 0.357.
    for (int level = 0; level < stdRecallLevels.length; level++) {
      sumRetrievedRelevantDocs = 0.0;
      sumRetrievedDocs = 0.0;
      sumRelevantDocs = 0.0;
      Iterator<StatisticsObject> it = statistics.iterator();
      while (it.hasNext()) {
        StatisticsObject info = it.next();
        sumRetrievedRelevantDocs += info.getRetrievedRelevantDocs(level);
        sumRetrievedDocs += info.getRetrievedDocs(level);
        // The relevant total is the same at every level, but it is rebuilt inside each level's
        // loop.
        sumRelevantDocs += info.getRelevantDocs();
      }
      // If every query has zero retrieved documents at this level, the result is NaN.
      avgPrecision[level] = sumRetrievedRelevantDocs / sumRetrievedDocs;
      avgRecall[level] = sumRetrievedRelevantDocs / sumRelevantDocs;
    }

    out.print("#recall\tprecision\n+++++++++++++++++++++\n");
    for (int i = 0; i < avgRecall.length; i++) {
      out.print(avgRecall[i] + "\t" + avgPrecision[i] + "\n");
    }
  }

  /**
   * Same pooling as the PrintStream version. Write errors are printed and swallowed.
   */
  public static void writeMicroAverage(Vector<StatisticsObject> statistics,
      BufferedWriter out) {

    double[] avgPrecision = new double[numStdRecallLevels];
    double[] avgRecall = new double[numStdRecallLevels];
    double sumRetrievedRelevantDocs;
    double sumRetrievedDocs;
    double sumRelevantDocs;

    for (int level = 0; level < stdRecallLevels.length; level++) {
      sumRetrievedRelevantDocs = 0.0;
      sumRetrievedDocs = 0.0;
      sumRelevantDocs = 0.0;
      Iterator<StatisticsObject> it = statistics.iterator();
      while (it.hasNext()) {
        StatisticsObject info = it.next();
        sumRetrievedRelevantDocs += info.getRetrievedRelevantDocs(level);
        sumRetrievedDocs += info.getRetrievedDocs(level);
        sumRelevantDocs += info.getRelevantDocs();
      }
      avgPrecision[level] = sumRetrievedRelevantDocs / sumRetrievedDocs;
      avgRecall[level] = sumRetrievedRelevantDocs / sumRelevantDocs;
    }

    try {
      out.write("#recall\tprecision\n");
      for (int i = 0; i < avgRecall.length; i++)
        out.write(avgRecall[i] + "\t" + avgPrecision[i] + "\n");

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * the string representation of this object consists of the associated query
   * and this strategy's name
   */
  @Override
  public String toString() {
    String str = "";

    str += query + "\n" + strategy + "\n";

    return str;
  }

  public void writeStatistics(PrintStream out) {
    out.print("#recall\tprecision\n");
    for (int i = 0; i < stdRecallLevels.length; i++) {
      out.print(stdRecallLevels[i] + "\t" + intPR[i] + "\n");
    }
  }

  public void writeStatistics(BufferedWriter out) {
    try {
      out.write("#recall\tprecision\n");
      for (int i = 0; i < stdRecallLevels.length; i++) {
        out.write(stdRecallLevels[i] + "\t" + intPR[i] + "\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Number of retrieved and relevant documents at a standard recall level
   * 
   * @param level standard recall level
   * @return Number of retrieved and relevant documents at the standard recall level
   */
  public double getRetrievedRelevantDocs(int level) {
    return retrievedRelevantDocs[level];
  }

  /**
   * Number of retrieved documents at a standard recall level
   * 
   * @param level standard recall level
   * @return Number of retrieved documents at the standard recall level
   */

  public double getRetrievedDocs(int level) {
    return retrievedDocs[level];
  }

  /**
   * Number of relevant documents
   * 
   * @return Number of relevant documents
   */
  public double getRelevantDocs() {
    return relevantDocs;
  }

  /**
   * Returns the shared static array, so writing into it changes the levels for every instance.
   */
  public double[] getRecall() {
    return stdRecallLevels;
  }

  /**
   * Returns the internal array, not a copy.
   */
  public double[] getPrecision() {
    return intPR;
  }

  public double getRPrecision() {
    return rPrecision;
  }

  /**
   * PR pairs at every relevant hit of the ranking, then interpolated to the
   * std recall levels
   */
  private void computeStatistics() {
    Vector<Double> precision = new Vector<Double>();
    Vector<Double> recall = new Vector<Double>();
    Vector<Double> retrievedRelevant = new Vector<Double>();
    Vector<Double> retrieved = new Vector<Double>();

    // Only retrievedRelevantDocs needs a start value, because pr, re and retrievedDocs are
    // assigned before each use. These locals shadow the fields of the same names.
    double pr, re, retrievedDocs, retrievedRelevantDocs = 0.0;
    int N = similarities.size();
    for (int i = 0; i < N; i++) {
      // A PR point is recorded only at relevant ranks. The four vectors therefore stay the same
      // length, and recall never decreases along them.
      if (answerFromRelevanceSet.get(i).equals("Yes")) {
        retrievedRelevantDocs++;
        retrievedRelevant.add(retrievedRelevantDocs);
        retrievedDocs = i + 1;
        retrieved.add(retrievedDocs);
        // Example: the third relevant hit at rank 5, with 6 relevant docs, gives precision 3/5 =
        // 0.6 and recall 3/6 = 0.5.
        pr = retrievedRelevantDocs / retrievedDocs;
        re = retrievedRelevantDocs / relevantDocs;
        precision.add(pr);
        recall.add(re);

        logger.debug("#Retrieved docs = " + retrievedDocs);
        logger.debug("#RetrievedRelevant docs = " + retrievedRelevantDocs);
        logger.debug("Precision = " + pr);
        logger.debug("Recall = " + re);
      }
      // R-precision is the number of relevant hits in the top R ranks divided by R, where R =
      // relevantDocs. If the ranking is shorter than R, rPrecision keeps its default of 0.0.
      if (i + 1 == relevantDocs)
        rPrecision = retrievedRelevantDocs / relevantDocs;
    }
    // Raw points are always printed to System.out, whatever the log level.
    Recall_Precision(recall, precision, System.out);

    interpolatePR(precision, recall, retrievedRelevant, retrieved);
  }

  /**
   * Fills intPR, retrievedRelevantDocs and retrievedDocs per standard level from the raw PR
   * points. All four vectors must be index-aligned.
   */
  private void interpolatePR(Vector<Double> precision, Vector<Double> recall,
      Vector<Double> retRelDocs, Vector<Double> retDocs) {
    //initialize intPR;
    for (int i = 0; i < intPR.length; i++)
      intPR[i] = -1.0;

    //evaluate each of the 20 intervals
    for (int i = 0; i < stdRecallLevels.length - 1; i++) {

      // compute the borders of the recall intervals
      double rj = stdRecallLevels[i];
      // The interval is closed at both ends, so a point lying on a standard level counts in both
      // neighbouring intervals. The result goes to the lower level i, so this loop never sets the
      // last level.
      double rj1 = stdRecallLevels[i + 1];
      logger.debug("Std recall level intervall " + rj + " <---> " + rj1);

      // find the recall values that are found inside an interval
      // find below the max  precision value corresponding to these recall values for this interval
      Vector<Integer> sLevels = new Vector<Integer>();
      String sLevelsStr = "";
      for (int k = 0; k < recall.size(); k++) {
        double sLevel = recall.get(k);
        if (sLevel >= rj && sLevel <= rj1) {
          sLevels.add(k);
          sLevelsStr += sLevel + " ";
        }
      }
      logger.debug("Simple levels in intevall " + sLevelsStr);
      // -1 marks an interval without any point. Using >= makes a tie pick the later point, which
      // is the one with more retrieved documents.
      double max = -1.0;
      for (int sLevel : sLevels)
        if (precision.get(sLevel) >= max) {
          max = precision.get(sLevel);
          retrievedRelevantDocs[i] = retRelDocs.get(sLevel);
          retrievedDocs[i] = retDocs.get(sLevel);
        }
      logger.debug("Maximum known precision at simple levels " + max);
      // The raise step runs right to left, so each level takes the maximum of all higher levels.
      // The later passes run left to right. The fill step then copies forward, so
      // runs of -1 take the last known value. With no relevant hit at all, every level stays -1.
      // Zero counts likewise mean "no point" and are filled from the left.
      intPR[i] = max;
    }

    //raise a level's precision to that of the next level if the latter is higher
    for (int i = intPR.length - 2; i >= 0; i--)
      if (intPR[i] < intPR[i + 1])
        intPR[i] = intPR[i + 1];

    //replace the remaining -1 values with the preceding level's precision
    for (int i = 0; i < intPR.length - 1; i++)
      if (intPR[i + 1] == -1.0)
        intPR[i + 1] = intPR[i];

    //adjust the number of retrieved relevant docs
    //it is synchronized with the intPR[] array
    for (int i = 0; i < retrievedRelevantDocs.length - 1; i++)
      if (retrievedRelevantDocs[i] < retrievedRelevantDocs[i + 1])
        retrievedRelevantDocs[i] = retrievedRelevantDocs[i + 1];

    //adjust the number of retrieved docs
    //it is synchronized with the intPR[] array index wise
    for (int i = 0; i < retrievedDocs.length - 1; i++)
      if (retrievedDocs[i] < retrievedDocs[i + 1])
        retrievedDocs[i] = retrievedDocs[i + 1];

    //fill the zero entries in the retrievedRelevantDocs array from the preceding level
    for (int i = 0; i < retrievedRelevantDocs.length - 1; i++)
      if (retrievedRelevantDocs[i + 1] == 0.0)
        retrievedRelevantDocs[i + 1] = retrievedRelevantDocs[i];

    //fill the zero entries in the retrievedDocs array from the preceding level
    for (int i = 0; i < retrievedDocs.length - 1; i++)
      if (retrievedDocs[i + 1] == 0.0)
        retrievedDocs[i + 1] = retrievedDocs[i];

    // The debug dump goes to System.out, not to the logger.
    if (logger.isDebugEnabled()) {
      for (double pr : precision)
        System.out.print(pr + " ");
      System.out.println();
      for (double re : recall)
        System.out.print(re + " ");
      System.out.println();
      for (int i = 0; i < intPR.length; i++)
        System.out.print(intPR[i] + " ");
      System.out.println();
      for (int i = 0; i < stdRecallLevels.length; i++)
        System.out.print(stdRecallLevels[i] + " ");
      System.out.println();
      for (int i = 0; i < retrievedRelevantDocs.length; i++)
        System.out.print(retrievedRelevantDocs[i] + " ");
      System.out.println();
      for (int i = 0; i < retrievedDocs.length; i++)
        System.out.print(retrievedDocs[i] + " ");
      System.out.println();
    }
  }

  /**
   * precision needs at least as many elements as recall. Pairs are printed in index order.
   */
  public void Recall_Precision(Vector<Double> recall,
      Vector<Double> precision, PrintStream out) {
    Iterator<Double> recIt = recall.iterator();
    Iterator<Double> preIt = precision.iterator();
    out.print("#recall\tprecision\n");
    while (recIt.hasNext()) {
      out.println(recIt.next().toString() + "\t" + preIt.next().toString());
    }
  }
}
