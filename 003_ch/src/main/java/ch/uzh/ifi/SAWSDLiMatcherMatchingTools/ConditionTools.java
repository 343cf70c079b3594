/*
 * Turns the precondition of an OWL-S service's process into a list of AtomicExpression objects,
 * one per SWRL atom. The results go into a two-level cache keyed first by service URI and then by
 * a type string. The cache is read from a serialized file in the working directory when the class
 * loads, and the whole file is rewritten after each miss. getProcessConditions is the entry point:
 * on a miss it calls getConditions, which loads the service into its own knowledge base and passes
 * each atom to HandleAtom.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.mindswap.owl.OWLClass;
import org.mindswap.owl.OWLFactory;
import org.mindswap.owl.OWLIndividual;
import org.mindswap.owl.OWLKnowledgeBase;
import org.mindswap.owl.vocabulary.SWRL;
import org.mindswap.owls.process.Condition;
import org.mindswap.owls.service.Service;
import org.mindswap.swrl.Atom;
import org.mindswap.swrl.AtomList;
import org.mindswap.swrl.ClassAtom;
import org.mindswap.swrl.DataPropertyAtom;
import org.mindswap.swrl.DifferentIndividualsAtom;
import org.mindswap.swrl.IndividualPropertyAtom;
import org.mindswap.swrl.SameIndividualAtom;

/**
 * This class contains tools for extracting information about the
 * conditions of a OWL-S process.
 */
public class ConditionTools {
	   
	//Logger for this class
	private static Logger logger = Logger.getLogger(ConditionTools.class);
	
	//Project root directory
	private static String userDir = Utils.userDir;
	 
	//Operation system dependent separator
	private static String sep = Utils.separator;
	
	//Name of the service set (e.g. S3, S4 or ALL)
	private static String ontSet = null;
	
	//file name of the service cache
	public static String serviceConditionCacheName = "serviceConditionCache.ser";
	
	//cache for storing of loaded service
	public static Hashtable<String,Hashtable<String, Vector<AtomicExpression>>> serviceConditionCache;
	
