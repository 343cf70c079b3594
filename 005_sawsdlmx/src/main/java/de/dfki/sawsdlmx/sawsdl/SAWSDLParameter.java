package de.dfki.sawsdlmx.sawsdl;

import java.net.URI;
import java.util.Collection;

import javax.xml.namespace.QName;

/**
 * Simple container for a SAWSDL Parameter.
 * 
 * 
 */
public class SAWSDLParameter extends SAWSDLAnnotatable
{

    /**
     * Constructs a SAWSDLParameter oject.
     * 
     * @param name
     *            The name of the parameter.
     */
    public SAWSDLParameter(QName name)
    {
        // The name is held by SAWSDLAnnotatable; this parameter starts with no modelReferences.
        super(name);
    }

    /**
     * Constructs a SAWSDLParameter oject.
     * 
     * @param name
     *            The name of the parameter.
     * @param modelReferences
     *            A list of SAWSDL modelReferences (semantic annotations) of the
     *            parameter.
     */
    public SAWSDLParameter(QName name, Collection<URI> modelReferences)
    {
        super(name);
        // The given references are copied one by one into the inherited modelReferences, so later
        // changes to the argument do not reach this parameter.
        this.modelReferences.addAll(modelReferences);
    }

    /**
     * Returns a string describing this SAWSDLParameter object, including its
     * name and all modelReferences.
     * 
     * @return a string describing this SAWSDLParameter object.
     */
    @Override
	public String toString()
    {
        String result = "Parameter: " + name + "\n";
        result += "sawsdl:modelReference:\n";
        // With no references the output ends in "none." rather than an empty list.
        if (modelReferences.size() > 0)
        {
            for (URI modelReference : modelReferences)
            {
                result += modelReference + "\n";
            }
        }
        else
            result += "none.\n";
        return result;
    }

}
