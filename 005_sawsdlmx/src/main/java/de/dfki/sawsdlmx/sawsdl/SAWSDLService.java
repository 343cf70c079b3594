package de.dfki.sawsdlmx.sawsdl;

import java.net.URI;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Simple container for a SAWSDL Service. It is placed between the Service's
 * WSDL definition and the InterfaceService for the Service to extract the name
 * of the Service. Furthermore it contains the source of the Service. Although
 * it is normally just one interface associated with one Service the use of Sets
 * instead of singletons allows (simple) access to multiple interfaces per
 * Service.
 * 
 * 
 */
public class SAWSDLService
{

    private QName name = null;

    private URI source = null;

    /**
     * Backed by a HashSet, so an interface equal to one already held is not added twice, and
     * iteration order is unspecified.
     */
    private Set<SAWSDLInterface> interfaces = null;

    /**
     * Constructs a SAWSDLService oject.
     * 
     * @param serviceName
     *            The service's name. It does not necessarily need to correspond
     *            to the service name within the InterfaceService.
     */
    public SAWSDLService(QName serviceName, URI source)
    {
        this.name = serviceName;
        this.source = source;
        // The set is created here so it is never null; the three-argument constructor chains to
        // this one before adding its interface.
        this.interfaces = new HashSet<SAWSDLInterface>();
    }

    /**
     * Constructs a SAWSDLService oject and adds an interface.
     * 
     * @param serviceName
     *            The service's name. It does not necessarily need to correspond
     *            to the service name within the InterfaceService.
     */
    public SAWSDLService(QName serviceName, URI source,
            SAWSDLInterface sawsdlInterface)
    {
        this(serviceName, source);
        this.interfaces.add(sawsdlInterface);
    }

    /**
     * Gets the name of the service.
     * 
     * @return the name of the service.
     */
    public QName getName()
    {
        return this.name;
    }

    /**
     * Gets the source URI of the service.
     * 
     * @return the source URI of the service.
     */
    public URI getSource()
    {
        return this.source;
    }

    /**
     * Adds an interface to the service.
     * 
     * @param sawsdlInterface
     *            The interface to be added.
     */
    public void addInterface(SAWSDLInterface sawsdlInterface)
    {
        this.interfaces.add(sawsdlInterface);
    }

    /**
     * Clears all interfaces and adds the given one.
     * 
     * @param sawsdlInterface
     *            The interface to be added.
     */
    public void setSingletonInterface(SAWSDLInterface sawsdlInterface)
    {
        // Clearing first leaves exactly one interface, whatever was held before.
        this.interfaces.clear();
        this.interfaces.add(sawsdlInterface);

    }

    /**
     * Returns a single interface associated with this service. If no interface
     * is associated "null" is returned.
     * 
     * @return a single interface associated with this service.
     */
    public SAWSDLInterface getSingletonInterface()
    {
        // With several interfaces, which one the HashSet iterator yields first is not fixed. With
        // none, next() throws NoSuchElementException, which becomes null.
        try
        {
            return this.interfaces.iterator().next();
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
    }

    /**
     * Returns the complete set of interfaces associated with this service.
     * 
     * @return the set of interfaces associated with this service.
     */
    public Set<SAWSDLInterface> getInterfaces()
    {
        // Returns the live set, not a copy, so callers that add or remove entries change this
        // service.
        return this.interfaces;
    }

    /**
     * Gives a string representation of this SAWSDLService object.
     * 
     * @return a string representation of this SAWSDLService object.
     */
    @Override
	public String toString()
    {
        String result = "Service: " + this.name + "\n";
        result += "from " + this.source + "\n";
        // Interfaces are listed in the set's iteration order, which is unspecified.
        for (SAWSDLInterface sawsdlInterface : this.interfaces)

        {
            result += sawsdlInterface.toString() + "\n";
        }
        return result;
    }
}
