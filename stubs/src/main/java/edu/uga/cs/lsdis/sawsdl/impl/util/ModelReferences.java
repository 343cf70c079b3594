/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.wsdl.extensions.AttributeExtensible;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

import edu.uga.cs.lsdis.sawsdl.ModelReference;
import edu.uga.cs.lsdis.sawsdl.impl.ModelReferenceImpl;

/**
 * Reads sawsdl:modelReference values: a list of URIs separated by white space.
 */
public class ModelReferences {

	/** The sawsdl:modelReference attribute. */
	public static final QName MODEL_REFERENCE = new QName(ModelReference.SAWSDL_NS, "modelReference");

	private static Logger logger = Logger.getLogger(ModelReferences.class);

	/**
	 * Adds the URIs of an attribute value to a set.
	 *
	 * @param value the attribute value (white-space separated URIs).
	 * @param references the set to add to.
	 * @throws URISyntaxException if a value is no URI.
	 */
	public static void parse(String value, Set<ModelReference> references) throws URISyntaxException {
		for (String token : value.trim().split("\\s+"))
			if (token.length() > 0)
				references.add(new ModelReferenceImpl(new URI(token)));
	}

	/**
	 * The model references of a WSDL element's sawsdl:modelReference attribute as wsdl4j
	 * keeps it (a string, a QName or a list of them); a value that is no URI is logged
	 * and left out.
	 *
	 * @param element the WSDL element.
	 * @return its model references (empty if it has none).
	 */
	public static Set<ModelReference> of(AttributeExtensible element) {
		Set<ModelReference> references = new LinkedHashSet<ModelReference>();
		Object value = element.getExtensionAttribute(MODEL_REFERENCE);
		if (value == null)
			return references;
		StringBuilder text = new StringBuilder();
		if (value instanceof Collection)
			for (Object item : (Collection<?>) value)
				text.append(item).append(' ');
		else
			text.append(value);
		try {
			parse(text.toString(), references);
		} catch (URISyntaxException e) {
			logger.warn("model reference is no URI: " + text, e);
		}
		return references;
	}

	/**
	 * @param references model references.
	 * @return the first, or null if there is none.
	 */
	public static ModelReference first(Set<ModelReference> references) {
		return references.isEmpty() ? null : references.iterator().next();
	}
}
