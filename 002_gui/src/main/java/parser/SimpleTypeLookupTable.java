package parser;

import java.util.HashSet;

/**
 * Tells the built-in XML Schema types (by local name) from the complex types of a WSDL file.
 */
public class SimpleTypeLookupTable {

	private static final String[] BUILT_IN = {
		"string", "normalizedString", "token", "language", "Name", "NCName", "NMTOKEN", "NMTOKENS",
		"ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES", "QName", "NOTATION", "anyURI",
		"boolean", "decimal", "integer", "nonPositiveInteger", "negativeInteger", "nonNegativeInteger",
		"positiveInteger", "long", "int", "short", "byte", "unsignedLong", "unsignedInt",
		"unsignedShort", "unsignedByte", "float", "double",
		"duration", "dateTime", "time", "date", "gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth",
		"hexBinary", "base64Binary", "anySimpleType", "anyType"
	};

	private HashSet<String> simpleTypes = new HashSet<String>();

	public SimpleTypeLookupTable() {
		for (int i = 0; i < BUILT_IN.length; i++) {
			simpleTypes.add(BUILT_IN[i]);
		}
	}

	/**
	 * @param typeName a local type name (a prefix is ignored)
	 * @return true if the name is a built-in simple type of XML Schema
	 */
	public boolean lookupSimpleType(String typeName) {
		if (typeName == null) {
			return false;
		}
		return simpleTypes.contains(typeName.substring(typeName.indexOf(':') + 1));
	}
}
