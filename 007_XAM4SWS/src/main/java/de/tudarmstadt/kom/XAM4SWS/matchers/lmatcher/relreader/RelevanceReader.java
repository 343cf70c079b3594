/*
 * Loads relevance assessments of a test collection into one static map keyed by request/offer URL
 * pairs and answers lookups from it. Loading first tries an XML export with binary or graded
 * ratings, chosen by the caller, and otherwise derives binary ratings from the folders of queries,
 * services and relevance sets. The map is shared and never cleared, so a second load merges into
 * it and equal keys are overwritten. Lookups assume a load has filled the map; unknown pairs get
 * DEFAULT_RATING.
 */
package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader;

import de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.relreader.RelevanceRating.RatingType;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class RelevanceReader 
{
	// The hash map containing all relevance assessments
	private static HashMap<PairOfURLs, RelevanceRating> m_relevanceRecords = new HashMap<PairOfURLs, RelevanceRating>();
	private static Logger logger = Logger.getLogger(RelevanceReader.class);
	/**
	 * Set only by initialize; calling readTestCollection directly leaves it unchanged.
	 */
	private static boolean initialized = false;
	
	/**
	 * Returned for unassessed pairs; its RT_UNDEFINED type is what separates it from an assessed
	 * nonrelevant pair with the same score.
	 */
	public static final RelevanceRating DEFAULT_RATING = new RelevanceRating(0, "nonrelevant", RatingType.RT_UNDEFINED);
	
	private RelevanceReader()
	{
	}
	
	public static boolean isInitialized()
	{
		return initialized;
	}
	
	public static boolean initialize(boolean preferBinaryRelevance)
	{
		File f = IOUtilities.showFileChooser("Please select the training TC's XML file", "TC Description", "xml");
		return initialize(f, preferBinaryRelevance);
	}
	
	public static boolean initialize(File f, boolean preferBinaryRelevance)
	{
		initialized = readTestCollection(f, preferBinaryRelevance);
		return initialized;
	}
	
	public static boolean readTestCollection(File tcFile, boolean preferBinaryRelevance)
	{
		if ((tcFile == null) || (!tcFile.exists()))
			return false;
		// Names ending in xml get the XML attempt first but still fall through to the folder
		// reader, which then uses the file's parent as the collection root.
		if (tcFile.toString().endsWith("xml"))
		{
			if (readTestCollectionXML(tcFile, preferBinaryRelevance))
				return true;
		}
		if (readTestCollectionStructure(tcFile))
			return true;
		logger.warn("Reading TC based on file " + tcFile + " failed");
		return false;
	}

	private static boolean readTestCollectionStructure(File tcFile) 
	{
		try
		{
			File tcBasePath = null;
			if (tcFile.getName().endsWith("xml"))
				tcBasePath = tcFile.getParentFile();
			else
				tcBasePath = tcFile.getParentFile().getParentFile().getParentFile();
			if (!tcBasePath.exists())
				return false;
			
			// find out the structure on the disc
			// for example: base = D:\..\SAWSDL-TC3_WSDL11\
			// queries = queries/<name>
			// services = services/<name>
			// relsets = relevance_sets/<query_name>/<rel_off_names>
			
			File[] queriesDirs = new File(tcBasePath.toString() + File.separator + "queries").listFiles();
			File[] offerDirs = new File(tcBasePath.toString() + File.separator + "services").listFiles();
			if ((queriesDirs == null) || (queriesDirs.length == 0) || (offerDirs == null) || (offerDirs.length == 0))
				return false;
			// Only the first entry listed under queries and under services is used as the folder
			// holding the files.
			File queriesBasePath = queriesDirs[0];
			File offerBasePath = offerDirs[0];
			File relsetsBasePath = new File(tcBasePath.toString() + File.separator + "relevance_sets");
			
			if ((!queriesBasePath.exists()) || (!offerBasePath.exists()) || (!relsetsBasePath.exists()))
				return false;

			for (File currReq : queriesBasePath.listFiles())
			{
				File assocRelsetPath = null;
				for (File currRelsetFolder : relsetsBasePath.listFiles())
				{
					// A relevance-set folder matches when its path ends with the query's file
					// name; the first match wins.
					if (currRelsetFolder.toString().endsWith(currReq.getName()))
					{
						assocRelsetPath = currRelsetFolder;
						break;
					}			
				}
				
				if (assocRelsetPath == null)
					continue;
				
				for (File currOff : assocRelsetPath.listFiles())
				{
					// Each file in the set names a relevant offer, whose URL is built from the
					// services folder without checking that the file exists.
					File offerFile = new File(offerBasePath + File.separator + currOff.getName());
					PairOfURLs key = new PairOfURLs(currReq.toURI().toURL(), offerFile.toURI().toURL());
					RelevanceRating value = new RelevanceRating(1, "relevant", RatingType.RT_BINARY);
					m_relevanceRecords.put(key, value);
				}
			}
			
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			System.out.println(m_relevanceRecords);
			return false;
		}
		return true;
	}

	private static boolean readTestCollectionXML(File tcFile, boolean preferBinaryRelevance)
	{
		try 
		{
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(tcFile);
			
			XPath xpath = null;
			// This flag must agree with the later choice between parsing a relevant or a grade
			// child.
			if (preferBinaryRelevance)
				xpath = XPath.newInstance("testcollection/relevancegradeexport/binaryrelevanceset//request");
			else
				xpath = XPath.newInstance("testcollection/relevancegradeexport/relevancegrades//request");
			
			List<Element> requestNodes = xpath.selectNodes(doc);
			
			// An empty selection counts as failure, so readTestCollection can fall back to the
			// folder reader.
			if (requestNodes.size() <= 0)
			{
				System.err.println("!!!");
				return false;
			}
			
			for (Element currReqNode : requestNodes)
			{
				Element currReqURI = currReqNode.getChild("uri");
				Element currRatings = currReqNode.getChild("ratings");
				
				List<Element> offerNodes = currRatings.getChildren("offer");
				for (Element currOfferNode : offerNodes)
				{
					Element currOfferURI = currOfferNode.getChild("uri");
					
					int numRelevance = 0;
					String textRelevance = "nonrelevant";
					if (preferBinaryRelevance)
					{
						Element currRelevant = currOfferNode.getChild("relevant");
						// A non-numeric value throws an uncaught NumberFormatException; 0 maps to
						// nonrelevant, any other number to relevant.
						numRelevance = Integer.parseInt(currRelevant.getValue());
						textRelevance = (numRelevance == 0) ? "nonrelevant" : "relevant";
					}
					else
					{
						Element currGrade = currOfferNode.getChild("grade");
						Element currValue = currGrade.getChild("value");
						Element currName = currGrade.getChild("name");
						numRelevance = Integer.parseInt(currValue.getValue());
						textRelevance = currName.getValue();
					}
					
					// Offers without a uri child are skipped after their rating has been parsed.
					if (currOfferURI != null)
					{	
						// getRelevanceRating does not normalise its arguments, so callers must
						// pass URLs in this reduced form.
						URL currReqURL = generateBaseURL(currReqURI.getValue());
						URL currOfferURL = generateBaseURL(currOfferURI.getValue());
						
						PairOfURLs key = new PairOfURLs(currReqURL, currOfferURL);
						RatingType currRT = (preferBinaryRelevance) ? RatingType.RT_BINARY : RatingType.RT_GRADED;
						RelevanceRating value = new RelevanceRating(numRelevance, textRelevance, currRT);
						m_relevanceRecords.put(key, value);
					}
				}
			}
			return true;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		} 
		catch (JDOMException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return false;
	}
	
	private static URL generateBaseURL(String url)
	{
		URL res = null;
		try 
		{
			if (url != null)
			{
				URL u = new URL(url);
				res = new URL(u.getProtocol(), u.getHost(), u.getFile());
			} 
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		return res;
	}
	
	public static RelevanceRating getRelevanceRating(URL requestURL, URL offerURL)
	{
		PairOfURLs key = new PairOfURLs(requestURL, offerURL);
		if (m_relevanceRecords.containsKey(key))
		{
			return m_relevanceRecords.get(key);
		}
		return DEFAULT_RATING;
	}
	
	public static Vector<URL> getRelevantOffersForQuery(URL requestURL)
	{
		Vector<URL> res = new Vector<URL>();
		// Scans every key and returns offers with a score above 0, in HashMap iteration order.
		for (PairOfURLs pou : m_relevanceRecords.keySet())
		{
			if (pou.getRequestURL().equals(requestURL))
			{
				RelevanceRating rr = getRelevanceRating(pou.getRequestURL(), pou.getOfferURL());
				if (rr.getNumericalRelevance() > 0)
				{
					res.add(pou.getOfferURL());
				}
			}
		}
		return res;
	}
	
	/**
	 * Manual check: a chooser-driven binary load, then a graded load merged into the same map,
	 * then one pair and one query lookup.
	 */
	public static void main(String[] args)
	{
		System.out.println(initialize(true));
		System.out.println(readTestCollection(new File("testcollections/sawsdl-tc1/sawsdl-tc.xml"), false));
		try 
		{
			URL req = new File("testcollections/sawsdl-tc1/queries/sawsdl/shoppingmall_cameraprice_service.wsdl").toURI().toURL();
			URL off = new File("testcollections/sawsdl-tc1/services/sawsdl/shoppingmall_purchaseableitemprice_service.wsdl").toURI().toURL();
			System.out.println(getRelevanceRating(req, off));
			System.out.println(getRelevantOffersForQuery(req));
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
	}
}
