/*
 * Supplies a matching strategy whose query text ranks the WSDL documents of a service collection
 * against one query document, mixing two similarity scores. The constructor reads two serialized
 * caches, the files with the 2 suffix, from the working directory into static maps keyed by
 * String, each mapping a string to an OperationInfo. It also fills a table from XSD built-in type
 * names to coarse groups. Because the fields are static, each new instance replaces what earlier
 * ones loaded.
 */
package edu.drasaza.nlp.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.structure;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.AbstractStrategy;

import edu.drasaza.nlp.StructureUtils.OperationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

public class DataSemanticsStrategy2 extends AbstractStrategy {	
	
	/**
	 * Null until the first construction; a failed load puts an empty map here rather than leaving
	 * null.
	 */
	public static HashMap<String,HashMap<String,OperationInfo>>serviceSet=null;
	public static HashMap<String,HashMap<String,OperationInfo>>requestSet=null;
	public static HashMap<String, String> typeGroup=null;	
	
	public DataSemanticsStrategy2(){
		super();
		
		// Relative names, so both files are resolved against the process working directory.
		String servicefilename = "serviceLeafElementsCache2.ser";
		String requestfilename = "requestLeafElementsCache2.ser";
		
		try {			
			File servicefile = new File(servicefilename);
			FileInputStream fis = new FileInputStream(servicefile);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				serviceSet = (HashMap<String,HashMap<String,OperationInfo>>)in.readObject();
				in.close();
			} finally {
				fis.close();
			}
		} catch (Exception ex) {
			// Any failure is printed and replaced by an empty map, for example a missing file, an
			// unreadable stream or an object that is not a HashMap; the request cache is still
			// attempted.
			ex.printStackTrace();
			serviceSet = new HashMap<String,HashMap<String,OperationInfo>>();
		}
		
		try {
			File requestfile = new File(requestfilename);
			FileInputStream fis = new FileInputStream(requestfile);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				requestSet = (HashMap<String,HashMap<String,OperationInfo>>)in.readObject();
				in.close();
			} finally {
				fis.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			requestSet = new HashMap<String,HashMap<String,OperationInfo>>();
		}
	    
		// Names absent from this table give null on lookup; int, short and negativeInteger all
		// share IntegerGroup.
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
		// Both scores count: with $s = 0.8 and $sn = 0.5, $sim = 0.3*0.8 + 0.7*0.5 = 0.24 + 0.35 =
		// 0.59, and documents are ordered by $sim, highest first.
		final String strategy = prolog
			+ NL
			+"declare namespace sim=\"java:edu.drasaza.nlp.ixquery.apf.structure.DataSemanticsMatching\";"+NL
			+"declare namespace sim2=\"java:ch.uzh.ifi.ixquery.apf.simpack.xingstroulia\";"+NL
			+"import module namespace b = \"http://127.0.0.1/library/simpack\" at \"function.xq\";"+NL
			+"for $x in collection(\"<<<servicesURL>>>?select=*.wsdl\"),"+NL
			+"$y in doc(\"<<<queryURL>>>\")"+NL
			+"let $s:=sim:similarity(document-uri($y),document-uri($x)),"+NL
			+"$sn:= sim2:similarity(b:Name($y),b:Name($x)),"+NL
			+"$sim:= 0.3*$s+0.7*$sn"+NL
			+"order by $sim descending"+NL
			+"return <pair>{document-uri($x),$sim}</pair>";
		return strategy;
	}

	public String getName() {
		return "DataSemanticsStrategy2";
	}


}
