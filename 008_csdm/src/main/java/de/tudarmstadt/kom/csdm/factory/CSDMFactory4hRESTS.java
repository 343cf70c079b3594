/*
 * Builds a CSDMService from an hRESTS-annotated page. The page URL is parsed with a
 * namespace-aware SAX reader, turned into RDF/XML by a bundled XSLT and loaded into a Jena
 * ontology model. Every statement is then indexed by its subject string and its object string.
 * Statements whose object is the hRESTS Service URI mark services, which are walked down through
 * hasOperation to operations and through the message predicates to messages. Along the way labels,
 * methods, addresses and SAWSDL annotations are collected. Both indexes are per-instance and
 * filled completely before any traversal starts, and create makes a fresh instance for each call.
 */
package de.tudarmstadt.kom.csdm.factory;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.csdm.util.CachedDTD;
import de.tudarmstadt.kom.csdm.util.URLDownloader;
import de.tudarmstadt.kom.csdm.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.utils.ByteArrayOutputStream;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class CSDMFactory4hRESTS
{

	/**
	 * Predicates are matched by concatenating these namespaces with local names and comparing
	 * case-insensitively against each predicate's string form.
	 */
	private static final String HRESTS_NS = "http://www.wsmo.org/ns/hrests#";
	private static final String RDFS_NS = "http://www.w3.org/2000/01/rdf-schema#";
	private static final String SAWSDL_NS = "http://www.w3.org/ns/sawsdl#";

	// Jena Model
	private OntModel m_model;

	/**
	 * Only create constructs instances, so each call starts with empty indexes and no leftover
	 * statements from an earlier page.
	 */
	private CSDMFactory4hRESTS()
	{
		m_statementsBySubject = new Hashtable<String, List<Statement>>();
	}
	
	// statements by subject + object
	private final Hashtable<String, List<Statement>> m_statementsBySubject;
	/**
	 * Keyed by the object's string form: the URI for resources, Jena's rendering for literals. The
	 * service lookup in create depends on this form matching the full Service class URI.
	 */
	private final Hashtable<String, List<Statement>> m_statementsByObject = new Hashtable<String, List<Statement>>();
	
	/**
	 * Returns null only when locating or downloading the page throws. Failures during the
	 * transformation are handed to the shared handler and processing continues to the model step.
	 */
	public static synchronized CSDMService create(URL serviceURL)
	{
		CSDMFactory4hRESTS self = new CSDMFactory4hRESTS();
		CSDMService currCsdmService = null;
		File serviceFile = null;
		try
		{
			// File URLs are mapped to a File directly; other protocols are downloaded into a new
			// temporary ".xhtml" file first.
			if (serviceURL.getProtocol().equalsIgnoreCase("file"))
				serviceFile = new File(serviceURL.toURI());
			else
			{
				serviceFile = File.createTempFile("temp", ".xhtml");
				URLDownloader.downloadURL(serviceURL, serviceFile);
			}
		}
		catch (URISyntaxException e)
		{
			Utils.exceptionHandlingRoutine(e);
			return currCsdmService;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return currCsdmService;
		}

		String outputRDF = Utils.getTmpWithPathSeparator()
				+ serviceFile.getName() + ".rdf";
		outputRDF = new File(outputRDF).toURI().toString();

		TransformerFactory tFactory = TransformerFactory.newInstance();
		ByteArrayOutputStream resultOutputStream = null;
		try {
			// The stylesheet comes from the classpath and its stream is closed in the finally
			// block once the Templates object has been compiled from it.
			ClassLoader cl = CSDMFactory4hRESTS.class.getClassLoader();
			InputStream xslIS = cl.getResourceAsStream("de/tudarmstadt/kom/csdm/resources/hrests.xslt");
			Templates stylesheet;
			try
			{
				stylesheet = tFactory.newTemplates(new StreamSource(xslIS));
			}
			finally
			{
				if (xslIS != null)
					xslIS.close();
			}

			Transformer transformer = stylesheet.newTransformer();
			resultOutputStream = new ByteArrayOutputStream();
			
			resultOutputStream = new ByteArrayOutputStream();
			XMLReader reader = null;
		    // prefer a namespace-aware JAXP reader, fall back to the SAX default
		    try
		    {
		        SAXParserFactory factory = SAXParserFactory.newInstance();
		        factory.setNamespaceAware (true);
		        SAXParser jaxpParser = factory.newSAXParser();
		        reader = jaxpParser.getXMLReader();
		    }
		    catch (ParserConfigurationException ex)
		    {
		        // Configuration failures are rethrown as SAXException so the shared catch below
		        // handles them like parse errors.
		        throw new SAXException (ex);
		    }
		    catch (FactoryConfigurationError ex1)
		    {
		        throw new SAXException (ex1.toString());
		    }
		    catch (NoSuchMethodError ex2)
		    {
		    }
		    catch (AbstractMethodError ame)
		    {
		    }
		    if (reader == null)
		    {
		        reader = XMLReaderFactory.createXMLReader();
		    }
			
			// do not resolve external general entities of the parsed document
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External resources the parser asks to resolve, such as a DTD, are resolved through
			// CachedDTD.
			reader.setEntityResolver(new CachedDTD());
			StreamResult streamResult = new StreamResult(resultOutputStream);
			
			// The source is read from the original URL string, and the RDF/XML the stylesheet
			// produces is collected in the in-memory buffer.
			transformer.transform(new SAXSource(reader, new InputSource(serviceURL.toString())), streamResult);
			resultOutputStream.close();
		}
		catch (TransformerConfigurationException e) {
			Utils.exceptionHandlingRoutine(e);
		}
		catch (FileNotFoundException e)
		{
			Utils.exceptionHandlingRoutine(e);
		}
		catch (TransformerException e)
		{
			Utils.exceptionHandlingRoutine(e);
		}
		catch (IOException e)
		{
			Utils.exceptionHandlingRoutine(e);
		}
		catch (SAXException e)
		{
			Utils.exceptionHandlingRoutine(e);
		}
		
		// OWL_MEM keeps the model in memory without reasoning, and with import processing on, any
		// owl:imports in the generated RDF are loaded into the model too.
		self.m_model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
		self.m_model.getDocumentManager().setProcessImports(true);		
		// The service URL is the base URI, so relative references in the generated RDF such as
		// "#svc" resolve against the page's own address.
		self.m_model.read(new ByteArrayInputStream(resultOutputStream.toByteArray()), serviceURL.toString());
		StmtIterator iter = self.m_model.listStatements();

		currCsdmService = new CSDMService();

		// Both indexes must be complete before the walk, because processing looks up the
		// statements of subjects reached at any depth.
		while( iter.hasNext()) 
        { 
            Statement statement = iter.nextStatement(); 
            self.addStatementPerObject(statement);
            self.addStatementPerSubject(statement);
        } 
		
        
		// Any statement whose object is the Service class URI counts, typically an rdf:type
		// statement; with none found the empty service is returned.
		List<Statement> services = self.m_statementsByObject.get(HRESTS_NS + "Service");
		
		if (services != null)
		{
			// All services found are merged into the one returned object: each call sets its name
			// and namespace again and adds another interface.
			for (Statement service : services)
			{
				self.processServiceNode(service, currCsdmService);
			}
		}

		return currCsdmService;
	}

	/**
	 * Statements are appended in the model's iteration order, so each subject's list keeps the
	 * order in which listStatements returned them.
	 */
	private void addStatementPerSubject(Statement statement)
	{
        String subject = statement.getSubject().toString();
        List<Statement> list = m_statementsBySubject.get(subject); 
        if (list == null) { 
            list = Collections.synchronizedList(new ArrayList<Statement>()); 
            m_statementsBySubject.put(subject, list); 
        } 
        list.add(statement);				
	}

	private void addStatementPerObject(Statement statement)
	{
		String object = statement.getObject().toString();
		List<Statement> list = m_statementsByObject.get(object);
		if (list == null)
		{
			list = Collections.synchronizedList(new ArrayList<Statement>());
			m_statementsByObject.put(object, list);
		}
		list.add(statement);
	}
	
	/**
	 * The service and its single interface both take the subject's namespace and local name, while
	 * the whole subject URI becomes the target namespace. The subject's statements are then
	 * scanned: a label sets the description, modelReference adds an interface reference and
	 * hasOperation adds an operation.
	 */
	private void processServiceNode(Statement serviceStatement, CSDMService currCsdmService)
	{
		Resource subject = serviceStatement.getSubject();
		
		currCsdmService.setQname(new QName(subject.getNameSpace(), subject.getLocalName()));
		try
		{
			currCsdmService.setTargetNamespace(new URI(subject.toString()));
		}
		catch (URISyntaxException e)
		{
			Utils.exceptionHandlingRoutine(e);
		}
		CSDMInterface ifc = new CSDMInterface();

		ifc.setQname(new QName(subject.getNameSpace(),
				subject.getLocalName()));

		currCsdmService.addInterface(ifc);

		
		// This lookup finds at least the service statement itself, since that statement has this
		// subject and was indexed.
		List<Statement> serviceStatements = m_statementsBySubject.get(subject.toString());
		for (Statement statement : serviceStatements)
		{
			String predicate = statement.getPredicate().toString();
			if (predicate.equalsIgnoreCase(RDFS_NS + "label")) {
				currCsdmService.setTextualDescription(statement.getObject()
						.toString());
			}
			if (predicate.equalsIgnoreCase(SAWSDL_NS + "modelReference")) {
				ifc.addSemanticReference(createURI(statement));
			}
			if (predicate.equalsIgnoreCase(HRESTS_NS + "hasOperation")) {
				ifc.addOperation(processOperationNode(statement));
			}
		}
	}

	/**
	 * The operation is named after the hasOperation object and filled from that node's own
	 * statements. Method and address are stored as the object's string form, so they carry Jena's
	 * rendering of the literal.
	 */
	private CSDMOperation processOperationNode(Statement statement)
	{
		CSDMOperation op = new CSDMOperation();
		
		Node objNode = statement.getObject().asNode();
		op.setQname(new QName(objNode.getNameSpace(), objNode.getLocalName()));
		
		List<Statement> opStatements = m_statementsBySubject.get(objNode.toString());
		for (Statement opStatement : opStatements)
		{
			String predicate = opStatement.getPredicate().toString();
			if (predicate.equalsIgnoreCase(RDFS_NS + "label"))
			{
				op.setTextualDescription(opStatement.getObject().toString());
			}
			if (predicate.equalsIgnoreCase(HRESTS_NS + "hasMethod"))
			{
				op.setMethod(opStatement.getObject().toString());
			}
			if (predicate.equalsIgnoreCase(HRESTS_NS + "hasAddress"))
			{
				op.setAddress(opStatement.getObject().toString());
			}
			if (predicate.equalsIgnoreCase(HRESTS_NS + "hasInputMessage"))
			{
				op.addInput(processMesseageNode(opStatement));
			}
			if (predicate.equalsIgnoreCase(HRESTS_NS + "hasOutputMessage"))
			{
				op.addOutput(processMesseageNode(opStatement));
			}
			if (predicate.equalsIgnoreCase(SAWSDL_NS + "modelReference"))
			{
				op.addSemanticReference(createURI(opStatement));
			}
		}
		return op;
	}
	
	/**
	 * Each message becomes a reference holding exactly one parameter, named by the message node's
	 * local name without namespace. Model references and the lowering and lifting mappings are
	 * attached to that parameter, not to the message.
	 */
	private CSDMMessageReference processMesseageNode(Statement msgStatement)
	{
		CSDMMessageReference msgReference = new CSDMMessageReference();
		
		Node objNode = msgStatement.getObject().asNode();
		
		CSDMParameter param = new CSDMParameter();
		
		if (objNode.getLocalName() != null)
			param.setQname(new QName(objNode.getLocalName()));
		
		List<Statement> msgStatements = m_statementsBySubject.get(objNode.toString());
		for (Statement statement : msgStatements)
		{
			String predicate = statement.getPredicate().toString();
			if (predicate.equalsIgnoreCase(SAWSDL_NS + "modelReference"))
			{
				param.addSemanticReference(createURI(statement));
			}
			if (predicate.equalsIgnoreCase(SAWSDL_NS + "loweringSchemaMapping"))
			{
				param.addLoweringSchemaMapping(createURI(statement));
			}
			if (predicate.equalsIgnoreCase(SAWSDL_NS + "liftingSchemaMapping"))
			{
				param.addLiftingSchemaMapping(createURI(statement));
			}
		}
		
		msgReference.addParameter(param);
		return msgReference;
	}

	/**
	 * Parses the object's string form as a URI; on a syntax error the handler is called and null
	 * is returned, which callers add as is.
	 */
	private URI createURI(Statement statement)
	{
		try
		{
			return new URI(statement.getObject().toString());
		}
		catch (URISyntaxException e)
		{
			Utils.exceptionHandlingRoutine(e);
		}
		return null;
	}

}
