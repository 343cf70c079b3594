/*
 * Loads a binary relevance set from an XML test collection by running an XQuery through Saxon and
 * building a table that maps each request ID to the offer IDs rated relevant. The constructor
 * fills relevanceSetsIDs once. relevanceSetContainsID and relevanceSetSize later reduce incoming
 * file names with postProcessFileName and look the result up in that table, so the reduced names
 * must match the IDs split out of the XML.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

import de.dfki.sme2.TestCollection;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.saxon.Configuration;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.XPathException;

/**
 * A class that is responsible for capturing and preprocessing the JGD50SAWSDL relevance set.
 */
public class Track3RelevanceSet extends SAWSDLRelevanceSet {
  private String NL = System.getProperty("line.separator");

  private String track3RelevanceFile = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "JGD50-SAWSDL" +
  Utils.separator + "JGD50SAWSDL.xml";

  /**
   * stores the IDs of the relevant services per query
   */
  public Hashtable<String, Vector<String>> relevanceSetsIDs = new Hashtable<String, Vector<String>>();

  /**
   * The query yields one node per rated offer, holding the request uri, the offer uri and the
   * relevant flag. The literal text url is the placeholder that getRelevanceSet replaces with the
   * collection path.
   */
  private String queryRelevance = AbstractStrategy.prolog + NL +
  "for $x in doc(\"url\")" + NL +
  "for $request in $x/testcollection/relevancegradeexport/binaryrelevanceset/request"  + NL + 
  "for $rel in $request/ratings/offer" + NL +
  "return <node>{$request/uri,$rel/uri, $rel/relevant}</node>";
  
  TestCollection testCo = null;

  public Track3RelevanceSet(String url) {
    super();
    relevanceSetsIDs = getRelevanceSet(url);
  }

  public Hashtable<String, Set<URL>> parseXML(String url) {
    Hashtable<String, Set<URL>> relevance = new Hashtable<String, Set<URL>>();
    new File(url);
    return relevance;
  }
  
  
  /**
   * For each query URL of testCo, this puts the string forms of its binary relevant URLs into the
   * given table. It reads testCo, so that field must be set before the call.
   */
  public void initRelevanceSetsString(Hashtable<String, Vector<String>> table) {
    Iterator<URL> it = testCo.getQueries().iterator();
    de.dfki.sme2.RelevanceSet relevanceOfQuery = null;
    URL tempURL = null;
    Vector<String> relevanceSet = null;
    while (it.hasNext()) {
      relevanceSet = new Vector<String>();
      URL query = it.next();
      relevanceOfQuery = testCo.getRelevanceSet(query);
      Set<URL> bR = relevanceOfQuery.getBinaryRelevants();
      Iterator<URL> urlIt = bR.iterator();
      while(urlIt.hasNext() ){ 
        tempURL = urlIt.next();
        relevanceSet.add(tempURL.toString());
      }
      table.put(query.toString(), relevanceSet);
    }
  }
  
  /**
   * If the XQuery fails to compile or evaluate, or the URL is malformed, the stack trace is
   * printed and an empty table is returned.
   */
  private Hashtable<String, Vector<String>> getRelevanceSet(
      String relevanceURL) {
    Hashtable<String, Vector<String>> relevanceresults = new Hashtable<String, Vector<String>>();
    try {
      URL collectionURL = new URL(relevanceURL);
      new File(collectionURL.getFile());
      List results = null;
      String collectionPath = collectionURL.getPath().toString();
      // replace swaps every occurrence of url in the whole query, prolog included, so that text
      // must appear only as the placeholder.
      String queryString = queryRelevance.replace("url", collectionPath);
      // Set up the Saxon query contexts
      Configuration configuration = new Configuration();
      StaticQueryContext staticContext = new StaticQueryContext(configuration);
      DynamicQueryContext dynamicContext = new DynamicQueryContext(
          configuration);

      try {
        XQueryExpression expQuery = staticContext.compileQuery(queryString);
        results = expQuery.evaluate(dynamicContext);
      } catch (XPathException e) {
        e.printStackTrace();
        return relevanceresults;
      }

      Iterator it = results.iterator();
      String service = null;
      String str = null;
      String query = null;
      while (it.hasNext()) {
        NodeInfo node = null;
        Object obj = it.next();
        if (obj instanceof NodeInfo) {
          node = (NodeInfo) obj;
          String nodestr = node.getStringValue();
          // The node's string value joins its children's text, so the last character is the
          // relevance flag; only "1" counts as relevant.
          String rel = nodestr.substring(nodestr.length() - 1);
          nodestr = nodestr.substring(0, nodestr.length() - 1);
          // split the concatenated request and offer IDs at the first digit following a non-digit
          for (int i = 1; i < nodestr.length(); i++)
            if (Character.isDigit(nodestr.charAt(i))
                && !Character.isDigit(nodestr.charAt(i - 1))) {
              query = nodestr.substring(0, i);
              service = nodestr.substring(i);
              break;
            }
          // If no digit follows a non-digit, query and service keep their values from the previous
          // node (null on the first one). Every request seen gets an entry, even one with no
          // relevant offer, so its size can be 0.
          if (!relevanceresults.containsKey(query)) {
            Vector<String> relevanceSet = new Vector<String>();
            relevanceresults.put(query, relevanceSet);
          }
          if (rel.equals("1"))
            relevanceresults.get(query).add(service);
        }
      }
      return relevanceresults;
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
    }
    return relevanceresults;
  }

  @Override
  public boolean relevanceSetContainsID(String query, String service) {
    String postQuery = postProcessFileName(query);
    String postservice = postProcessFileName(service);
    // The query must be a key loaded from the file; otherwise get returns null and the contains
    // call throws NullPointerException.
    Vector<String> relevanceSet = relevanceSetsIDs.get(postQuery);
    if (relevanceSet.contains(postservice)) {
      return true;
    }
    return false;
  }
  
  /**
   * Keeps the text before the first underscore, then appends from the second underscore up to the
   * last five characters. For example, "a_b_c.wsdl" gives "a" plus "_c", which is "a_c". A name
   * with fewer than two underscores makes substring throw.
   */
  public String postProcessFileName(String filename){
    String result;
    int fIndex = filename.indexOf("_");
    result = filename.substring(0, fIndex);
    String other = filename.substring(fIndex+1);
    result += other.substring(other.indexOf("_"), other.length()-5);
    return result;
  }
  
  @Override
  public int relevanceSetSize(String query) { 
    // This uses the same lookup as relevanceSetContainsID, so an unknown query throws
    // NullPointerException here as well.
    String postQuery = postProcessFileName(query);
    return relevanceSetsIDs.get(postQuery).size();
  }

  /**
   * Builds the set from the default collection path, then prints how many queries were loaded and
   * the count of relevant offers for each query.
   */
  public static void main(String[] args) {
    String track3RelevanceFile = "file://" + Utils.userDir + Utils.separator + "testcollections" + Utils.separator + "JGD50-SAWSDL" +
    Utils.separator + "JGD50SAWSDL.xml";
    Track3RelevanceSet rel = new Track3RelevanceSet(track3RelevanceFile);
    rel.relevanceSetsIDs = rel.getRelevanceSet(track3RelevanceFile);
    System.out.println(rel.relevanceSetsIDs.keySet().size());
    Set<Map.Entry<String, Vector<String>>> set = rel.relevanceSetsIDs.entrySet();
    Iterator<Map.Entry<String, Vector<String>>> it = set.iterator();
    while (it.hasNext()) {
      Map.Entry<String, Vector<String>> en = it.next();
      System.out.println(en.getKey()+"  "+en.getValue().size());
    }
  }
}
