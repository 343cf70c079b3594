/*
 * Supplies a matching strategy whose query text ranks the WSDL documents of a service collection
 * against one query document. Building an instance also fills shared lookup data. The constructor
 * reads two serialized caches from the working directory into static maps keyed by URI, each
 * mapping a string to an OperationInfo. It also builds a table from XSD built-in type names to
 * coarse groups. All three fields are static, so each construction replaces what earlier instances
 * loaded.
 */
package edu.drasaza.nlp.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.structure;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

import edu.drasaza.nlp.StructureUtils.OperationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URI;
import java.util.HashMap;

public class DataSemanticsStrategy extends AbstractStrategy {
	
	/**
	 * Null until the first construction; a failed load puts an empty map here rather than leaving
	 * null.
	 */
	public static HashMap<URI,HashMap<String,OperationInfo>>serviceSet=null;
	public static HashMap<URI,HashMap<String,OperationInfo>>requestSet=null;
	public static HashMap<String, String> typeGroup=null;	
	
	public DataSemanticsStrategy(){
		super();
		
		// Relative names, so both files are resolved against the process working directory.
		String servicefilename = "serviceLeafElementsCache.ser";
		String requestfilename = "requestLeafElementsCache.ser";
		
		try {			
			File servicefile = new File(servicefilename);
			FileInputStream fis = new FileInputStream(servicefile);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				serviceSet = (HashMap<URI,HashMap<String,OperationInfo>>)in.readObject();
				in.close();
			} finally {
				fis.close();
			}
		} catch (Exception ex) {
			// Any failure is printed and replaced by an empty map, for example a missing file, an
			// unreadable stream or an object that is not a HashMap; the request cache is still
			// attempted.
			ex.printStackTrace();
			serviceSet = new HashMap<URI,HashMap<String,OperationInfo>>();
		}
		
		try {
			File requestfile = new File(requestfilename);
			FileInputStream fis = new FileInputStream(requestfile);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				requestSet = (HashMap<URI,HashMap<String,OperationInfo>>)in.readObject();
				in.close();
			} finally {
				fis.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			requestSet = new HashMap<URI,HashMap<String,OperationInfo>>();
		}
	    
		// Names absent from this table, such as token, give null on lookup; several numeric names
		// share one group, so long and byte both map to IntegerGroup.
		typeGroup=new HashMap<String, String>();
		typeGroup.put("anyURI","AnyGroup");
		typeGroup.put("integer","IntegerGroup");
		typeGroup.put("byte","IntegerGroup");
		typeGroup.put("short","IntegerGroup");
		typeGroup.put("long","IntegerGroup");
		typeGroup.put("nonPositiveInteger","IntegerGroup");
		typeGroup.put("negativeInteger","IntegerGroup");
		typeGroup.put("nonNegativeInteger","IntegerGroup");
		typeGroup.put("int","IntegerGroup");
		typeGroup.put("float","RealGroup");
		typeGroup.put("double","RealGroup");
		typeGroup.put("decimal","RealGroup");
		typeGroup.put("string","StringGroup");
		typeGroup.put("normalizedString","StringGroup");
		typeGroup.put("date","DateGroup");
		typeGroup.put("dateTime", "DateGroup");
		typeGroup.put("duration", "DateGroup");
		typeGroup.put("gDay", "DateGroup");
		typeGroup.put("gMonth", "DateGroup");
		typeGroup.put("gMonthDay", "DateGroup");
		typeGroup.put("gYear", "DateGroup");
		typeGroup.put("gYearMonth", "DateGroup");
		typeGroup.put("time", "DateGroup");
		typeGroup.put("boolean", "BooleanGroup");
	}
	
	public String getStrategy() {		
		// Only $sn counts: with $s = 0.8 and $sn = 0.5, $sim = 0.0*0.8 + 1.0*0.5 = 0.5, so
		// documents are ordered by name similarity alone, highest first. The <<<servicesURL>>> and
		// <<<queryURL>>> markers stay literal in the returned text.
		final String strategy = prolog
			+ NL
			+"declare namespace sim=\"java:edu.drasaza.nlp.ixquery.apf.structure.DataSemanticsMatching\";"+NL
			+"declare namespace sim2=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"+NL
			+"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL
			+"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL
			+"$y in doc(\"<<<queryURL>>>\")"+NL
			+"let $s:=sim:similarity(document-uri($y),document-uri($x)),"+NL
			+"$sn:= sim2:similarity(b:Name($y),b:Name($x)),"+NL
			+"$sim:= 0.0*$s+1.0*$sn"+NL
			+"order by $sim descending"+NL
			+"return <pair>{document-uri($x),$sim}</pair>";
		return strategy;
	}

	public String getName() {
		return "DataSemanticsStrategy";
	}


}
