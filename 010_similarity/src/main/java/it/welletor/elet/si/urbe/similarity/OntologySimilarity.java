/*
 * Scores how closely two ontology resources, given as URIs, strings or QNames, match, on a scale
 * from 0 to 1. compare splits each URI into a document address and a fragment, reads each document
 * into the shared ontModel once, and chooses a class or property comparison by whether the
 * fragment uses dot notation. Two classes score 1 if they share a local name or are declared
 * equivalent. Otherwise they score 1/(depth+1), where depth comes from a recursive subclass
 * search, or failing that a superclass search, and 0 if neither finds a link. The property
 * comparisons and termSim return 0.
 */
package it.welletor.elet.si.urbe.similarity;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.reasoner.ReasonerRegistry;
import com.hp.hpl.jena.reasoner.dig.DIGReasoner;
import com.hp.hpl.jena.reasoner.dig.DIGReasonerFactory;
import com.hp.hpl.jena.vocabulary.ReasonerVocabulary;

import it.welletor.elet.si.urbe.similarity.interfaces.IOntologySimilarity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * This class realizes similarity between OWL/RDF resources
 *
 */
public class OntologySimilarity implements IOntologySimilarity {
  
  /**
   * Document address strings already read into ontModel, so that compare reads each address at
   * most once per instance.
   */
  Vector readOntologies = new Vector ();
  OntModel ontModel;
  
