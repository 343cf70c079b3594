/*
 * Scores how similar a query WSDL port type is to a published one. fSim is the entry point: it
 * stores both definitions and their first schemas in fields, blends a port-type name or annotation
 * score with optOpSim, and zeroes results not above the global threshold. optOpSim scores every
 * operation pair through opSim, which mixes an operation name or annotation score with optParSim
 * on the input and output messages; optParSim in turn scores every part pair. Both pair matrices
 * go to RunLPSolve.run as space-separated row-major lists. Weights, thresholds and the semantic
 * switch are read from Config.properties at construction and on each setter call.
 */
package it.welletor.elet.si.urbe.similarity;

import edu.uga.cs.lsdis.sawsdl.Definition;
import edu.uga.cs.lsdis.sawsdl.Message;
import edu.uga.cs.lsdis.sawsdl.ModelReference;
import edu.uga.cs.lsdis.sawsdl.Operation;
import edu.uga.cs.lsdis.sawsdl.Part;
import edu.uga.cs.lsdis.sawsdl.PortType;
import edu.uga.cs.lsdis.sawsdl.WSDLSException;
import edu.uga.cs.lsdis.sawsdl.extensions.schema.Schema;
import edu.uga.cs.lsdis.sawsdl.impl.util.SchemaUtils;

import it.welletor.elet.si.urbe.similarity.interfaces.IAlgorithm;
import it.welletor.elet.si.urbe.similarity.interfaces.INameSimilarity;
import it.welletor.elet.si.urbe.similarity.interfaces.IOntologySimilarity;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.wsdl.Types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of Similarity Algorithm
 */
public class SimilarityAlgorithm implements IAlgorithm 
{
    /**
     * Created once in the constructor: ontSimilarity scores model-reference URIs through
     * annotationSim, nameSimilarity splits names with termScomposition and scores them with
     * nameSim.
     */
    IOntologySimilarity ontSimilarity;
    INameSimilarity nameSimilarity;

    /**
     * Set by each fSim call to the first schema of each definition; optParSim looks up part types
     * here, so opSim and optOpSim depend on an earlier fSim call on the same instance.
     */
    protected Schema querySchema;
    protected Schema publishedSchema;

    /**
     * Definitions from the latest fSim call, passed along with the schemas when reading model
     * references.
     */
    protected Definition queryDefinition;
    protected Definition publishedDefinition;
        
    /**
     * Defaults only: the constructor calls setParameters, which overwrites all of these from
     * Config.properties.
     */
    private double fSimThreshold = 0.0;
    private double oSimThreshold = 0.3;
    private double pSimThreshold = 0.3;
    
    private double wPTNameSim = 0.1;
    private double wOpNameSim = 0.9;

    /**
     * Unlike the port-type and operation weights, these two are added rather than mixed. With the
     * defaults 0.7 and 1.0, a parameter pair can score up to 1.7 when both name and type score 1.
     */
    private double wParNameSim = 0.7;
    private double wParDataTypeSim = 1.0;
    private boolean semanticOn = false;
    
    private static Log log = LogFactory.getLog(SimilarityAlgorithm.class);
    
    /**
     * Reloads every threshold, weight and the semantic switch from Config.properties. A missing
     * numeric key makes Double.parseDouble throw NullPointerException, while a missing semanticon
     * key yields false.
     */
    private void setParameters()
    {
        fSimThreshold = Double.parseDouble((String)Config.properties.get("urbe.wsdlsimilarity.gsimthreshold"));
        oSimThreshold = Double.parseDouble((String)Config.properties.get("urbe.wsdlsimilarity.osimthreshold"));
        pSimThreshold = Double.parseDouble((String)Config.properties.get("urbe.wsdlsimilarity.psimthreshold"));

        wPTNameSim = Double.parseDouble((String)Config.properties.get("urbe.wsdlsimilarity.wptnamesim"));
        wOpNameSim = Double.parseDouble((String)Config.properties.get("urbe.wsdlsimilarity.wopnamesim"));
        wParNameSim = Double.parseDouble((String)Config.properties.get("urbe.wsdlsimilarity.wparnamesim"));
        wParDataTypeSim = Double.parseDouble((String)Config.properties.get("urbe.wsdlsimilarity.wpardatatypesim"));
        semanticOn = Boolean.parseBoolean(Config.properties.getProperty("urbe.wsdlsimilarity.semanticon"));
    }

