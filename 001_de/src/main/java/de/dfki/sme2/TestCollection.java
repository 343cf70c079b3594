package de.dfki.sme2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The Class TestCollection represents a test collection consisting of a set of
 * service offers, corresponding set of queries, and a relevance set for each
 * query.
 */
public class TestCollection {
	
	/** The logger instance. */
	private Logger logger = Logger.getLogger(getClass());

	/**
	 * The local constant OFFER_DIR is the constant string name of the service
	 * offer directory of a test collection.
	 */
	public static final String OFFER_DIR = "offers" + File.separator + "services";
	
	/**
	 * The local constant REQUEST_DIR is the constant string name of the request
	 * directory of a test collection.
	 */
	public static final String REQUEST_DIR = "requests" + File.separator
			+ "services";
	
	/** The set of all service offers for this test collection. */
	private Collection<URL> serviceOffers = new HashSet<URL>();
	
	/** The queries of the test collection and their corresponding relevance sets. */
	private Map<URL, RelevanceSet> queries = new HashMap<URL, RelevanceSet>();
	
	/** The name of this test collection. */
	private String name = null;
	
	/** The type of this test collection. */
	private String type = "";
	
	/** The short description of this test collection. */
	private String description = "";
	
	/** The authors of this test collection. */
	private String authors = "";
	
	/**
	 * Adds a service offer to this test collection.
	 *
	 * @param offer the service offer URL to be added.
	 */
	public void addServiceOffer(URL offer) {
		// The set ignores duplicates. URL equality and hashing may resolve host names, so adding
		// network URLs can block on lookup.
		serviceOffers.add(offer);
	}
	
	/**
	 * Returns the set of all service offers of the test collection.
	 *
	 * @return the service offers.
	 */
	public Collection<URL> getServiceOffers() {
		// Returns the live set, so changes made through it change this collection, as main does.
		return serviceOffers;
	}
	
	/**
	 * Returns the number of service offers in this test collection.
	 *
	 * @return the number of service offers.
	 */
	public int getNumberOfServiceOffers(){
		return serviceOffers.size();
	}
	
	/**
	 * Returns the number of queries in this test collection.
	 *
	 * @return the number of queries.
	 */
	public int getNumberOfRequests() {
		return queries.size();
	}
	
	/**
	 * Adds a new query and its relevance set to the test collection.
	 *
	 * @param query the query URL.
	 * @param relevanceSet the query relevance set.
	 */
	public void addQuery(URL query, RelevanceSet relevanceSet) {
		// A query already present has its relevance set replaced.
		queries.put(query, relevanceSet);
	}
	
	/**
	 * Returns all queries of this test collection.
	 *
	 * @return the queries.
	 */
	public Collection<URL> getQueries() {
		// This is a live key view, so removing a query through it also removes its relevance set.
		return queries.keySet();
	}
	
	/**
	 * Returns the relevance set of the given query.
	 *
	 * @param query the query URL.
	 * @return the relevance set for the given query.
	 */
	public RelevanceSet getRelevanceSet(URL query) {
		// Returns null for a query not in this collection.
		return queries.get(query);
	}

	/**
	 * @return the authors of this test collection.
	 */
	public String getAuthors() {
		return authors;
	}

	/**
	 * Sets the authors of this test collection.
	 *
	 * @param authors the authors to set
	 */
	public void setAuthors(String authors) {
		this.authors = authors;
	}

	/**
	 * @return the short description of this test collection.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the short description of this test collection.
	 *
	 * @param description the short description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the name of this test collection.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this test collection.
	 *
	 * @param name the name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type of this test collection.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type of this test collection.
	 *
	 * @param type the type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	
	/**
	 * Checks if all binary relevance sets are complete.
	 *
	 * @return true if all binary relevance sets are complete, false otherwise.
	 */
	public boolean isBinaryComplete(){
		// Completeness compares counts only, not which offers were judged. With no queries the
		// result is true.
		for(RelevanceSet relSet : queries.values())
			if(relSet.getNumberOfBinaryJudgements() != serviceOffers.size())
				return false;
		return true;
	}
	
	/**
	 * Checks if all graded relevance sets are complete.
	 *
	 * @return true if all graded relevance sets are complete, false otherwise.
	 */
	public boolean isGradedComplete(){
		// This is the same count-based test for graded judgements.
		for(RelevanceSet relSet : queries.values())
			if(relSet.getNumberOfGradedJudgements() != serviceOffers.size())
				return false;
		return true;
	}
	
