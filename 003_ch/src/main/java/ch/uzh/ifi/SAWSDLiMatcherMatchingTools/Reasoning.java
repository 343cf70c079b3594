/*
 * Answers class-hierarchy questions about concept URIs with the OWL API and Pellet, and turns them
 * into similarity scores between request and service concepts. init builds a shared manager and
 * reasoner over every ontology file in one directory; getSimilarity and getIR use that shared
 * reasoner, so init must run first. getAncestorClasses and getDescendantsClasses instead load the
 * concept's own ontology (the URI before '#') with a fresh manager and reasoner per call. Ancestor
 * sets are memoised in a map that is read from a serialized file when the class loads and written
 * back in full after each miss.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import ch.uzh.ifi.OntologyAlignment.LilyAlignment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.inference.OWLReasoner;
import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owl.inference.OWLReasonerException;
import org.semanticweb.owl.inference.OWLReasonerFactory;
import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyCreationException;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.semanticweb.reasonerfactory.pellet.PelletReasonerFactory;

import simpack.measure.it.Lin;
import simpack.measure.it.Resnik;
import simpack.measure.set.Dice;
import simpack.measure.set.Jaccard;
import simpack.measure.set.LOI;
import simpack.measure.set.Resembalance;

public class Reasoning {
	private static String userDir = Utils.userDir;
	private static String sep = Utils.separator;
	private static String ontSet = null;
	public static Hashtable<String, OWLOntology> ontbase;
	public static OWLReasoner reasoner;
	public static OWLOntologyManager manager;
	/**
	 * Number of classes below owl:Thing after init classifies, used as the class total by the
	 * Resnik and Lin measures.
	 */
	public static int numberofallClass;
	public static String uriAncestorsCacheName = "SAWSDLuriAncestorsCache.ser";
	/**
	 * Concept URI to its ancestor strings, shared by both ancestor getters and persisted in the
	 * working directory.
	 */
	public static Hashtable<String, Set<String>> uriAncestorsCache;
	 /**
     * 
     * Load from serialised file and store them to cache
     * 
     */
	 static{
		 ontbase = new Hashtable<String, OWLOntology>();
		 reasoner = null;
		 manager = OWLManager.createOWLOntologyManager();
		 try{
	     	 File file = new File(uriAncestorsCacheName);
	     	 FileInputStream fis = new FileInputStream(file);
	     	 try{
	     		 ObjectInputStream in = new ObjectInputStream(fis);
	     		 uriAncestorsCache = (Hashtable<String, Set<String>>) in.readObject();
	     		 in.close();
	     	 }finally{
	     		 fis.close();
	     	 }
	     }
	     catch(Exception ex){
	       	   ex.printStackTrace();
	   	   // A missing or unreadable cache file only prints its trace and starts from an empty
	   	   // cache.
	   	   uriAncestorsCache=new Hashtable<String, Set<String>>();
	     }
	 }
	 public static void init(String ontologies){
		 // The manager is already set by the static block, so this returns early once a reasoner
		 // has been created; later calls with another directory are ignored.
		 if(manager!=null&&reasoner!=null)
			 return;
		 ontSet = ontologies;
		 OWLOntology onto = null;
		 Set<OWLOntology> ontologySet = new HashSet<OWLOntology>();
		 manager = OWLManager.createOWLOntologyManager();
		try{
			URL filePath = new URL(ontSet);
			// Only the path part of the URL is used, so a value such as "file:/data/ont/" lists
			// the files in /data/ont/.
			File ontologyDir = new File(filePath.getFile());
			System.out.println(ontologyDir.isDirectory());
			if(ontologyDir.isDirectory()){
				File[] ontfiles = ontologyDir.listFiles();
				for (int i =0;i<ontfiles.length; i++){	
		              File ontfile = ontfiles[i];
		              URI onturi = ontfile.toURI();
					  try{
						    // A file that fails to load is skipped with a trace; the loop
						    // continues with the rest, and imports of the loaded ones join the
						    // reasoner's set.
						    onto = manager.loadOntologyFromPhysicalURI(onturi);
							ontologySet.add(onto);
							Set<OWLOntology> importSet = onto.getImports(manager);
							ontologySet.addAll(importSet);
						}
						catch (OWLOntologyCreationException e) {
							e.printStackTrace();
						}
					}
				}
			OWLReasonerFactory reasonerFactory = new PelletReasonerFactory();
			reasoner = reasonerFactory.createReasoner(manager);
			try {
				reasoner.loadOntologies(ontologySet);
			    // Classification must finish before the descendant count below and before any
			    // later ancestor or descendant query.
			    reasoner.classify();
			    OWLClass thingClass = manager.getOWLDataFactory().getOWLClass(URI.create("http://www.w3.org/2002/07/owl#Thing"));
			    numberofallClass = OWLReasonerAdapter.flattenSetOfSets(reasoner.getDescendantClasses(thingClass)).size();
			    System.out.println("The number of classes: " + numberofallClass);
			} catch (OWLReasonerException e1) {
			    e1.printStackTrace();
			}
		}
		catch(MalformedURLException e){
			e.printStackTrace();
		}
	 }
	 /**
	  * Ancestors from the shared reasoner, including concept itself but without owl:Thing. Needs
	  * init first. On a miss the result is cached and the whole cache file is rewritten; a reasoner
	  * error gives an empty set, which is not cached.
	  */
	 public static Set<String> getAncestorConcepts(String concept){
		Set<String> ancestors = null;
		if(uriAncestorsCache.containsKey(concept))
			return uriAncestorsCache.get(concept);			
     	URI uri = URI.create(concept);
     	OWLClass r = manager.getOWLDataFactory().getOWLClass(uri);
	   	OWLClass thing = manager.getOWLDataFactory().getOWLClass(URI.create("http://www.w3.org/2002/07/owl#Thing"));
		//Owl concepts
     	if(r!=null){
		    //Get all parents using reasoner
		    Set<OWLClass> set = null;
		    try{
		     	Set<Set<OWLClass>> sets = reasoner.getAncestorClasses(r);
		     	set = OWLReasonerAdapter.flattenSetOfSets(sets);
		    	set.remove(thing);
		    	set.add(r);
		    } catch (OWLReasonerException e) {
		        e.printStackTrace();
		        return new HashSet<String>();
		    }
		    ancestors = convertClassSet(set);
		    // Cached under the parsed URI's string form, which is what the containsKey check above
		    // looks up on the next call.
		    uriAncestorsCache.put(uri.toString(), ancestors);
		    try{
		    	serializeURIAncestorsCache();
		    }
			catch(Exception e){
				e.printStackTrace();
			}
	     }
     	else{
		    System.out.println("ERROR");
	    }
	return ancestors;
	}
	 
	public static Set<String> getAncestorConcepts2(String concept){
		Set<String> sets = new HashSet<String>();
		// Concepts whose URI contains this ontology text return an empty set that is neither
		// cached nor saved.
		if(concept.contains("http://127.0.0.1/ontology/geographydataset.owl.owl"))
			return sets;
     	if(uriAncestorsCache.containsKey(concept))
			return uriAncestorsCache.get(concept);			
		sets = getAncestorClasses(concept);
		// Unlike getAncestorConcepts, a null result is cached as an empty set, so a concept that
		// failed once is never looked up again.
		if(sets!=null)
			uriAncestorsCache.put(concept, sets);
		else{
			sets = new HashSet<String>();
			uriAncestorsCache.put(concept, sets);
		}
		try{
	    	serializeURIAncestorsCache();
	    }
		catch(Exception e){
			e.printStackTrace();
		}
		return sets;
	}
	public static Set<String> getDescendantsClasses(String concept){
		Set<String> descendants = null;
		OWLOntology onto = null;
		// A concept without '#' makes substring throw, which the generic catch turns into null.
		String ontology = concept.substring(0, concept.indexOf("#"));
		try{
			URI onturi = new URI(ontology);
			// an own manager and reasoner per call, so the shared ones of init stay as they are
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			onto = manager.loadOntology(onturi);
			Set<OWLOntology> importSet = onto.getImports(manager);
			importSet.add(onto);
			OWLReasonerFactory reasonerFactory = new PelletReasonerFactory();
			OWLReasoner reasoner = reasonerFactory.createReasoner(manager);
			reasoner.loadOntologies(importSet);
			reasoner.classify();
			URI uri = URI.create(concept);
	     	OWLClass r = manager.getOWLDataFactory().getOWLClass(uri);
		   	OWLClass thing = manager.getOWLDataFactory().getOWLClass(URI.create("http://www.w3.org/2002/07/owl#Thing"));
		    //Get all descendants using reasoner
		    Set<OWLClass> set = null;
		    Set<Set<OWLClass>> sets = reasoner.getDescendantClasses(r);
		    // The result is null when the reasoner returns no sets or any exception occurs;
		    // otherwise it holds the concept plus its descendants, without owl:Thing.
		    if(!sets.isEmpty()){
		    	set = OWLReasonerAdapter.flattenSetOfSets(sets);
		    	set.remove(thing);
		    	set.add(r);
		    	if(!set.isEmpty())
		    		descendants = convertClassSet(set);
		    }
			// The ontology and reasoner state are dropped after each call; nothing is kept between
			// calls.
			manager.removeOntology(onturi);
			reasoner.clearOntologies();
		    reasoner.realise();
			return descendants;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
		} catch (OWLReasonerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
     	return null;
	}

	public static Set<String> getAncestorClasses(String concept){
		Set<String> ancestors = null;
		OWLOntology onto = null;
		String ontology = concept.substring(0, concept.indexOf("#"));
		try{
			URI onturi = new URI(ontology);
			// an own manager and reasoner per call, so the shared ones of init stay as they are
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			onto = manager.loadOntology(onturi);
			Set<OWLOntology> importSet = onto.getImports(manager);
			importSet.add(onto);
			OWLReasonerFactory reasonerFactory = new PelletReasonerFactory();
			OWLReasoner reasoner = reasonerFactory.createReasoner(manager);
			reasoner.loadOntologies(importSet);
			reasoner.classify();
			URI uri = URI.create(concept);
	     	OWLClass r = manager.getOWLDataFactory().getOWLClass(uri);
		   	OWLClass thing = manager.getOWLDataFactory().getOWLClass(URI.create("http://www.w3.org/2002/07/owl#Thing"));
		    //Get all parents using reasoner
		    Set<OWLClass> set = null;
		    Set<Set<OWLClass>> sets = reasoner.getAncestorClasses(r);
		    // Same contract as getDescendantsClasses, but for ancestors: the concept itself is
		    // included and owl:Thing is removed.
		    if(!sets.isEmpty()){
		    	set = OWLReasonerAdapter.flattenSetOfSets(sets);
		    	set.remove(thing);
		    	set.add(r);
		    	if(!set.isEmpty())
		    		ancestors = convertClassSet(set);
		    }
			manager.removeOntology(onturi);
			reasoner.clearOntologies();
		    reasoner.realise();
			return ancestors;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
		} catch (OWLReasonerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
     	return null;
	}
	 
     private static void serializeURIAncestorsCache() throws Exception{
        // Overwrites the whole file with the current map each time, so its cost grows with the
        // cache size.
        ObjectOutput out = new ObjectOutputStream(new FileOutputStream(uriAncestorsCacheName));
        try{
            out.writeObject(uriAncestorsCache);
        }
        finally{
            out.close();
        }
     }
	     
     public static Set<String> convertClassSet(Set<OWLClass> classSet){
	     Set<String> strSet = new HashSet<String>();
		 for(OWLClass cl : classSet)
			   strSet.add(cl.toString());
		 return strSet;
	 }

	
     public static double getSimilarity(String request, String service, boolean alignFlag, String estimateMeasure){
    	 double sim = 0.0;
    	 double alignsim = 0.0;
    	 OWLClass reqClass = manager.getOWLDataFactory().getOWLClass(URI.create(request));
     	 OWLClass serClass = manager.getOWLDataFactory().getOWLClass(URI.create(service));
     	 OWLClass thingClass = manager.getOWLDataFactory().getOWLClass(URI.create("http://www.w3.org/2002/07/owl#Thing"));
     	 OWLClass nothingClass = manager.getOWLDataFactory().getOWLClass(URI.create("http://www.w3.org/2002/07/owl#Nothing"));
     	 // Identical URIs score 1.0 without consulting the reasoner.
     	 if(reqClass.equals(serClass))
     		 return 1.0;
     	 else{
     		 try{
     			 Set<OWLClass> reqSupSet = OWLReasonerAdapter.flattenSetOfSets(reasoner.getAncestorClasses(reqClass));
     			 // Ancestor sets drop owl:Thing and descendant sets drop owl:Nothing, so these two
     			 // universal classes never count as shared.
     			 reqSupSet.remove(thingClass);
     			 Set<OWLClass> serSupSet = OWLReasonerAdapter.flattenSetOfSets(reasoner.getAncestorClasses(serClass));
     			 serSupSet.remove(thingClass);
     			 Set<OWLClass> commonSet = new HashSet<OWLClass>(reqSupSet);
     			 commonSet.retainAll(serSupSet);
     			 Set<OWLClass> reqSubSet = OWLReasonerAdapter.flattenSetOfSets(reasoner.getDescendantClasses(reqClass));
     			 reqSubSet.remove(nothingClass);
     			 Set<OWLClass> serSubSet = OWLReasonerAdapter.flattenSetOfSets(reasoner.getDescendantClasses(serClass));
     			 serSubSet.remove(nothingClass);
     			 // Service below request scores 1.0; service above request, or any shared
     			 // ancestor, goes to the chosen measure below.
     			 if(reqSubSet.contains(serClass)||serSupSet.contains(reqClass))
     				 sim = 1.0;
     			 else if(serSubSet.contains(reqClass)||reqSupSet.contains(serClass)||commonSet.size()>0){
         			 // Measure names are compared exactly; a name matching none of the branches
         			 // leaves sim at 0.0.
         			 if(estimateMeasure.equals("Jaccard")){
						Jaccard jac = new Jaccard(reqSupSet, serSupSet);
						if(jac.calculate())
								 sim = jac.getSimilarity();
         			 }else if(estimateMeasure.equals("Dice")){
						Dice dic = new Dice(reqSupSet, serSupSet);
						if(dic.calculate())
								 sim = dic.getSimilarity();
         			 }else if(estimateMeasure.equals("LOI")){
     					LOI loi = new LOI(reqSupSet, serSupSet);
						if(loi.calculate())
								 sim = loi.getSimilarity();
         			 }else if(estimateMeasure.equals("Resembalance")){
     					Resembalance resembalance = new Resembalance(reqSupSet, serSupSet);
						if(resembalance.calculate())
							 sim = resembalance.getSimilarity();
         			 }else if(estimateMeasure.equals("Rensik")){
     			    	Resnik resnik = new Resnik(commonSet.size(), numberofallClass);
						if(resnik.calculate())
								 sim = resnik.getSimilarity();
         			 }else if(estimateMeasure.equals("Lin")){
         				// Each class counts its ancestors, its descendants and itself: 3 ancestors
         				// and 2 descendants give 6.
         				int numberofreq = reqSupSet.size()+reqSubSet.size()+1;
         				int numberofser = serSupSet.size()+serSubSet.size()+1;
         				if(commonSet.size()==0)
         					sim = 0.0;
         				else{
     			    		Lin lin = new Lin(numberofallClass, commonSet.size(), numberofreq, numberofser);
							if(lin.calculate())
									 sim = lin.getSimilarity();
         				}
         			 }
     			 }
     			 // Alignment is consulted only when the flag is set and the two URIs' parts before
     			 // '#' differ; both must contain '#'.
     			 if(alignFlag){
     				 String reqOnt = request.substring(0, request.indexOf("#"));
     				 String serOnt = service.substring(0, service.indexOf("#"));
     				 if(!reqOnt.equals(serOnt))
     					 alignsim = LilyAlignment.getAlignmentValue(request, service, 1.0);
     			 }
         	 } catch (OWLReasonerException e) {
 				e.printStackTrace();
 			}
         }
    	 // The larger of the reasoning score and the alignment score wins, so a reasoner error
    	 // still returns any alignment value.
    	 if(sim>alignsim)
    		 return sim;
    	 else 
    		 return alignsim;
     }
     /**
      * Unions the ancestors of all request concepts and of all service concepts, without
      * owl:Thing, and compares the two unions with Jaccard. A concept whose lookup fails adds
      * nothing, and the concepts themselves are not added.
      */
     public static double getIR(Set<String> req, Set<String> ser){
    	 double sim = 0.0;
    	 Set<OWLClass> reqSet = new HashSet<OWLClass>();
		 Set<OWLClass> serSet = new HashSet<OWLClass>();
    	 OWLClass thingClass = manager.getOWLDataFactory().getOWLClass(URI.create("http://www.w3.org/2002/07/owl#Thing"));
    	 for(String a: req){
    		 OWLClass reqClass = manager.getOWLDataFactory().getOWLClass(URI.create(a));
    		 try {
				 Set<OWLClass> reqSupSet = OWLReasonerAdapter.flattenSetOfSets(reasoner.getAncestorClasses(reqClass));
				 reqSupSet.remove(thingClass);
				 reqSet.addAll(reqSupSet);
			} catch (OWLReasonerException e) {
				e.printStackTrace();
			}
    	 }
    	 for(String b: ser){
    		 OWLClass serClass = manager.getOWLDataFactory().getOWLClass(URI.create(b));
    		 try {
    			 Set<OWLClass> serSupSet = OWLReasonerAdapter.flattenSetOfSets(reasoner.getAncestorClasses(serClass));
    			 serSupSet.remove(thingClass);
    			 serSet.addAll(serSupSet);
			} catch (OWLReasonerException e) {
				e.printStackTrace();
			}
    	 }
		 Jaccard jac = new Jaccard(reqSet, serSet);
		 if(jac.calculate())
				 sim = jac.getSimilarity();
    	 return sim;
     }

	 public static void main(String[] args){
     	 String concept = "http://127.0.0.1/ontology/geographydataset.owl#LengthMeasure";
     	 Set<String> set1 = getAncestorConcepts2(concept);
     	 for(String str:set1){
     		   System.out.println(str);
         }
	 }
}