    /**
     * Parameters are loaded before the try, so configuration errors escape unwrapped; only
     * failures while creating the two helpers become SimilarityException.
     */
    public SimilarityAlgorithm() throws SimilarityException
    {
        setParameters();

        try
        {
            log.info("Instantiating TermSimilarity class");
            nameSimilarity = new TermSimilarity();
            log.info("TermSimilarity class instantianted");

            log.info("Instantiating OntologySimilarity class");
            ontSimilarity = new OntologySimilarity();
            log.info("OntologySimilarity class instantianted");
        }
        catch (Exception e)
        {
            throw new SimilarityException(e);
        }
    }

    /**
     * Extracts the bare local name from each string by cutting after the last '}' and before the
     * first '('. For example, "{urn:x}WeatherPortType(v)" gives "WeatherPortType". Filler words
     * are then dropped before the names are compared.
     */
    private double ptNameSim(String query, String published) throws SimilarityException, java.sql.SQLException
    {
        int iniPos = query.lastIndexOf("}");
        if (iniPos==-1) iniPos=0; else iniPos++;
        int finPos = query.indexOf("(");
        if (finPos==-1) finPos=query.length();

        String queryName = query.substring(iniPos, finPos);

        iniPos = published.lastIndexOf("}");
        if (iniPos==-1) iniPos=0; else iniPos++;
        finPos = published.indexOf("(");
        if (finPos==-1) finPos=published.length();

        String publishedName = published.substring(iniPos, finPos);

        // The words "port" and "type" are removed only when both occur; Vector.remove drops just
        // the first occurrence of each word.
        Vector subWordsQuery = nameSimilarity.termScomposition(queryName);
        if (subWordsQuery.contains("port") && subWordsQuery.contains("type"))
        {
            subWordsQuery.remove("port");
            subWordsQuery.remove("type");
        }
        
        if (subWordsQuery.contains("porttype"))
            subWordsQuery.remove("porttype");

        if (subWordsQuery.contains("pt"))
            subWordsQuery.remove("pt");
        
        Vector subWordsDocument = nameSimilarity.termScomposition(publishedName);
        if (subWordsDocument.contains("port") && subWordsDocument.contains("type"))
        {
            subWordsDocument.remove("port");
            subWordsDocument.remove("type");
        }

        if (subWordsDocument.contains("porttype"))
            subWordsDocument.remove("porttype");

        if (subWordsDocument.contains("pt"))
            subWordsDocument.remove("pt");

        return nameSimilarity.nameSim(subWordsQuery, subWordsDocument);
    }

    /**
     * Scores two type local names. Equal names, ignoring case, score 1; the integer and real
     * families score 1 within a family and 0.8 across; anything else falls to parNameSim. The
     * check is one-way: query "string" matches published "char", but query "char" against "string"
     * is scored by name.
     */
    private double dataTypeSim(String query, String published) throws SimilarityException, SQLException
    {
        //Both equal to NULL
        if (query==null && published==null)
            return 1.0D;
        //But not both...
        else if (query==null || published==null)
            return 0.0D;

        //First Check: query and published are equals?
        if (query.equalsIgnoreCase(published))
            return 1.0;

        //If not, we check the following known type names
        //INTEGER case
        else if (query.equalsIgnoreCase("int") || query.equalsIgnoreCase("integer"))
        {
            if (published.equalsIgnoreCase("int") || published.equalsIgnoreCase("integer"))
                return 1.0;
        
            else if (published.equalsIgnoreCase("real") || published.equalsIgnoreCase("double") || published.equalsIgnoreCase("float"))
                return 0.8;

            else
                return 0.0;

        }

        //REAL case
        else if (query.equalsIgnoreCase("real") || query.equalsIgnoreCase("double") || query.equalsIgnoreCase("float"))
        {
            if (published.equalsIgnoreCase("real") || published.equalsIgnoreCase("double") || published.equalsIgnoreCase("float"))
                return 1.0;

            else if (published.equalsIgnoreCase("int") || published.equalsIgnoreCase("integer"))
                return 0.8;

            else
                return 0.0;
        }

        //STRING case
        else if (query.equalsIgnoreCase("string"))
        {
            // Only char and arrayofchar match here; any other published name, including a numeric
            // one, scores 0 without a name comparison.
            if (published.equalsIgnoreCase("char") || published.equalsIgnoreCase("arrayofchar"))
                return 1.0;

            else
                return 0.0;
        }

        //Else, we make a simple name sim
        else
        {
            // Unknown type names, such as "AddressType" against "Address", are compared like
            // parameter names.
            return parNameSim(query, published);
        }
    }