	static{
		// If the cache file is missing, unreadable or incompatible, the exception is only printed
		// and the cache starts empty, so the class still loads.
		try{
			
			File file = new File(serviceConditionCacheName);
			FileInputStream fileIn = new FileInputStream(file);
			try{
				ObjectInputStream in = new ObjectInputStream(fileIn);
				// The cast only checks that the object is a Hashtable; its key and value types are
				// not checked here.
				ConditionTools.serviceConditionCache = (Hashtable<String,Hashtable<String, Vector<AtomicExpression>>>)in.readObject();
				in.close();
			}finally{
				fileIn.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ConditionTools.serviceConditionCache = new Hashtable<String,Hashtable<String, Vector<AtomicExpression>>>();
		}
	}
	
	/**
	 * Conditions are cached per service URI and type string. After every miss the whole cache is
	 * written to disk; a write failure is only printed, and the vector is still returned. A service
	 * that can't be read throws an IllegalStateException and is not cached.
	 */
	public static Vector<AtomicExpression> getProcessConditions(String servicename, String type){		
		
		// One service entry can hold vectors for several type strings; only a missing type
		// triggers a reload.
		if (serviceConditionCache.containsKey(servicename)){					
				if (serviceConditionCache.get(servicename).containsKey(type)){
					return serviceConditionCache.get(servicename).get(type);
				}
				else{								
					Vector<AtomicExpression> vec = getConditions(servicename, type);
					serviceConditionCache.get(servicename).put(type, vec);
					try {
						// The write happens while the caller waits, and each miss rewrites the
						// whole cache, so its cost grows with the cache size.
						serializeServiceConditionCache();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return vec;					
				}
			
		}else {
			
			logger.debug("Cache miss for service "+servicename);
			Vector<AtomicExpression> vec = getConditions(servicename, type);
			Hashtable<String, Vector<AtomicExpression>> table = new Hashtable<String, Vector<AtomicExpression>>();
			table.put(type, vec);
			
			serviceConditionCache.put(servicename, table);
			try {
				serializeServiceConditionCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return vec;
		}		
		
	}
	
	/**
	 * Maps one SWRL atom to an AtomicExpression whose type code gives its kind: 0 class, 1
	 * individual property, 2 different individuals, 3 same individual, 4 data-valued property. Any
	 * other atom gives null, and getConditions adds that null to its vector as it is.
	 */
	public static AtomicExpression HandleAtom (Atom atom, OWLKnowledgeBase kb){
		
		AtomicExpression atomExpr = null;
		IndividualPropertyAtom propertyAtom = null;
		DataPropertyAtom dataAtom  = null;
		ClassAtom classAtom = null;
		
		String atomType = null;
		
		// The five SWRL class URIs are created in the given knowledge base on every call and are
		// used only for the isType tests below.
		OWLClass atomClassType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#ClassAtom"));
		OWLClass individualPropertyAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#IndividualPropertyAtom"));
		OWLClass differentIndividualsAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#DifferentIndividualsAtom"));
		OWLClass sameIndividualAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#SameIndividualAtom"));
		OWLClass datavaluedPropertyAtomType = kb.createClass(URI.create("http://www.w3.org/2003/11/swrl#DatavaluedPropertyAtom"));
		
		// The tests run in this order and the first match wins.
		if (atom.isType(individualPropertyAtomType)){
			
			atomExpr = new AtomicExpression(1);
			propertyAtom = (IndividualPropertyAtom)atom;
			
			// The predicate is stored as the property individual's toString form, not through
			// getURI like the arguments.
			OWLIndividual property = atom.getProperty(SWRL.propertyPredicate);
			
			atomExpr.setArgument1(propertyAtom.getArgument1().getURI().toString());
			atomExpr.setArgument2(propertyAtom.getArgument2().getURI().toString());
			atomExpr.setPredicate(property.toString());
			
				System.out.println(property.toString()+"("+propertyAtom.getArgument1().getURI().toString()+")"
						+propertyAtom.getArgument2().getURI().toString());
		}		
		else if (atom.isType(differentIndividualsAtomType)){
			
			atomExpr = new AtomicExpression(2);
			DifferentIndividualsAtom diffAtom = (DifferentIndividualsAtom)atom;
			System.out.println("DifferentIndividuals:");
			atomExpr.setArgument1(diffAtom.getArgument1().getURI().toString());
			atomExpr.setArgument2(diffAtom.getArgument2().getURI().toString());				
		}
		else if (atom.isType(sameIndividualAtomType)){
			
			atomExpr = new AtomicExpression(3);
			SameIndividualAtom sameAtom = (SameIndividualAtom)atom;
			System.out.println("DifferentIndividuals:");
			atomExpr.setArgument1(sameAtom.getArgument1().getURI().toString());
			atomExpr.setArgument2(sameAtom.getArgument2().getURI().toString());				
		}
		else if (atom.isType(datavaluedPropertyAtomType)){			
			atomExpr = new AtomicExpression(4);			
			dataAtom = (DataPropertyAtom)atom;
			OWLIndividual property = atom.getProperty(SWRL.propertyPredicate);
						
			atomExpr.setArgument1(dataAtom.getArgument1().getURI().toString());
			// Unlike the other kinds, the second argument is stored through toString rather than
			// getURI.
			atomExpr.setArgument2(dataAtom.getArgument2().toString());
			atomExpr.setPredicate(property.toString());
		}
		else if (atom.isType(atomClassType)){
			// Class atoms have one argument only: argument 2 stays null and the class is stored as
			// the predicate.
			atomExpr = new AtomicExpression(0);
			classAtom = (ClassAtom)atom;
			
			atomExpr.setPredicate(atom.getProperty(SWRL.classPredicate).toString());
			atomExpr.setArgument1(classAtom.getArgument1().getURI().toString());
		}
		
		return atomExpr;
	}
	
	/**
	 * Reads the service into a fresh knowledge base with RDFS reasoning and collects its condition
	 * atoms in order. Any exception ends in an IllegalStateException.
	 */
	private static Vector<AtomicExpression> getConditions(String servicename, String type){		
		
		// Stays empty when the process has no condition.
		Vector<AtomicExpression> vec = new Vector<AtomicExpression>();
		int n = 0;
		try {
			
			OWLKnowledgeBase kb = OWLFactory.createKB();		
			// Each call starts from a new knowledge base, with the RDFS reasoner set before the
			// service is read.
			kb.setReasoner("RDFS");
			URI uri = new URI(servicename);		
					
			Service service = kb.readService(uri);
						
			org.mindswap.owls.process.Process process = service.getProcess();
			
			Condition con = process.getCondition();
			if (con!=null){
			
				AtomList list = con.getBody();
				
				// Walks the SWRL list head by head with getFirst and getRest, so the vector keeps
				// the atoms' order.
				while(!list.isEmpty()){
				
		            // retrieve first statement in list
		            Atom atom = (list.getFirst());
		            
		            vec.add(HandleAtom(atom, kb));
		            
		            list = list.getRest();
		            n++;
		        }		
				
				// The condition, process and service are deleted and the loaded ontologies cleared
				// only after the atoms have been copied into plain strings, so the returned vector
				// depends on nothing in the knowledge base.
				con.delete();	
			}
			
			process.delete();
			service.delete();
			
			kb.getOntologies(true).clear();
			
			kb = null;
			System.gc();
		}
		catch(Exception e){
			
			// Wraps every failure, including a malformed service URI, and keeps the original
			// exception as the cause.
			throw new IllegalStateException("cannot read the conditions of " + servicename, e);
		}
		
		return vec;
	}
	
	/**
	 * Writes to the same relative file name that the static block reads, and closes the stream
	 * even if the write fails; the exception then goes to getProcessConditions.
	 */
	private static void serializeServiceConditionCache() throws Exception{
		ObjectOutput out = new ObjectOutputStream(new FileOutputStream(serviceConditionCacheName));
		try{
			out.writeObject(ConditionTools.serviceConditionCache);
		}finally{
			out.close();
		}
	}
	
	public static void main (String[] args){
		
	}
}
