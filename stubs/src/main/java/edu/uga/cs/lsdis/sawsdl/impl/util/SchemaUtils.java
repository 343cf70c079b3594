/*
 * Stand-in for SAWSDL4J (edu.uga.cs.lsdis.sawsdl), the SAWSDL API over WSDL 1.1 that no
 * registry serves. It keeps the members the project calls and hands WSDL reading and
 * the object model on to wsdl4j 1.6.3 (javax.wsdl, com.ibm.wsdl).
 */
package edu.uga.cs.lsdis.sawsdl.impl.util;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Types;

import edu.uga.cs.lsdis.sawsdl.extensions.schema.Schema;
import edu.uga.cs.lsdis.sawsdl.impl.extensions.schema.SchemaImpl;

/**
 * The XML schemas of a WSDL document.
 */
public class SchemaUtils {

	/**
	 * @param types a definition's types, or null.
	 * @return its xsd:schema elements in document order (empty if there are none).
	 */
	public static List<Schema> getSchemas(Types types) {
		List<Schema> schemas = new ArrayList<Schema>();
		if (types != null)
			for (Object o : types.getExtensibilityElements())
				if (o instanceof javax.wsdl.extensions.schema.Schema)
					schemas.add(new SchemaImpl(((javax.wsdl.extensions.schema.Schema) o).getElement()));
		return schemas;
	}
}