    /**
     * Splits both names into words and strips the first "response" and "request" from each, so
     * message-role words do not lower the score.
     */
    private double parNameSim(String queryName, String publishedName) throws SimilarityException, SQLException
    {
        Vector subWordsQuery = nameSimilarity.termScomposition(queryName);
        if (subWordsQuery.contains("response"))
            subWordsQuery.remove("response");
        
        if (subWordsQuery.contains("request"))
            subWordsQuery.remove("request");
        
        Vector subWordsDocument = nameSimilarity.termScomposition(publishedName);
        if (subWordsDocument.contains("response"))
            subWordsDocument.remove("response");
        
        if (subWordsDocument.contains("request"))
            subWordsDocument.remove("request");
        
        return nameSimilarity.nameSim(subWordsQuery, subWordsDocument);
    }
                
    /**
     * Scores how well the parts of two messages match. Each query part is scored against each
     * published part, row by row, into a space-separated list that RunLPSolve.run solves with the
     * two part counts. The result is divided by the query part count for inputs and by the
     * published part count for outputs. input also fixes argument order: query first for inputs,
     * published first for outputs.
     */
    private double optParSim(Message query, Message published, boolean input) throws SimilarityException, SQLException
    {
        StringBuffer function = new StringBuffer("");
        
        Map queryParts = query.getParts();
        Map publishedParts = published.getParts();
        
        double sim = 0.0D;

        // These edge cases skip the solver. No parts on either side scores 1; no query parts
        // against 3 published parts scores 1/(3+1) = 0.25; query parts with none published scores
        // 0.
        if (queryParts.size()==0 && publishedParts.size()==0) return 1.0D;
        else if (queryParts.size()==0 && publishedParts.size()!=0) return (1.0/(publishedParts.size()+1));
        else if (queryParts.size()!=0 && publishedParts.size()==0) return 0.0D;
        else
        {
            Iterator iterQueryPart = queryParts.keySet().iterator();
            while (iterQueryPart.hasNext())
            {
                String keyQuery = (String)iterQueryPart.next();
                Iterator iterPublishedPart = publishedParts.keySet().iterator();
                while (iterPublishedPart.hasNext())
                {
                    String keyPublished = (String)iterPublishedPart.next();
                    // Parts are looked up again by key to get the semantic Part view with its
                    // type, element and name.
                    Part inpQuery=query.getSemanticPart(keyQuery);
                    Part inpPublished=published.getSemanticPart(keyPublished);
                    
                    // -1 marks that neither an annotation score nor a name score has been set yet.
                    double simPar = -1.0D;
                    String q=null,p=null;
                    // The type name is preferred; an element name is used only when the part has
                    // no type.
                    if (inpQuery.getTypeName()!=null)
                        q = inpQuery.getTypeName().getLocalPart();
                    else if (inpQuery.getElementName()!=null)
                        q = inpQuery.getElementName().getLocalPart();

                    if (inpPublished.getTypeName()!=null)
                        p = inpPublished.getTypeName().getLocalPart();
                    else if (inpPublished.getElementName()!=null)
                        p = inpPublished.getElementName().getLocalPart();

                    // With both names known, the score is the name-or-annotation score weighted by
                    // wParNameSim plus the type score weighted by wParDataTypeSim. For example,
                    // names scoring 0.5 with types int and double give 0.7*0.5 + 1.0*0.8 = 1.15
                    // under the defaults.
                    if (q!=null && p!=null)
                    {
                        try {
                            // The XPath selects the named complexType in the schema, falling back
                            // to a simpleType of the same name when the first lookup returns null.
                            Set<ModelReference> queryModelReferences = querySchema.getModelReferences(querySchema.getElement(), "//xsd:schema/xsd:complexType[@name=\"" + q + "\"]" , queryDefinition);
                            if (queryModelReferences == null) queryModelReferences = querySchema.getModelReferences(querySchema.getElement(), "//xsd:schema/xsd:simpleType[@name=\"" + q + "\"]" , queryDefinition);

                            Set<ModelReference> publishedModelReferences = publishedSchema.getModelReferences(publishedSchema.getElement(), "//xsd:schema/xsd:complexType[@name=\"" + p + "\"]" , publishedDefinition);
                            if (publishedModelReferences == null) publishedModelReferences = publishedSchema.getModelReferences(publishedSchema.getElement(), "//xsd:schema/xsd:simpleType[@name=\"" + p + "\"]" , publishedDefinition);

                            // Annotations are used only when semantics are on and both sides carry
                            // at least one model reference; otherwise simPar stays -1 and the
                            // part-name score below applies.
                            if (!semanticOn || queryModelReferences==null || queryModelReferences.isEmpty() || publishedModelReferences==null || publishedModelReferences.isEmpty())
                            { }
                            else
                            {
                                // Takes the best annotationSim over all query/published URI pairs;
                                // a best of 0 counts as no match and falls back to the part-name
                                // score.
                                double res = 0.0D;
                                Iterator iQuery = queryModelReferences.iterator();
                                while (iQuery.hasNext())
                                {
                                    ModelReference mq = (ModelReference)iQuery.next();
                                    Iterator iPublished = publishedModelReferences.iterator();
                                    while (iPublished.hasNext())
                                    {
                                        ModelReference mp = (ModelReference)iPublished.next();
                                        double temp;
                                        if (input) temp = ontSimilarity.annotationSim(mq.getURI().toString(), mp.getURI().toString());
                                        else temp = ontSimilarity.annotationSim(mp.getURI().toString(), mq.getURI().toString());

                                        if (temp > res) res=temp;
                                    }
                                }

                                if (res!=0.0D)
                                    simPar = wParNameSim * res;
                            }
                            if (simPar==-1.0D)
                            {
                                if (input) simPar = wParNameSim * nameSimilarity.nameSim(inpQuery.getName(), inpPublished.getName());
                                else simPar = wParNameSim * nameSimilarity.nameSim(inpPublished.getName(), inpQuery.getName());
                            }
                        }
                        catch (WSDLSException ex) {
                            // Lookup failures are logged and simPar is left as it was; the type
                            // score is still added below.
                            Logger.getLogger(SimilarityAlgorithm.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(SimilarityAlgorithm.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        if (input) simPar = simPar + wParDataTypeSim * dataTypeSim(q,p);
                        else simPar = simPar + wParDataTypeSim * dataTypeSim(p,q);
                    }
                    else if (q==null && p==null)
                    {
                        // When neither part has a type or element name, the types count as a
                        // perfect match.
                        if (input) simPar = wParNameSim * nameSimilarity.nameSim(inpQuery.getName(), inpPublished.getName()) + wParDataTypeSim * 1.0D;
                        else simPar = wParNameSim * nameSimilarity.nameSim(inpPublished.getName(), inpQuery.getName()) + wParDataTypeSim * 1.0D;
                    }

                    // Rounds to 4 decimals, half-up, before thresholding, so 0.29996 becomes 0.3
                    // and passes the default 0.3 threshold. A pair left at -1, such as one where
                    // only one part has a type name, is zeroed by any non-negative threshold.
                    BigDecimal bg = new BigDecimal(simPar);
                    bg = bg.setScale(4, BigDecimal.ROUND_HALF_UP);
                    
                    if (bg.doubleValue()<pSimThreshold) simPar=0.0D;
                    else simPar=bg.doubleValue();
                    
                    // Appending in nested-loop order gives a row-major matrix with one row per
                    // query part.
                    function.append(simPar + " ");
                }
            }

            if (input) sim = (RunLPSolve.run(queryParts.size(), publishedParts.size(), function.toString())/queryParts.size());
            else sim = (RunLPSolve.run(queryParts.size(), publishedParts.size(), function.toString())/publishedParts.size());
        }
         
        return sim;
    }
    
    /**
     * Calculates the similarity between two operations (Operation objects)
     * @param ptQuery The Port Type of the Operation of the query
     * @param query The Operation of the query
     * @param ptPublished The Port Type of the Operation of the published operation
     * @param published The published operation (Operation object)
     * @return The similarity value
     */
    public double opSim(PortType ptQuery, Operation query, PortType ptPublished, Operation published) throws SimilarityException, java.sql.SQLException
    {
        double sim=0.0D;
        
        // Two missing operations count as identical; one missing counts as no match.
        if (query==null && published==null) return 1.0D;
        else if (query==null || published==null)  return 0.0D;
        
        // -1 marks that no annotation score was taken; if annotationSim itself returns -1, the
        // name score is used as well.
        double o = -1.0;
        if (query.getModelReference()!=null && !"".equals(query.getModelReference()) && published.getModelReference()!=null && !"".equals(published.getModelReference()) && semanticOn)
            o = ontSimilarity.annotationSim(query.getModelReference().toString(), published.getModelReference().toString());
        
        if (o==-1.0D )
            o = nameSimilarity.nameSim(query.getName(), published.getName());
        
        // Input and output message scores weigh half each; both operations must have an input and
        // an output, since all four messages are read.
        double p = 0.5*optParSim((Message)query.getInput().getMessage(), (Message)published.getInput().getMessage(), true) + 
                    0.5*optParSim((Message)query.getOutput().getMessage(), (Message)published.getOutput().getMessage(), false);

        // With the default wOpNameSim of 0.9, o = 0.8 and p = 0.5 give 0.9*0.8 + 0.1*0.5 = 0.77.
        return (wOpNameSim*o)+(1-wOpNameSim)*p;
    }
    
    /**
     * Calculates the solution of the optimal edges assignment problem between the set of operations
     * @param ptQuery The Port Type of the Operation of the query
     * @param queryOpList The List of the Operation of the query
     * @param ptPublished The Port Type of the Operation of the published operation
     * @param publishedOpList The List of the published operation
     * @return The value of the optimal matching value
     */
    public double optOpSim(PortType ptQuery, List<Operation> queryOpList, PortType ptPublished, List<Operation> publishedOpList) throws SimilarityException, java.sql.SQLException
    {
        // Builds a row-major score list of every query/published operation pair, rounding each
        // score to 4 decimals and zeroing those below oSimThreshold.
        StringBuffer function = new StringBuffer("");
        
        double simOp = 0.0D;
        
        StringBuffer[] constraints = new StringBuffer[queryOpList.size()+publishedOpList.size()];
                
        for (int i=0; i<queryOpList.size(); i++)
        {
            constraints[i] = new StringBuffer("");
            for (int j=0; j<publishedOpList.size(); j++)
            {
                simOp = opSim(ptQuery, queryOpList.get(i), ptPublished, publishedOpList.get(j));
                BigDecimal bg = new BigDecimal(simOp);
                bg = bg.setScale(4, BigDecimal.ROUND_HALF_UP);
                if (bg.doubleValue()<oSimThreshold) simOp=0.0D;
                else simOp=bg.doubleValue();
                function.append(simOp + " ");
            }
        }
        
        return (RunLPSolve.run(queryOpList.size(), publishedOpList.size(), function.toString())/queryOpList.size());
    }

    /**
     * Calculates the similarity between two PortType
     * @param query the Port Type of the query
     * @param queryDefinition the Definition Wsdl file of the query
     * @param published the Port Type of the published service
     * @param publishedDefinition the Definition Wsdl file of the published service
     * @return the similarity value
     */
    public double fSim(PortType query, Definition queryDefinition, PortType published, Definition publishedDefinition) throws SimilarityException, java.sql.SQLException
    {
        // These assignments must come first: optParSim, reached through optOpSim and opSim, reads
        // the definitions and schemas stored here.
        this.queryDefinition = queryDefinition;
        this.publishedDefinition = publishedDefinition;

        Types queryTypes = queryDefinition.getTypes();
        Types publishedTypes = publishedDefinition.getTypes();
        List<Schema> querySchemaList = SchemaUtils.getSchemas(queryTypes);
        List<Schema> publishedSchemaList = SchemaUtils.getSchemas(publishedTypes);
        // Only the first schema of each types section is used; an empty schema list makes get(0)
        // throw IndexOutOfBoundsException.
        querySchema = querySchemaList.get(0);
        publishedSchema = publishedSchemaList.get(0);
        
        double pt = -1.0D;
        
        // The port-type annotation is used only when semantics are on and both sides have a
        // non-empty model reference. Otherwise, or if annotationSim returns -1, the local-name
        // score is used.
        if (query.getModelReferences().size()>0 && query.getModelReference()!=null && !"".equals(query.getModelReference()) && published.getModelReferences().size()>0 && published.getModelReference()!=null && !"".equals(published.getModelReference()) && semanticOn)
            pt = ontSimilarity.annotationSim(query.getModelReference().toString(), published.getModelReference().toString());
        
        if (pt==-1.0D)
            pt = ptNameSim(query.getQName().getLocalPart(), published.getQName().getLocalPart());
        
        double op = optOpSim(query, query.getOperations(), published, published.getOperations());

        // With the default wPTNameSim of 0.1, pt = 0.6 and op = 0.5 give 0.06 + 0.45 = 0.51.
        double res = wPTNameSim*pt+(1-wPTNameSim)*op;

        // Results not strictly above fSimThreshold return 0; for example, with a threshold of 0.5,
        // 0.51 is kept and 0.5 becomes 0.
        if (res>fSimThreshold) return res;
        else return 0.0D;
    }
    
    /**
     * Allow to set the weights of the algorithm used to calculate the similarity
     * @param wPTName Weight of the PORT TYPE Name similarity
     * @param wOpName Weight of the OPERATION Name similarity
     * @param wParNameSim Weight of the PARAMETER Name similarity
     * @param wParDataTypeSim Weight of the PARAMETER DataType similarity
     */
    public void setWeights(double wPTName, double wOpName, double wParNameSim, double wParDataTypeSim)
    {
        // Weights are written to Config.properties and then reloaded through setParameters, which
        // also rereads the thresholds, so any instance that reloads later picks up these values
        // too.
        Config.properties.setProperty("urbe.wsdlsimilarity.wptnamesim", (new Double(wPTName)).toString());
        Config.properties.setProperty("urbe.wsdlsimilarity.wopnamesim", (new Double(wOpName)).toString());
        Config.properties.setProperty("urbe.wsdlsimilarity.wparnamesim", (new Double(wParNameSim)).toString());
        Config.properties.setProperty("urbe.wsdlsimilarity.wpardatatypesim", (new Double(wParDataTypeSim)).toString());

        setParameters();
    }
    
    /**
     * Allow to set the thresholds of the algorithm used to assess the similarity
     * @param fSimThreshold The threshold value of the inter-port type similarity
     * @param oSimThreshold The threshold value of the inter-operation similarity
     * @param pSimThreshold The threshold value of the inter-parameter value
     */
    public void setThresholds(double fSimThreshold, double oSimThreshold, double pSimThreshold)
    {
        // Thresholds follow the same write-then-reload path as the weights; the fSim threshold is
        // stored under the gsimthreshold key.
        Config.properties.setProperty("urbe.wsdlsimilarity.gsimthreshold", (new Double(fSimThreshold)).toString());
        Config.properties.setProperty("urbe.wsdlsimilarity.osimthreshold", (new Double(oSimThreshold)).toString());
        Config.properties.setProperty("urbe.wsdlsimilarity.psimthreshold", (new Double(pSimThreshold)).toString());
        setParameters();
    }

    /**
     * Exposes the helpers created in the constructor, the same objects this algorithm scores with.
     */
    public IOntologySimilarity getOntSimilarity()
    {
        return this.ontSimilarity;
    }

    public INameSimilarity getNameSimilarity()
    {
        return nameSimilarity;
    }
}