	/**
	 * Parses a given XML test collection file and returns the new test
	 * collection.
	 * 
	 * @param xmlFileName
	 *            the file name of the XML test collection file.
	 * @return the new test collection instance.
	 */
	public static TestCollection parse(String xmlFileName) {
		final TestCollection tc = new TestCollection();
		// at first we need a new XML document...
		Document doc = null;
		try {
			// Get absolute path for given test collection file
			File xmlFile = new File(xmlFileName);
			// After this the path is absolute, so it always contains a separator and the substring
			// below never gets index -1.
			xmlFileName = xmlFile.getAbsolutePath();
			// The path to the test collection directory
			String path = xmlFileName.substring(0, xmlFileName
					.lastIndexOf(File.separator));
			// Get XML parser
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();
			// Parse test collection XML file
			doc = docBuilder.parse(xmlFileName);
			// ... and iterate through its children
			NodeList nodes = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				// Get a node
				Node configNode = nodes.item(i);
				// Ignore non-element nodes
				if (configNode.getNodeType() != Node.ELEMENT_NODE)
					continue;
				// Process config node
				String configNodeName = configNode.getNodeName();
				// Children are handled in document order, and later ones overwrite name, type,
				// authors and description. "proprietary" reads fixed subdirectories beside the
				// file rather than the XML.
				if (configNodeName.equals("proprietary"))
					tc.proprietaryReadTCData(path);
				else if (configNodeName.equals("type"))
					tc.type = configNode.getTextContent();
				else if (configNodeName.equals("authors"))
					tc.authors = configNode.getTextContent();
				else if (configNodeName.equals("description"))
					tc.description = configNode.getTextContent();
				else if (configNodeName.equals("name"))
					tc.name = configNode.getTextContent();
				else if (configNodeName.equals("relevancegradeexport"))
					tc.parseSWSRATExport(configNode, path);
				else if (configNodeName.equals("offers")) {
					NodeList offerNodes = configNode.getChildNodes();
					for (int j = 0; j < offerNodes.getLength(); j++) {
						if (offerNodes.item(j).getNodeType() != Node.ELEMENT_NODE)
							continue;
						// An offer child without a <uri> descendant throws NullPointerException,
						// which is not among the exceptions caught below and so leaves parse.
						String offer = ((Element) offerNodes.item(j))
								.getElementsByTagName("uri").item(0)
								.getTextContent();
						try {
							URL offerUrl = new URL(offer);
							tc.serviceOffers.add(offerUrl);
						} catch (MalformedURLException e) {
							tc.logger.warn("Unable to add service offer " + offer + ".", e);
						}
					}
				}
			}
			// If no <name> element is set in <testcollection>, use file name
			if(tc.name == null)
				tc.name = xmlFile.getName().replaceFirst("\\.xml", "");
			// The file-name fallback applies only when no <name> element was present.
			return tc;
		} catch (SAXException e) {
			tc.logger.warn("Parsing error while processing " + xmlFileName + ".", e);
		} catch (IOException e) {
			tc.logger.warn("File "+ xmlFileName
					+ " not found. Unable to parse test collection file", e);
		} catch (ParserConfigurationException e) {
			tc.logger.warn("Unable to create XML parser.", e);
		}
		// Null is returned after any caught parse, I/O or parser setup failure, so callers must
		// check for it.
		return null;
	}
	
	/**
	 * Parses the SWS-RAT export part in SWS-RAT XML test collection format.
	 *
	 * @param rootNode the root node of the SWS-RAT export.
	 * @param directory the home directory of the test collection file.
	 */
	private void parseSWSRATExport(Node rootNode, String directory) {
		// Get all child nodes of relevance export node
		NodeList childNodes = rootNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			// Get child node
			Node node = childNodes.item(i);
			// Get node name
			String nodeName = node.getNodeName();
			// Process binaryrelevanceset node
			if(nodeName.equals("binaryrelevanceset")) {
				// Process all child elements of binaryrelevanceset node
				NodeList requestNodes = node.getChildNodes();
				for(int j = 0; j < requestNodes.getLength(); j++) {
					// Process <request> element
					try {
						if(requestNodes.item(j).getNodeType() != Node.ELEMENT_NODE) 
							continue;
						Element requestNode = (Element) requestNodes.item(j);
						// Get URL of current request
						String requestUriContent = requestNode
									.getElementsByTagName("uri")
									.item(0).getTextContent().replaceAll(
											"\\s", "%20");
						URL requestUrl;
						// Whitespace was turned into %20 first because URI.create throws on
						// spaces. A relative URI is resolved by service id against the request
						// directory beside the collection file; an absolute one keeps only the
						// text before the first '#'.
						if(!URI.create(requestUriContent).isAbsolute()) 
							requestUrl = getFileUrl(requestUriContent, directory 
									+ File.separator + REQUEST_DIR);
						else 
							// Remove fragment from requestUrl
							requestUrl = new URL(requestUriContent.split("#")[0]);
						// Get relevance set for current request
						RelevanceSet relevanceSet = getRelevanceSet(requestUrl);
						// If there is no relevance set available yet, create new one
						if(relevanceSet == null)
							relevanceSet = new RelevanceSet();
						// Process <offer> nodes
						NodeList offerNodes = requestNode
								.getElementsByTagName("offer");
						for(int k = 0; k < offerNodes.getLength(); k++) {
							Element offerNode = (Element) offerNodes.item(k);
							// Get URL of current service offer
							String offerUriContent = offerNode
										.getElementsByTagName("uri")
										.item(0).getTextContent().replaceAll(
												"\\s", "%20");
							URL offerUrl;
							if(!URI.create(offerUriContent).isAbsolute())
								offerUrl = getFileUrl(offerUriContent, directory
										+ File.separator + OFFER_DIR);
							else
								// Remove fragment from offerUrl
								offerUrl = new URL(offerUriContent.split("#")[0]);
							// Process <relevant> node
							boolean relevant = offerNode
									.getElementsByTagName("relevant")
									.item(0).getTextContent().equals("1");
							// Update relevance set for current offer
							if(relevant)
								relevanceSet.addAsBinaryRelevant(offerUrl);
							else
								relevanceSet.addAsBinaryIrrelevant(offerUrl);
								
							
							// As at least one query exists for this offer, this offer
							// is within the test collection --> add it to offers
							addServiceOffer(offerUrl);
						}
						// Add current query to this test collection
						addQuery(requestUrl, relevanceSet);
					} catch (Exception e) {
						// A failure skips only the rest of this request. Offers already added to
						// the collection or to an existing relevance set before the failure stay
						// there.
						logger.warn("Unable to read request from <binaryrelevanceset> tag.", e);
					}
				}
			}
			// Process relevancegrades node
			if(nodeName.equals("relevancegrades")) {
				// Get the first <scale> tag
				Element scaleNode = (Element) ((Element) node)
						.getElementsByTagName("scale").item(0);
				// Read all <request> elements
				NodeList requestNodes = scaleNode
						.getElementsByTagName("services")
						.item(0).getChildNodes();
				// The <scale> and <services> lookups just above run outside the per-request try,
				// so if either is missing a NullPointerException leaves parse uncaught. Only the
				// first of each is read.
				for(int j = 0; j < requestNodes.getLength(); j++) {
					// Process <request> element
					try {
						if(requestNodes.item(j).getNodeType() != Node.ELEMENT_NODE) 
							continue;
						Element requestNode = (Element) requestNodes.item(j);
						// Get URL of current request
						String requestUriContent = requestNode
									.getElementsByTagName("uri")
									.item(0).getTextContent().replaceAll(
											"\\s", "%20");
						URL requestUrl;
						if(!URI.create(requestUriContent).isAbsolute()) 
							requestUrl = getFileUrl(requestUriContent, directory 
									+ File.separator + REQUEST_DIR);
						else 
							// Remove fragment from requestUrl
							requestUrl = new URL(requestUriContent.split("#")[0]);
						// Get relevance set for current request
						RelevanceSet relevanceSet = getRelevanceSet(requestUrl);
						// If there is no relevance set available yet, create new one
						if(relevanceSet == null)
							relevanceSet = new RelevanceSet();
						// Process <offer> nodes
						NodeList offerNodes = requestNode
								.getElementsByTagName("offer");
						for(int k = 0; k < offerNodes.getLength(); k++) {
							Element offerNode = (Element) offerNodes.item(k);
							// Get URL of current service offer
							String offerUriContent = offerNode
										.getElementsByTagName("uri")
										.item(0).getTextContent().replaceAll(
												"\\s", "%20");
							URL offerUrl;
							if(!URI.create(offerUriContent).isAbsolute())
								offerUrl = getFileUrl(offerUriContent, directory
										+ File.separator + OFFER_DIR);
							else
								// Remove fragment from offerUrl
								offerUrl = new URL(offerUriContent.split("#")[0]);
							// Process <grade> node
							Element gradeNode = (Element) offerNode
									.getElementsByTagName("grade")
									.item(0);
							// Read grade
							String gradeName = gradeNode
										.getElementsByTagName("name")
										.item(0).getTextContent();
							// The value text must parse as a double, or NumberFormatException
							// skips this request. addGrade runs even for a zero gain, and both 0.0
							// and -0.0 count as irrelevant.
							Double gain = new Double(gradeNode
										.getElementsByTagName("value")
										.item(0).getTextContent());
							// Update relevance set for current offer
							relevanceSet.addGrade(gradeName, gain);
							// A gain of zero marks the offer as irrelevant
							if(gain == 0.0)
								relevanceSet.addAsGradedIrrelevant(offerUrl);
							else
								relevanceSet.addAsGradedRelevant(offerUrl, gradeName);
							
							
							// As at least one query exists for this offer, this offer
							// is within the test collection --> add it to offers
							addServiceOffer(offerUrl);
						}
						// Add current query to this test collection
						addQuery(requestUrl, relevanceSet);
					} catch (Exception e) {
						logger.warn("Unable to read request from <relevancegrades> tag.", e);
					}
				}
			}
		}
	}
	
	/**
	 * Get a file of a specific directory given that name of the file comprise a certain 
	 * string 'nodeContent'.
	 * 
	 * @param nodeContent
	 *            part of the file name.
	 * @param dirStr
	 *            the directory where the file is stored.
	 * @return URL of the file to be found.
	 */
	private URL getFileUrl(String nodeContent, String dirStr) {
		// service id is substring of file name up to first underline
		String serviceId = nodeContent.substring(0,
				nodeContent.indexOf('_'));
		// get file by service id and return
		File dir = new File(dirStr);
		// Matching uses the text before the first underscore, so "12_books.owls" finds
		// "12_price.owls" because both ids are "12". nodeContent and every file name in the
		// directory need an underscore, or substring throws. listFiles gives null for a missing
		// directory, which also throws; the callers catch these.
		for (File file : dir.listFiles()) {
			String fileName = file.getName();
			if (fileName.substring(0, fileName.indexOf('_')).equals(serviceId))
				try {
					return file.toURI().toURL();
				} catch (Exception e) {
					logger.error("Unable to get file for " + nodeContent + " from directory "+
							dirStr, e);
					return null;
				}
		}
		// Null means no file shares the id. Callers pass that null on as the URL, and with several
		// files sharing an id the one returned depends on the unspecified listing order.
		return null;
	}

	/**
	 * Reads the xml test collection data from the given directory if the test
	 * collection follows a proprietary directory structure.
	 * 
	 * @param directory
	 *            the directory where the test collection is stored.
	 */
	private void proprietaryReadTCData(String directory) {
		// ### READ AVAILABLE SERVICE OFFERS ###
		// get service directory:
		// # dirOfCurrentTcDirs
		File offerDir = new File(directory + File.separator + "services");
		// # dirOfCurrentOfferDir
		offerDir = new File(offerDir.getAbsolutePath() + File.separator
				+ offerDir.list()[0]);
		// foreach service file in the services directory
		for (File service : offerDir.listFiles()) {
			// offerDir is the first entry listed under "services", in unspecified order, so that
			// directory is read as holding one subdirectory. If it is empty, indexing throws
			// ArrayIndexOutOfBoundsException.
			try {
				if (service.isFile())
					// construct URL for service file and add it to offers of
					// current tc
					serviceOffers.add(service.toURI().toURL());
			} catch (MalformedURLException e) {
				logger.warn("Service offer " + service + " is no valid URL.", e);
			}
		}

		// ### READ QUERIES ###
		// get queries directory:
		// # dirOfCurrentTcDirs
		File requestDir = new File(directory + File.separator + "queries");
		// # dirOfCurrentRequestDir
		requestDir = new File(requestDir.getAbsolutePath() + File.separator
				+ requestDir.list()[0]);
		// foreach request file in the requests directory
		for (File request : requestDir.listFiles()) {
			// requestDir is likewise the first entry under "queries". Each query starts with an
			// empty relevance set that the loop below fills.
			try {
				if (request.isFile())
					// construct URL for request file and assign it an empty relevance set
					queries.put(request.toURI().toURL(),
							new RelevanceSet());
			} catch (MalformedURLException e) {
				logger.warn("Request " + request + " is no valid URL.", e);
			}
		}

		// ### READ RELEVANCE JUDGMENTS ###
		// get relevance set directory:
		// # dirOfCurrentTcDirs
		File relevanceSetsDir = new File(directory + File.separator
				+ "relevance_sets");
		// foreach relevance directory:
		// In the next loop we get the query and the corresponding relevance
		// judgments(dirOfCurrentRelevanceDir) foreach query we have
		for (URL requestUrl : queries.keySet()) {
			// remove the path to obtain a file name like "1.sparql"
			String requestPath = requestUrl.getPath();
			// A query ".../1.sparql" yields "1.sparql", which must equal the text after the first
			// '-' of a relevance_sets entry such as "reqid-1.sparql".
			String requestFileNameWithExtension = requestPath
					.substring(requestPath.lastIndexOf('/') + 1);
			// foreach relevance directory in the current tc directory
			for (String relevanceDir : relevanceSetsDir.list()) {
				// cut off the "reqid-" part of the name --> "1.sparql"
				String relevanceFileNameWithExtension = relevanceDir
						.substring(relevanceDir.indexOf('-') + 1);
				// compare with query to check validity
				if (requestFileNameWithExtension
						.equals(relevanceFileNameWithExtension)) {
					// ... add these judgments to the query
					File relevSetDir = new File(directory + File.separator
							+ "relevance_sets" + File.separator
							+ relevanceDir);
					// foreach service URL
					for (String serviceFileName : relevSetDir.list()) {
						// Each entry in the matched directory names a relevant offer file,
						// resolved against offerDir whether or not it is among the offers read
						// above.
						try {
							// construct URL for service and add it to positive
							// judgments of current query
							queries.get(requestUrl).addAsBinaryRelevant(
									new File(offerDir.toString()
											+ File.separator + serviceFileName)
											.toURI().toURL());
						} catch (MalformedURLException e) {
							logger
									.warn(
											"No valid service URL for "
													+ serviceFileName
													+ " could be constructed.", e);
						}
					}
					// ... add all remaining offers of the offer set (if not yet marked
					// as relevant) to the negative judgements
					for (URL offerUrl : serviceOffers) {
						// Every read offer not marked relevant becomes irrelevant, so a matched
						// query ends with a complete binary judgement. Queries with no matching
						// directory keep an empty set.
						if (!queries.get(requestUrl).isBinaryRelevant(offerUrl))
							queries.get(requestUrl).addAsBinaryIrrelevant(offerUrl);
					}
					// that's it --> break the loop (we are rather at the end
					// of two nested foreach loops...)
					break;
				}
			}
		}
	}
	
	/**
	 * Returns a collection of n partial test collections, obtained by splitting
	 * up this test collection randomly.
	 * 
	 * @param n
	 *            the number of partial test collections.
	 * @param randomSeed
	 *            the seed for the pseudo random number generator.
	 * @return a collection of n-fold test collections, obtained by randomly
	 *         splitting up this test collection into n pieces.
	 */
	public Collection<TestCollection> nFold(int n, long randomSeed) {
		// n must be positive, since zero throws ArithmeticException. Offers are split as evenly as
		// possible. For example, 10 offers with n = 3 give foldSize 3 and overhang 1, so fold 1
		// gets 4 offers and folds 2 and 3 get 3 each, using all 10.
		int foldSize = serviceOffers.size() / n;
		int overhang = serviceOffers.size() % n;
		// The draws start from the hash set's iteration order, so a seed reproduces the same folds
		// only while that order stays the same.
		LinkedList<URL> tmpOffers = new LinkedList<URL>(serviceOffers);
		HashSet<TestCollection> resultTCs = new HashSet<TestCollection>();
		Random rnd = new Random(randomSeed);
		// repeat n times
		for (int i = 0; i < n; i++) {
			TestCollection tc = new TestCollection();
			tc.setName(name + " fold " + (i+1));
			tc.setDescription("Automatically derived from " + name + ".");
			tc.setAuthors(authors);
			int mod = i < overhang ? 1 : 0;
			// ... define randomly
			for (int j = 0; j < foldSize + mod; j++) { 
				int offerIndex = rnd.nextInt(tmpOffers.size());
				tc.addServiceOffer(tmpOffers.get(offerIndex));
				// This is the index overload of remove, so the drawn offer leaves the pool and no
				// offer lands in two folds.
				tmpOffers.remove(offerIndex);
			}
			// ... create new query from all splitted judged services for the current service
			for (URL query : queries.keySet()) {
				// init new relevance set
				RelevanceSet relSet = new RelevanceSet();
				// init list of positively judged services as well as list of negatively judged ones
				Set<URL> binaryRelevants = new HashSet<URL>();
				Set<URL> binaryIrrelevants = new HashSet<URL>();
				// add all offers to the judged offers lists that has been judged in the containing 
				// test collection
				Collection<URL> reducedOffers = tc.getServiceOffers();
				for (URL offer : reducedOffers) {
					// Offers with no binary judgement for this query are left out of the fold's
					// relevance set.
					if (queries.get(query).isBinaryRelevant(offer))
						binaryRelevants.add(offer);
					else if (queries.get(query).isBinaryIrrelevant(offer))
						// if a service is not judged it has not been in the current test collection --> 
						// do not add it 
						binaryIrrelevants.add(offer);
				}
				// set relevance set and add it to the query of the partial test collection 
				for (URL offer : binaryRelevants) {
					relSet.addAsBinaryRelevant(offer);
				}
				for (URL offer : binaryIrrelevants){
					relSet.addAsBinaryIrrelevant(offer);
				}
				// if partial query has a relevance judgement add it to partial test collection
				if (!binaryRelevants.isEmpty())
					tc.addQuery(query, relSet);
			}
			// test collection should have queries, otherwise drop test collection
			if (!(tc.queries).isEmpty())
				resultTCs.add(tc);
		}

		return resultTCs;
	}
	
	/**
	 * Save this <code>TestCollection</code> object in XML format to a file.
	 *
	 * @param fileName the file name to which this test collection is saved.
	 */
	public void save(String fileName) {
		// at first we need a new XML document...
		Document xml = null;
		Element tc = null;
		try {
			new File(fileName);
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            xml = docBuilder.newDocument();
            
            // create root element
            tc = xml.createElement("testcollection");
            xml.appendChild(tc);
            
            // write tc name to xml file
            if (this.name != null){
            	// No <name> element is written for a null name, so parse falls back to the file
            	// name on reload.
            	Element name = xml.createElement("name");
                name.appendChild(xml.createTextNode(this.name));
            	tc.appendChild(name);
            }

			// write the content of tc authors into a new xml node
			Element authors = xml.createElement("authors");
			authors.appendChild(xml.createTextNode(this.authors));
			tc.appendChild(authors);
			
			// write the content of tc type into a new xml node
            Element type = xml.createElement("type");
		    type.appendChild(xml.createTextNode(this.type));
		    tc.appendChild(type);
		    
			// write the content of tc description into a new xml node
		    Element description = xml.createElement("description");
			description.appendChild(xml.createTextNode(this.description));
			tc.appendChild(description);
		    
            // create service offer xml nodes
		    Element offers = xml.createElement("offers");
		    tc.appendChild(offers);
			for(URL offerUrl : serviceOffers){
				// write the content of node into an xml node
			    Element offer = xml.createElement("offer");
			    offers.appendChild(offer);
			    // write service uri to xml uri
			    Element uri = xml.createElement("uri");
			    uri.appendChild(xml.createTextNode(offerUrl.toString()));
			    offer.appendChild(uri);
			}
			
			// create relevance export nodes
            Element exports = xml.createElement("relevancegradeexport");
		    tc.appendChild(exports);
		    // create requests xml nodes
		    Element binSets = xml.createElement("binaryrelevanceset");
		    exports.appendChild(binSets);
			// Only binary judgements are written; grades and graded judgements are not saved. URLs
			// are written in absolute form, so parse reads them back without getFileUrl.
			for(Map.Entry<URL,RelevanceSet> entry : queries.entrySet()){
				// get query and corresponding relevance set
				URL requestUrl = entry.getKey();
				RelevanceSet relSet = entry.getValue();
				// write the content of node into an xml node
			    Element request = xml.createElement("request");
			    binSets.appendChild(request);
			    // write request uri into xml uri
			    Element reqUri = xml.createElement("uri");
			    reqUri.appendChild(xml.createTextNode(requestUrl.toString()));
			    request.appendChild(reqUri);
			    // create ratings xml node
	            Element ratings = xml.createElement("ratings");
	            // parse finds <offer> elements by descendant search, so the <ratings> wrapper does
	            // not hide them.
	            request.appendChild(ratings);
			    // process all relevant service offers
			    for(URL offerUrl : relSet.getBinaryRelevants()){
			    	// write relevant service offer into xml offer node
				    Element offer = xml.createElement("offer");
				    ratings.appendChild(offer);
				    Element offerUri = xml.createElement("uri");
				    offerUri.appendChild(xml.createTextNode(offerUrl.toString()));
				    offer.appendChild(offerUri);
				    // write relevancy into xml node
				    Element relevant = xml.createElement("relevant");
				    relevant.appendChild(xml.createTextNode("1"));
				    offer.appendChild(relevant);
			    }
			    // process irrelevant service offers
			    for(URL offerUrl : relSet.getBinaryIrrelevants()){
			    	// write irrelevant service offer into xml service offer node
				    Element offer = xml.createElement("offer");
				    ratings.appendChild(offer);
				    Element offerUri = xml.createElement("uri");
				    offerUri.appendChild(xml.createTextNode(offerUrl.toString()));
				    offer.appendChild(offerUri);
				    // write irrelevancy into xml node
				    Element relevant = xml.createElement("relevant");
				    relevant.appendChild(xml.createTextNode("0"));
				    offer.appendChild(relevant);
			    }
			}   
			FileOutputStream os = null;
			try {
                // define transformer to transform DOM element to xml file writer
			    Transformer t = TransformerFactory.newInstance().newTransformer();
			    // define the output of the transformation
			    DOMSource source = new DOMSource(xml);
			    os = new FileOutputStream(new File(fileName));
			    StreamResult streamResult = new StreamResult(os);
			    // write the xml test collection file
			    t.transform(source, streamResult);
			} catch (TransformerConfigurationException e) {
				logger.error("Unable to save test collection to "+fileName+".", e);
			} catch (FileNotFoundException e) {
				logger.error("Unable to save test collection to "+fileName+".", e);
			} catch (TransformerException e) {
				logger.error("Unable to save evaluation test collection to "+fileName+".", e);
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						logger.error("Unable to save test collection to "+fileName+".", e);
					}
				}
			}						
		} catch (ParserConfigurationException e) {
			logger.error("Unable to save test collection to "+fileName+".", e);
		}
	}
	
	/**
	 * Overrides its to string method to return the name of this test collection.
	 * 
	 * @return the name of this test collection.
	 */
	@Override
	public String toString() {
		// Returns null when no name was set or parsed.
		return name;
	}
	
	
	/**
	 * Returns the maximum gain grade for all relevance sets of this test 
	 * collection.
	 *
	 * @return the maximum gain grade of all relevance sets.
	 */
	public double getMaxGain() {
		// Returns -1 when there are no queries.
		double maxGain = -1;
		for(RelevanceSet relSet : queries.values()) {
			double tmp = relSet.getMaxGain();
			if(tmp > maxGain)
				maxGain = tmp;
		}
		return maxGain;
	}
	
	/**
	 * The main method expecting the path to the input and the output file.
	 * Reads the input test collection, shrinks it and saves the resulting
	 * test collection to the output file.
	 * 
	 * @param args the path to the input and output file.
	 */
	public static void main(String[] args) {
		try {
			// Reads the paths from the args
			String input = args[0];
			String output = args[1];
			System.out.println("Load test collection from " + input);
			// Parses the input path and saves the new collection
			TestCollection tc = TestCollection.parse(input);

			// Removes the elements in the TC collection
			Random rnd = new Random();
			// Removes 694 randomly chosen offers and their binary judgements. The collection needs
			// at least 694 offers, or nextInt(0) throws once the set is empty. The unseeded Random
			// picks differently on each run.
			for (int i = 0; i < 694; i++) {
				int s = rnd.nextInt(tc.getNumberOfServiceOffers());
				// The set is copied on each pass to get indexed access, which a hash set lacks.
				Vector<URL> tmp = new Vector<URL>(tc.getServiceOffers());
				URL toRemove = tmp.get(s);
				tc.getServiceOffers().remove(toRemove);

				for (URL query : tc.getQueries()) {
					tc.getRelevanceSet(query).getBinaryRelevants().remove(toRemove);
					tc.getRelevanceSet(query).getBinaryIrrelevants().remove(toRemove);
				}
			}
			tc.save(output);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
