package database;

import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import parser.SimpleTypeLookupTable;
import parser.WsdlFileParser;

import tools.builders.TreeBuilder;
import tools.paintabletree.PaintableTreeNode;

import types.WsdlFile;

/**
 * A service read from a WSDL description. Its identity is the service name: equals compares names
 * only, so renaming a service changes which entries it matches.
 */
public class WebService implements Serializable {

    /** as before hashCode was added, so that saved databases still load */
    private static final long serialVersionUID = 2882182436658302034L;

    /**
     * The name of the service.
     */
    private String serviceName;

    /**
     * The URI of the service description (WSDL).
     */
    private URI serviceDescription;

    /**
     * The DatabaseCategory the service is assigned to.
     */
    private DatabaseCategory databaseCategory;

    /**
     * A table containing port names as keys and the port location as the
     * values.
     */
    private Hashtable<String, URL> portLocation;

    /**
     * The PaintableTreeNode for the service.
     */
    private PaintableTreeNode serviceNode;

    /**
     * The clients that belong to this web service.
     */
    private Hashtable<String, WSClient> clientList;

    /**
     * The name of the preferred client.
     */
    private String preferredClient;

    /**
     * Creates a new WebService from name and service description.
     * 
     * @param name
     *            the name of the service
     * @param desc
     *            the URI to the service description file (WSDL)
     */
    public WebService(final String name, final URI desc) {
        serviceName = name;
        serviceDescription = desc;
        portLocation = new Hashtable<String, URL>();
        clientList = new Hashtable<String, WSClient>();
        preferredClient = "";
        TreeBuilder builder = new TreeBuilder();
        // The tree is built here, so a service cannot be created without a readable description.
        // The port table below depends on this tree.
        setServiceNode(builder.buildWsdlTree(desc));

        // Maps every Port node's name to its "Address" parameter, which must be a URL. When ports
        // share a name, only the last address is kept.
        for (Iterator it = serviceNode.getChildrenByType("Port").iterator(); it.hasNext();) {
            PaintableTreeNode port = (PaintableTreeNode) it.next();
            portLocation.put(port.getNodeName(), (URL) port.getParameter("Address"));
        }
    }

    /**
     * Parses the service description and returns the resulting WSDL file.
     * 
     * @return the parsed WSDL file
     */
    public WsdlFile getWsdlFile() {
        // Parses the description again on every call, using only the path part of the URI. The
        // result is not cached.
        WsdlFileParser parser = new WsdlFileParser(serviceDescription.getPath(), new SimpleTypeLookupTable());
        parser.parseWsdl();
        return parser.getWsdlfile();
    }

    /**
     * Prints all ports and their locations for this service.
     * 
     * @return the ports an their locations.
     */
    public String printPorts() {
        String ret = "Ports: \n";

        // This follows Hashtable order, so the printed port order is unspecified.
        for (Enumeration<String> e = portLocation.keys(); e.hasMoreElements();) {
            String port = e.nextElement();
            ret += port + " at " + portLocation.get(port).toString() + "\n";
        }

        return ret;
    }

    /**
     * Searches the service node tree for the operation named operation_name. If
     * the operation is found the location of the nearest parent port node is
     * returned.
     * 
     * @param operation_name
     *            to find the port for
     * @return the URL of the port which has this operation as a child node, or
     *         null
     */
    public URL getLocationForOperation(final String operation_name) {
        // find the operation node
        PaintableTreeNode op_node = serviceNode.getChild(operation_name, "Operation");
        if (op_node != null) {
            // now search for the port
            PaintableTreeNode current_node = op_node.getParent();
            // Climbs from the operation's parent, so the nearest enclosing Port wins. Returns null
            // when no ancestor is a Port.
            while (current_node != null) {
                if (current_node.getNodeType().equals("Port")) {
                    return portLocation.get(current_node.getNodeName());
                }
                current_node = current_node.getParent();
            }
        }
        // no port found
        return null;
    }

