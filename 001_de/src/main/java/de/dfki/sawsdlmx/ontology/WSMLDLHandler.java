/*
 * Accepts WSML-DL ontologies by translating them to OWL and handing the result to the inherited
 * OWL handling. addToKnowledgeBase reads the source text, sends it to a remote SOAP translation
 * service, writes the returned OWL to a local file and registers that file through the parent's
 * addToKnowledgeBase. Removal, queries and unfolding are inherited unchanged.
 */
package de.dfki.sawsdlmx.ontology;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.log4j.Logger;

/**
 * Reasoning handling for WSML-DL, translated to OWL-DL and handled by the OWL handler.
 * 
 */
public class WSMLDLHandler extends OWLHandler
{
  /**
   * The translation endpoint can be set with the wsml2owl.endpoint system property; otherwise a
   * local default is used.
   */
  private static String WS_ENDPOINT = System.getProperty("wsml2owl.endpoint", "http://127.0.0.1:8095/wsml2owl-translator/v0.1/services/wsml2owlTranslation");
  
  /**
   * Operation name invoked on the endpoint.
   */
  private static String WS_METHOD = "translateWSML2OWL_RDF";
  
  /**
   * A logger of its own, named after the runtime class, because the parent's logger field is
   * private.
   */
  private Logger logger = Logger.getLogger(this.getClass());
  
  public WSMLDLHandler() throws OntologyException
  {
    super();
  }
  
  public WSMLDLHandler(URL reasonerURL) throws OntologyException
  {
    super(reasonerURL);
  }

	/**
	 * The whole source is read into memory one line at a time, and each line ending is replaced by
	 * a newline before translation. A read failure becomes OntologyException before any remote
	 * call is made.
	 */
	@Override
	public void addToKnowledgeBase(URI ontologyUri) throws OntologyException
	{
		// Load WSML-DL representation into local buffer
		String wsmlString = "";
		String owlString = null;
    BufferedReader reader = null;
    String line = null;
    try
    {
      reader = new BufferedReader(new InputStreamReader(ontologyUri.toURL().openStream()));
      while ((line = reader.readLine()) != null)
      {
        wsmlString += line + "\n";
      }
      
      reader.close();
    }
    catch (IOException ioex)
    {
      this.logger.error("Unable to load ontology from " + ontologyUri.toString() + ".", ioex);
      throw new OntologyException("Unable to load ontology from " + ontologyUri.toString() + ".", ioex);
    }
    finally
    {
      if (reader != null) try { reader.close(); } catch (IOException e) { }
    }
    
    // Convert WSML-DL to OWL-DL via a webservice translator
    try
    {
  		// An Axis dynamic call with a single string input parameter and a string return value. Any
  		// failure, including network or remote faults, is wrapped in OntologyException.
  		Service service = new Service();
  		Call call = (Call) service.createCall();
  
  		call.setTargetEndpointAddress( new URL(WS_ENDPOINT) );
  		call.setOperationName(WS_METHOD);
  		call.addParameter( "translateWSML2OWL_RDFRequest", Constants.XSD_STRING, ParameterMode.IN);
  		call.setReturnType(Constants.XSD_STRING);
  
  		// Invoke WSML translation service
  		owlString = (String) call.invoke(new Object[] { wsmlString });
    }
    catch (Exception ex)
    {
      this.logger.error("Unable to convert WSML-DL ontology from " + ontologyUri.toString() + 
          " to OWL-DL.", ex);
      throw new OntologyException("Unable to convert WSML_DL ontology from " + ontologyUri.toString() + 
          " to OWL-DL.", ex);
    }
    
    // Use OWL handler to register converted ontology
    File tempFile = new File("temp.owl");
    // The OWL text goes to temp.owl in the working directory, whose absolute path is printed, so
    // the parent can load it through a file URI.
    System.out.println(tempFile.getAbsolutePath());
    FileWriter writer = null;
    try
    {
      writer = new FileWriter(tempFile);
      writer.write(owlString);
      writer.close();
    }
    catch (IOException ioex)
    {
      this.logger.error("Unable to convert WSML-DL ontology from " + ontologyUri.toString() + 
          " to OWL-DL.", ioex);
      throw new OntologyException("Unable to convert WSML_DL ontology from " + ontologyUri.toString() + 
          " to OWL-DL.", ioex);
    }
    finally
    {
      if (writer != null) try { writer.close(); } catch (IOException e) { }
    }
    
    // The parent loads the file, classifies it together with its imports and keeps their reference
    // counts.
    super.addToKnowledgeBase(tempFile.toURI());

    // Deleted only after the parent has loaded it; every call writes the same file name.
    tempFile.delete();
	}
  
  /**
   * For testing purpose.
   * 
   * @param args  uris of Web Ontologies
   */
  public static void main(String[] args)
  {
    if (args.length < 1)
    {
      System.err.println("At least one URI must be provided as parameter!");
      System.exit(1);
    }
    
    try
    {
      // Same driver as OWLHandler's, except that the DIG backend URL is given explicitly.
      WSMLDLHandler wsmlHandler = new WSMLDLHandler(new URL("http://127.0.0.1:3490"));
      
      URI ontologyUri;
      boolean applicable;
      
      for (int i = 0; i < args.length; i++)
      {
        try
        {
          ontologyUri = new URI(args[i]);
          
          applicable = wsmlHandler.isApplicable(ontologyUri);
          
          if (applicable == true)
          {
            wsmlHandler.addToKnowledgeBase(ontologyUri);
                        
            System.out.println("WSML-DL ontology " + ontologyUri.toString() + " added and classified" + 
                " successfully.");
          }
          else
          {
            System.out.println("WSML-DL handler not applicable to " + ontologyUri.toString() + ".");
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      
      System.out.println(wsmlHandler.toString());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      System.exit(1);
    }
  }
}
