/*
 * Loads service descriptions into a ServiceRegistry that the subclasses' query methods then match
 * against, so input must run before query. The constructor creates the registry and adds an OWL
 * ontology handler. input accepts either a single document or a directory, and hands each document
 * to registerServices.
 */
package de.dfki.sawsdlmx.sme2plugins;

import de.dfki.sawsdlmx.ServiceRegistry;
import de.dfki.sawsdlmx.ontology.OWLHandler;
import de.dfki.sawsdlmx.ontology.OntologyException;
import de.dfki.sme2.IMatchmakerPlugin;

import java.io.File;
import java.net.URL;

/**
 * This class provides the logic for an SME² plug-in invoking SAWSDL-MX.
 * 
 * 
 */
public abstract class AbstractSAWSDLMXMatcherPlugin implements
        IMatchmakerPlugin
{

    /*--------------------------------------------+
    |                   ATTRIBUTES                |
    +--------------------------------------------*/

    protected ServiceRegistry serviceRegistry = null;

    /*--------------------------------------------+
    |                CONSTRUCTORS                 |
    +--------------------------------------------*/

    /**
     * Constructs an {@link AbstractSAWSDLMXMatcherPlugin} object.
     * 
     * @throws OntologyException
     */
    public AbstractSAWSDLMXMatcherPlugin() throws OntologyException
    {
        // A failure while building the registry or its handler is printed and then rethrown, so no
        // plugin object is left without a registry.
        try
        {
            this.serviceRegistry = new ServiceRegistry();
            this.serviceRegistry.addOntologyHandler(new OWLHandler());
        }
        catch (OntologyException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /*--------------------------------------------+
    |               PUBLIC METHODS                 |
    +--------------------------------------------*/

    /*
     * (non-Javadoc)
     * 
     * @see de.dfki.sme2.IMatchmakerPlugin#input(java.net.URL)
     */
    @Override
    public void input(URL documentUrl)
    {
        try
        {
            documentUrl = new URL(documentUrl.toString().replace("file://",
                    "file:/"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        File documentFile = null;
        try
        {
            documentFile = new File(documentUrl.toURI());
        }
        catch (IllegalArgumentException e)
        {
            documentFile = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        if (documentFile != null && documentFile.isDirectory())
        {
            File filesInDir[] = documentFile.listFiles();
            for (File fileInDir : filesInDir)
            {
                try
                {
                    // Only entries whose name ends in .wsdl are passed back to input, so a
                    // subdirectory is entered only if its own name ends that way. A failing entry
                    // is logged and the loop goes on.
                    if (fileInDir.getName().endsWith(".wsdl"))
                        input(fileInDir.toURI().toURL());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            try
            {
                // Reached for a plain file, or for a URL that File cannot represent. Registration
                // errors are logged and not thrown, so the caller is not told of them.
                this.serviceRegistry.registerServices(documentUrl.toURI());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
