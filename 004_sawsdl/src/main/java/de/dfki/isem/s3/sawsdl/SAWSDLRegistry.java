package de.dfki.isem.s3.sawsdl;

import de.dfki.s2m2de.service.ServiceRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The registry of SAWSDL (WSDL 1.1) services. A document's services are its
 * wsdl:service elements (or, where it has none, its port types), each under
 * the URI of the document with the service's name as fragment; the registry
 * holds the element as the service's description.
 */
public class SAWSDLRegistry extends ServiceRegistry {

	/** The WSDL 1.1 namespace. */
	static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";

	@Override
	protected Map<URI, Object> parseServices(URL source) throws IOException {
		Document document;
		InputStream in = source.openStream();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware(false);
			document = factory.newDocumentBuilder().parse(in, source.toString());
		} catch (ParserConfigurationException e) {
			throw new IOException("Unable to parse " + source, e);
		} catch (SAXException e) {
			throw new IOException("Unable to parse " + source, e);
		} finally {
			in.close();
		}
		NodeList services = document.getElementsByTagNameNS(WSDL, "service");
		if (services.getLength() == 0) {
			services = document.getElementsByTagNameNS(WSDL, "portType");
		}
		Map<URI, Object> result = new LinkedHashMap<URI, Object>();
		for (int i = 0; i < services.getLength(); i++) {
			Element service = (Element) services.item(i);
			try {
				result.put(new URI(source.toString() + "#" + service.getAttribute("name")), service);
			} catch (URISyntaxException e) {
				throw new IOException("Unable to name service " + service.getAttribute("name") + " of " + source, e);
			}
		}
		return result;
	}
}
