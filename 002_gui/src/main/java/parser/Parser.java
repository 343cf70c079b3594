package parser;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads an XML file or source into a namespace-aware DOM tree. Parse problems go to the silent
 * WsdlErrorHandler; a document that cannot be read leaves the tree null and is logged.
 */
public class Parser {

	private static Logger logger = Logger.getLogger(Parser.class);

	private Document domTree;

	/**
	 * Parses the file at the given path.
	 *
	 * @param file the path of an XML file
	 */
	public Parser(String file) {
		this(new InputSource(new File(file).toURI().toString()));
	}

	/**
	 * Parses the given source, e.g. a SOAP message held in a StringReader.
	 *
	 * @param source the XML source
	 */
	public Parser(InputSource source) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new WsdlErrorHandler());
			domTree = builder.parse(source);
		} catch (Exception e) {
			logger.error("cannot read " + (source.getSystemId() != null ? source.getSystemId() : "the XML source") + ": " + e.getMessage());
			domTree = null;
		}
	}

	/**
	 * @return the DOM tree, or null if the document could not be read
	 */
	public Document getDomTree() {
		return domTree;
	}
}
