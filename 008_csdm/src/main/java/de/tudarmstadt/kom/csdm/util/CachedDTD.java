package de.tudarmstadt.kom.csdm.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This Resolver serves two functions:
 * 1) It resolves the resources involved by the XHTML DTDs
 * by resolving internal entities within saxon using them
 * as URIResolver and 2) it entity-resolves them for SAX
 * (JAXB "validate mode") using them as EntityResolver.
 * 
 * This class makes these DTDS accessible from within a 
 * JAR package they may be part of. Usually Java cannot
 * resolve system ids from a JAR file, but having a (class)
 * loader abstraction layer in between helps.
 */
public class CachedDTD implements EntityResolver, URIResolver {
	
	/**
	 * Path to the DTD resources, relative to the classpath
	 */
	private static final String RESOURCES_DTD =	"de/tudarmstadt/kom/csdm/resources/";
	
	/**
	 * public constant for XHTML DTD file
	 */
	public static final String XHTML_DTD = "xhtml1-strict.dtd";

	/**
	 * public constant for XHTML transitional DTD file
	 */
	public static final String XHTML_TX_DTD	= "xhtml1-transitional.dtd";
	
	/**
	 * public constant for XHTML latin entity file
	 */
	public static final String XHTML_LAT1 = "xhtml-lat1.ent";
	
	/**
	 * public constant for XHTML symbol entity file
	 */
	public static final String XHTML_SYMBOL = "xhtml-symbol.ent";
	
	/**
	 * public constant for XHTML special entity file
	 */
	public static final String XHTML_SPECIAL = "xhtml-special.ent";
	
	/**
	 * Tries to resolve the publicId and systemId of any entity supported by
	 * this resolver. The public id is ignored, only the system id is used.
	 * 
	 * @param publicId the publicId to resolve. Optional, ignored.
	 * @param systemId the systemId (should contains a URI) of the resource. 
	 * 					Used for localisation of the resource.
	 * @return an InputSource if the resource was found, <code>null</code>
	 * 			otherwise.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {

		// The public id is not used, so only the file name at the end of the system id decides the
		// result.
		return doResolve(systemId);
	}

	/**
	 * Resolves a requested resource, using the href and base parameters. The
	 * href is assumed to name a resource supported by this
	 * resolver, the base part is ignored.
	 * 
	 * @param href the href part of the URI.
	 * @param base the base part of the URI. Should contain a URI.
	 * @return a Source object that can be used by a saxon processor if the
	 * 			resource was found, null otherwise.
	 * @throws TransformerException if an error occurs when accessing
	 * 			the resource.
	 */
	@Override
	public Source resolve(String href, String base) throws TransformerException {
		try {
			// The resource is picked from href, not base. A base naming a different entity is
			// ignored.
			InputSource source = doResolve(href);
			if (source == null) {
				// Null lets the processor resolve the URI in its own way.
				return null;
			}
			// Only the byte stream is passed on, so the returned source carries no system id.
			return new StreamSource(source.getByteStream());
		} catch (FileNotFoundException e){
			// TODO better error handling?
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Tries to resolve the requested resource, using the system id of it.
	 * 
	 * @param systemId to resolve
	 * @return an InputSource if the corresponding resource was found,
	 * 			<code>null</code> otherwise.
	 * @throws FileNotFoundException
	 */
	private InputSource doResolve(String systemId) throws FileNotFoundException {

		// Takes the text after the last slash. Without a slash, lastIndexOf gives -1 and the whole
		// id is used. For example, an id ending in /xhtml-lat1.ent maps to RESOURCES_DTD +
		// "xhtml-lat1.ent".
		String resource = systemId.substring(systemId.lastIndexOf("/") + 1);
		InputStream is = null;
		// Loading through the class loader lets the files be read from inside a JAR, where a plain
		// file path would not work.
		ClassLoader cl = getClass().getClassLoader();
		// Names must match exactly, case included.
		if (resource.equals(XHTML_DTD)){
			is = cl.getResourceAsStream(RESOURCES_DTD + XHTML_DTD);
		} else if (resource.equals(XHTML_TX_DTD)){
			is = cl.getResourceAsStream(RESOURCES_DTD + XHTML_TX_DTD);
		} else if (resource.equals(XHTML_LAT1)){
			is = cl.getResourceAsStream(RESOURCES_DTD + XHTML_LAT1);
		} else if (resource.equals(XHTML_SYMBOL)){
			is = cl.getResourceAsStream(RESOURCES_DTD + XHTML_SYMBOL);
		} else if (resource.equals(XHTML_SPECIAL)){
			is = cl.getResourceAsStream(RESOURCES_DTD + XHTML_SPECIAL);
		} else {
			// Any other name yields null, and a SAX parser then falls back to its default
			// resolution of the system id.
			return null;
		}
		return new InputSource(is);
	}
}