    @Override
    public String toString() {
        return serviceName;
    }

    @Override
    public boolean equals(final Object o) {
        // Any argument that is not a WebService, including null, is not equal.
        if (!(o instanceof WebService)) {
            return false;
        }
        return serviceName.equals(((WebService) o).getServiceName());
    }

    @Override
    public int hashCode() {
        return serviceName == null ? 0 : serviceName.hashCode();
    }

    public String prettyPrint() {
        String ret = "";
        ret += "Service      : " + serviceName;
        ret += "\nDescription  : " + serviceDescription.getPath() + "\n";
        ret += printPorts();
        return ret;
    }

    /**
     * Returns the preferred client for this service.
     * 
     * @return the preferredClient
     */
    public String getPreferredClientName() {
        return preferredClient;
    }

    /**
     * Sets the preferred client for this service.
     * 
     * @param preferredClient
     *            the preferredClient to set
     */
    public void setPreferredClient(String preferredClient) {
        this.preferredClient = preferredClient;
    }

    /**
     * Returns the service description for this web service.
     * 
     * @return the serviceDescription
     */
    public URI getServiceDescription() {
        return serviceDescription;
    }

    /**
     * Sets the service description for this web service.
     * 
     * @param serviceDescription
     *            the serviceDescription to set
     */
    public void setServiceDescription(URI serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    /**
     * @return the serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName
     *            the serviceName to set
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @return the serviceNode
     */
    public PaintableTreeNode getServiceNode() {
        return serviceNode;
    }

    /**
     * @param serviceNode
     *            the serviceNode to set
     */
    public void setServiceNode(PaintableTreeNode serviceNode) {
        this.serviceNode = serviceNode;
    }

    /**
     * Adds a client to this web service.
     * 
     * @param c
     *            the client to add
     */
    public void addClient(WSClient c) {
        // Keyed by the client's name at the time of adding. A later rename of the client leaves
        // the old key in place. A client with the same name replaces the earlier one.
        clientList.put(c.getClientName(), c);
    }

    /**
     * Gets the client with the specified client name.
     * 
     * @param name
     *            the name of the requested client
     * @return the client with the specified name or null if the client name is
     *         invalid
     */
    public WSClient getClient(final String name) {
        return clientList.get(name);
    }

    /**
     * Returns the preferred client for this service or null if no client is
     * preferred or the preferred client does not exist any longer.
     * 
     * @return the preferred client or null
     */
    public WSClient getPreferredClient() {
        // Looks up the stored name, so this yields null once that name is no longer a key.
        return clientList.get(preferredClient);
    }

    /**
     * Returns an array of all clients; the array is empty if no client is
     * assigned to this web service.
     * 
     * @return an array containing all clients
     */
    public Object[] getClients() {
        return clientList.values().toArray();
    }

    /**
     * Returns the DatabaseCategory this service is assigned to.
     * 
     * @return the databaseCategory
     */
    public DatabaseCategory getDatabaseCategory() {
        return databaseCategory;
    }

    /**
     * Sets the DatabaseCategory for this service.
     * 
     * @param databaseCategory
     *            the databaseCategory to set
     */
    public void setDatabaseCategory(DatabaseCategory databaseCategory) {
        this.databaseCategory = databaseCategory;
    }

    /**
     * Returns the nearest ancestor of type parent_type above the first node that matches name and
     * type. The matched node itself is never returned, even if its type equals parent_type.
     */
    public PaintableTreeNode getParentForNode(final String name, final String type, final String parent_type) {
        PaintableTreeNode child_node = serviceNode.getChild(name, type);
        if (child_node == null) {
            // node was not found in the service node
            return null;
        }

        // now find the parent node
        PaintableTreeNode parent = child_node.getParent();
        while (parent != null) {
            // Compares the nodeType field directly rather than going through getNodeType.
            if (parent.nodeType.equals(parent_type)) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
