package edu.drasaza.nlp.StructureUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

import org.exolab.castor.net.URIException;
import org.exolab.castor.net.URILocation;
import org.exolab.castor.net.URIResolver;

/**
 * Resolves the schema imports of a WSDL's types section for Castor: an import of a namespace whose
 * schema stands in the same WSDL is read from that schema's text; any other location is left to
 * Castor's own resolver.
 */
public class URIResolverImpl implements URIResolver {

	/**
	 * targetNamespace to the XML text of its schema.
	 */
	private HashMap<String, String> schemas;

	/**
	 * Castor's resolver for everything else.
	 */
	private URIResolver fallback = new org.exolab.castor.net.util.URIResolverImpl();

	/**
	 * @param schemas targetNamespace to the XML text of its schema
	 */
	public URIResolverImpl(HashMap<String, String> schemas) {
		this.schemas = schemas;
	}

	/**
	 * The schema of namespace href when the WSDL holds it, else Castor's resolution.
	 */
	public URILocation resolve(String href, String documentBase) throws URIException {
		if (href != null && schemas.containsKey(href))
			return new TextLocation(href, documentBase, schemas.get(href));
		return fallback.resolve(href, documentBase);
	}

	/**
	 * Like resolve, for a URN.
	 */
	public URILocation resolveURN(String urn) throws URIException {
		if (urn != null && schemas.containsKey(urn))
			return new TextLocation(urn, null, schemas.get(urn));
		return fallback.resolveURN(urn);
	}

	/**
	 * A location whose content is a schema text in memory.
	 */
	private static class TextLocation extends URILocation {
		private String uri;
		private String base;
		private String text;

		TextLocation(String uri, String base, String text) {
			this.uri = uri;
			this.base = base;
			this.text = text;
		}

		public String getAbsoluteURI() {
			return uri;
		}

		public String getBaseURI() {
			return base;
		}

		public Reader getReader() throws IOException {
			return new StringReader(text);
		}

		public String getRelativeURI() {
			return uri;
		}
	}
}
