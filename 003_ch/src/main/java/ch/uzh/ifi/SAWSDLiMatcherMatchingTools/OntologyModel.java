/*
 * Builds one Jena ontology model per file in a local ontology directory when the class loads, and
 * scores how two concept URIs relate through rdfs:subClassOf. Each model is keyed by, and read
 * from, a URL made of a fixed base plus the file name, so the files must be served there under the
 * same names. getFathers and getChildrens turn a concept into a SPARQL query and pass it to
 * executeQuery. getConceptMatch splits each concept URI at '#' to find its model, compares parents
 * and children, and returns 1.0, 0.6, 0.4 or 0.0.
 */
package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class OntologyModel {
	/**
	 * Model per ontology URL, filled only by the static block; ontName holds the same keys in
	 * directory listing order.
	 */
	public static Hashtable<String, OntModel> ontmodel;
	public static ArrayList<String> ontName;
	static{
		ontmodel = new Hashtable<String, OntModel>();
		ontName = new ArrayList<String>();
		// The directory is resolved against the working directory and must exist when the class
		// loads, because the loop iterates its listing directly.
		String ontLocal = "testcollections/sawsdl-tc1/ontology/";
		String ontURL = "http://127.0.0.1/ontology/";
		File file = new File(ontLocal);
        String ontname = null;
        OntModel ontologymodel = null;
        for(File f: file.listFiles()){
        	ontname = ontURL + f.getName();
        	ontName.add(ontname);
        	ontologymodel = ModelFactory.createOntologyModel();
    		ontologymodel.read(ontname);
    		ontmodel.put(ontname, ontologymodel);
        }
	}
	public static OntModel getOntModel(String ontname){
		// Any URL not built from a loaded file gives null, which getConceptMatch checks before
		// querying.
		if(ontName.contains(ontname))
			return ontmodel.get(ontname);
		else
			return null;
	}
	public static HashSet getFathers(String concept, Model model, String namespace){
		HashSet result = new HashSet();
        String classPredicateURI = " <http://www.w3.org/2000/01/rdf-schema#subClassOf>";
        String query = "";
        // The concept is the subject, so ?o binds its superclasses; the variable name "o" is
        // recovered by executeQuery from the query text.
        query = "Select ?o where { <" + concept + ">" + classPredicateURI + " ?o}";
		result = executeQuery(query, model, namespace);
		return result;
	}
	public static HashSet getChildrens(String concept, Model model, String namespace){
		HashSet result = new HashSet();
        String classPredicateURI = " <http://www.w3.org/2000/01/rdf-schema#subClassOf>";
        String query = "";
        // Here the concept is the object, so ?o binds the classes stated as its subclasses.
        query = "Select ?o where {  ?o" + classPredicateURI + "<" + concept + ">}";
		result = executeQuery(query, model, namespace);
		return result;
	}
	public static HashSet executeQuery(String queryStr,	Model model, String namespace) {
        HashSet result = new HashSet();
        // The variable name is the text after the first '?' up to the next space, e.g. "Select ?o
        // where" gives "o". Every query passed in must put a space after its first variable.
        String tempStr = queryStr.substring(queryStr.indexOf("?"));
        String queryVariable = tempStr.substring(1, tempStr.indexOf(" ")).trim();
        Query query = QueryFactory.create(queryStr);
        QueryExecution qe = QueryExecutionFactory.create(query, model);
        try {
            ResultSet results = qe.execSelect();
            while (results.hasNext()) {
                QuerySolution solution = results.nextSolution();
                    RDFNode node = solution.get(queryVariable);
                    if (node.isLiteral()) {
                        result.add(((Literal) node).getLexicalForm());
                    } else if (node.isResource()) {
                        Resource r = (Resource) node;
                        // Blank nodes, such as anonymous restriction classes, are skipped, so the
                        // result holds only named URIs and literal lexical forms.
                        if (!r.isAnon()) {
                            result.add(r.getURI());
                        }
                    }
            }
        } finally {
            // Closing in finally releases the execution even if iteration throws.
            qe.close();
        }
        return result;
    }
	public static double getConceptMatch(String request, String service){
		double matchValue = 0.0;
		HashSet request_children = new HashSet();
		HashSet request_father = new HashSet();
		HashSet service_children = new HashSet();
		HashSet service_father = new HashSet();
		int max = 0;
		if(request.equals(service))
			matchValue = 1.0;
		else{
		try{
			// A concept without '#' makes substring throw, which lands in the catch below and
			// yields 0.0.
			int index_r = request.indexOf("#");
			String ontRequest = request.substring(0, index_r);
			int index_s = service.indexOf("#");
			String ontService = service.substring(0, index_s);
			if(ontRequest.equals(ontService)){
				OntModel OntRequestModel = getOntModel(ontRequest);
				if(OntRequestModel!=null){
					request_father = getFathers(request, OntRequestModel, ontRequest);
					System.out.println(request);
					Iterator it = request_father.iterator();
					while(it.hasNext()){
						System.out.println(it.next());
					}
					System.out.println("The number of fathers: "+request_father.size());
					request_children = getChildrens(request, OntRequestModel, ontRequest);
				}
				// Service being a parent gives 0.4; the next check can raise this to 0.6, and the
				// else branch never lowers it.
				if(request_father.contains(service))
					matchValue = 0.4;
				if(request_children.contains(service))
					matchValue =  0.6;
				else{
					service_father = getFathers(service, OntRequestModel, ontService);
					// Overlap of parents: with request parents {A,C} and service parents {A,B},
					// the intersection is {A}, max is 2, and 1/2 reaches 0.5, giving 0.4. With no
					// parents on either side the division is 0/0, NaN fails the test and the value
					// stays.
					request_father.retainAll(service_father);
					if(request_father.size()>=service_father.size())
						max = request_father.size();
					else 
						max = service_father.size();
					if((double)request_father.size()/max>=0.5)
						matchValue = 0.4;
				}
			}else{
				OntModel OntRequestModel = getOntModel(ontRequest);
				OntModel ontServiceModel = getOntModel(ontService);
				if(OntRequestModel!=null){
					request_father = getFathers(request, OntRequestModel, ontRequest);
					request_children = getChildrens(request, OntRequestModel, ontRequest);
				}
				if(ontServiceModel!=null){
					service_children = getChildrens(service, ontServiceModel, ontService);
					service_father = getFathers(service, ontServiceModel, ontService);
				}
				// Across ontologies both directions are checked, since each concept is looked up
				// only in its own model.
				if(request_father.contains(service)||service_children.contains(request))
					matchValue = 0.4;
				if(request_children.contains(service)||service_father.contains(request))
					matchValue = 0.6;
				else{
					request_father.retainAll(service_father);
					if(request_father.size()>=service_father.size())
						max = request_father.size();
					else 
						max = service_father.size();
					if((double)request_father.size()/max>=0.5)
						matchValue = 0.4;
				}
			}
		}
		catch(Exception e){
			// A score already set before the exception is kept; otherwise the method falls through
			// and returns 0.0.
			if(matchValue>0)
				return matchValue;
			else
				System.out.println("Error");
		}
		}
		return matchValue;
	}
	public static void main(String[] args) {
		if(getOntModel("http://127.0.0.1/ontology/concept.owl")!=null)
			System.out.println("grograph is exit");
		else
			System.out.println("");
		double sim = getConceptMatch("http://127.0.0.1/ontology/books.owl#Book", "http://127.0.0.1/ontology/books.owl#Novel");
		System.out.println(sim);
	}
}