  public OntologySimilarity ()
  {
    Model cModel = ModelFactory.createDefaultModel();
    Resource conf = cModel.createResource();
    conf.addProperty(ReasonerVocabulary.EXT_REASONER_URL, cModel.createResource("http://localhost:8081"));
    DIGReasonerFactory drf = (DIGReasonerFactory)ReasonerRegistry.theRegistry().
    getFactory("http://jena.hpl.hp.com/2003/DIGReasoner");
    DIGReasoner r = (DIGReasoner)drf.create(conf);
    
    // Every ontology read later goes into this one model, so classes from different documents can
    // be compared against each other.
    OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_DL_MEM); 
    ontModel = ModelFactory.createOntologyModel(spec, null);
  }
  
  /**
   * Depth-first search below realClass that returns sublevel+1 at the level where reqClass is a
   * direct subclass, and 0 if it is not found. For A above B above C, getSubLevel(A, C, 0)
   * recurses into B with 1 and returns 2. The first branch that finds reqClass wins, so the result
   * is not necessarily the shortest path.
   */
  private int getSubLevel (OntClass realClass, OntClass reqClass, int sublevel)
  {
    if (realClass.hasSubClass(reqClass))
    {
      // found that reqClass is directly a subclass of realClass
      return (sublevel + 1);    
    }
    else
    {
      java.util.Iterator subClasses = realClass.listSubClasses();
      OntClass nextSubClass;
      int newSubLevel;
      while (subClasses.hasNext())
      {
        nextSubClass = (OntClass)(subClasses.next());
        newSubLevel = getSubLevel(nextSubClass, reqClass, sublevel + 1);
        if (newSubLevel != 0)
        {
          return newSubLevel;
        }
      }
    }
    return 0;          
  }
  
  /**
   * Mirror of getSubLevel that walks up through superclasses. For C below B below A,
   * getSuperLevel(C, A, 0) returns 2, and 0 again means not found.
   */
  private int getSuperLevel (OntClass realClass, OntClass reqClass, int superlevel)
  {
    if (realClass.hasSuperClass(reqClass))
    {
      // found that realClass is directly a subclass of reqClass
      return (superlevel + 1);    
    }
    else
    {
      java.util.Iterator superClasses = realClass.listSuperClasses();
      OntClass nextSuperClass;
      int newSuperLevel;
      while (superClasses.hasNext())
      {
        nextSuperClass = (OntClass)(superClasses.next());
        newSuperLevel = getSuperLevel(nextSuperClass, reqClass, superlevel + 1);
        if (newSuperLevel != 0)
        { 
          return newSuperLevel;
        }
      }
    }
    return 0;          
  }
  
  private double getClassSimilarityValue(OntClass reqClass, OntClass realClass)
  {
    int sublevel, superlevel;
    
    // Equal local names count as the same class even when the namespaces differ.
    if (((!realClass.getLocalName().equals(reqClass.getLocalName())) && (!realClass.hasEquivalentClass(reqClass))) && (!reqClass.hasEquivalentClass(realClass)))
    {
      // reqClass is not realClass and realClass is not an equivalent of reqClass
      // does realClass have a SubClass or Superclass?
      sublevel = 0;
      superlevel = 0;
      // The subclass search runs first, and the superclass search runs only if it found nothing,
      // so at most one of the two levels is ever non-zero.
      if (realClass.hasSubClass())
      {
        sublevel = getSubLevel (realClass, reqClass, sublevel);
      }
      if ((sublevel == 0) && (realClass.hasSuperClass()))
      {
        superlevel = getSuperLevel(realClass, reqClass, superlevel);
      }
      if ((sublevel == 0) && (superlevel == 0))
      {// this means that there is no hierarchical connection
        return 0;
      }
      else
        if ((sublevel != 0) && (superlevel == 0))
        {// found that reqClass lies below realClass in the hierarchy
          // A direct subclass gives 1/(1+1) = 0.5, and two levels down gives 1/3, about 0.333.
          return 1.0 / ((double)sublevel + 1.0);          
        }
        // We will favour subclass degree; so if both connections exist, only subclass representation is considered
        else
          if ((sublevel == 0) && (superlevel != 0))
          {// found that realClass lies below reqClass in the hierarchy
            return 1.0 / ((double)superlevel + 1.0);              
          }
    }
    else // realClass and reqClass refer to the same class
    {
      return 1;
    }
    // now all reasoning has been exhausted
    return 0;
  }
  
  public double compareProperties(OntProperty query, OntProperty document)
  {
    return 0;
  }
  
  public double comparePropertyClass(OntProperty query, OntClass document)
  {
    return compareClassProperty(document, query);
  }
  
  public double compareClassProperty(OntClass query, OntProperty document)
  {
    return 0;
  }
  
  /**
   * A null class, for example from getOntClass on a URI that is absent from the model, scores 0.
   * Any exception thrown during the hierarchy search also scores 0 instead of propagating.
   */
  public double compareClasses(OntClass query, OntClass document)
  {
    if ((query == null) || (document == null))
    {
      return 0.0;
    }
    else
    {
      double sim;
      try
      {
        sim = getClassSimilarityValue(query, document);
      }
      catch(Exception e)
      {
        sim = 0.0;
      }
      return sim;
    }
  }
  
  public double compare(URI query, URI document)
  {
    // The ontology document address is the scheme, host, port and path only; the query string and
    // fragment are dropped.
    String __queryP = query.getScheme() + "://" +  (query.getHost() + (query.getPort() == -1 ? "" : ":" + query.getPort()) + query.getPath());
    String __queryClassName = null;
    String __queryPropName = null;
    
    // A fragment with no dot is taken whole as the class name. A null fragment leaves both names
    // null, which sends the pair to compareClasses.
    if ((query.getFragment() == null) || (query.getFragment().indexOf('.') == -1))
    {
      __queryClassName = query.getFragment();
      __queryPropName = null;
    }
    else
    {// this ontology model contains prop-class couples (dot notation)
      __queryClassName = query.getFragment().substring(0, query.getFragment().indexOf('.'));
      // The property name starts at the dot itself, so a fragment "Book.title" gives class "Book"
      // and property ".title".
      __queryPropName = query.getFragment().substring(query.getFragment().indexOf('.'), query.getFragment().length());
    }
    
    String __documentP = document.getScheme() + "://" +  (document.getHost() + (document.getPort() == -1 ? "" : ":" + document.getPort()) + document.getPath());
    String __documentClassName = null;
    String __documentPropName = null;
    
    if ((document.getFragment() == null) || (document.getFragment().indexOf('.') == -1))
    {
      __documentClassName = document.getFragment();
      __documentPropName = null;
    }
    else
    {// this ontology model contains prop-class couples (dot notation)
      __documentClassName = document.getFragment().substring(0, document.getFragment().indexOf('.'));
      __documentPropName = document.getFragment().substring(document.getFragment().indexOf('.'), document.getFragment().length());
    }
    
    // addAltEntry maps the address to itself, so the document manager fetches the ontology from
    // that same address on the first read.
    if (readOntologies.contains(__queryP) == false)
    {
      ontModel.getDocumentManager().addAltEntry(__queryP, __queryP);
      ontModel.read((__queryP));
      readOntologies.add(__queryP);
    }
    if (readOntologies.contains(__documentP) == false)
    {
      ontModel.getDocumentManager().addAltEntry(__documentP, __documentP);
      ontModel.read((__documentP));
      readOntologies.add(__documentP);
    }
    if ((__queryPropName == null) && (__documentPropName == null))
    {
      // Plain class pairs are looked up by their full URI strings, while the mixed branches below
      // look up bare fragment parts.
      return compareClasses(ontModel.getOntClass(query.toString()), ontModel.getOntClass(document.toString()));
    }
    else
      if ((__queryPropName == null) && (__documentPropName != null))
      {
        // compareClassProperty returns 0, so every pair that involves a property currently scores
        // 0.
        return compareClassProperty(ontModel.getOntClass(__queryClassName), ontModel.getOntProperty(__documentPropName));
      }
      else
        if ((__queryPropName != null) && (__documentPropName == null))
        {
          return comparePropertyClass(ontModel.getOntProperty(__queryPropName), ontModel.getOntClass (__documentClassName));
        }
        else
        {// both query and document are OntProperty
          return compareProperties(ontModel.getOntProperty(__queryPropName), ontModel.getOntProperty(__documentPropName));
        }
  }
  
  public double compare(String query, String document) throws URISyntaxException
  {
    // Malformed strings make the URI constructor throw URISyntaxException, which is passed on to
    // the caller.
    return compare(new URI(query), new URI(document));
  }
  
  
  public double annotationSim(String query, String document) throws SimilarityException 
  {
    try 
    {
      return compare(query, document);
    } 
    catch (URISyntaxException e) 
    {
      // Syntax errors are wrapped so that callers of the interface method only deal with
      // SimilarityException.
      throw new SimilarityException(e);
    }
    
  }
  
  public double annotationSim(QName query, QName document) throws SimilarityException 
  {
    try 
    {
      return compare(query.getNamespaceURI()+"#"+query.getLocalPart(), document.getNamespaceURI()+"#"+document.getLocalPart());
    } 
    catch (URISyntaxException e) 
    {
      throw new SimilarityException(e);
    }
    
  }
  
  public double termSim(String query, String published) throws SimilarityException 
  {
    
    return 0;
    
  }
  
  public static void main (String args[]) throws Exception
  {
    OntologySimilarity cc = new OntologySimilarity();
    // Identical URIs print 1 when the class exists in the fetched ontology. Reading the ontology
    // needs the address to be reachable.
    System.out.println(cc.compare("http://127.0.0.1/ontology/books.owl#Person", "http://127.0.0.1/ontology/books.owl#Person"));
  }
}
