package database;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the category tree, the flat client and service lists, and one mapping table per
 * requirements service. The add methods keep service names unique and client names unique.
 */
public class WSDLDatabase implements Serializable {
    /**
     * The root element of the category-tree that is used for managing the
     * services.
     */
    private DatabaseCategory databaseRoot;

    /**
     * The list of all clients.
     */
    private ArrayList<WSClient> clientList;

    /**
     * The list of all services.
     */
    private ArrayList<WebService> serviceList;

    /**
     * The table that holds the mapping information for all mapped services.
     */
    private Hashtable<WebService, MappingTable> mappingTable;

    public WSDLDatabase() {
        databaseRoot = new DatabaseCategory("Wsdl-Database");
        clientList = new ArrayList<WSClient>();
        serviceList = new ArrayList<WebService>();
        mappingTable = new Hashtable<WebService, MappingTable>();
    }

    /**
     * Returns the mapping between the requirements and mapped service.
     * 
     * @param req
     *            the requirements service
     * @param cand
     *            the mapped service
     * @return the mapping item that represent the mapping results between the
     *         requirements and mapped service
     */
    public MappingResultItem getMapping(WebService req, WebService cand) {
        // The table for a requirements service is created on first use, so a table is always there
        // to query. Hashtable rejects a null service.
        if (!mappingTable.containsKey(req)) {
            MappingTable new_table = new MappingTable(req);
            mappingTable.put(req, new_table);
        }
        return mappingTable.get(req).getMapping(cand);
    }

    /**
     * Returns the mapping table for the requirements service.
     * 
     * @param service
     *            the service
     * @return the mapping table for the service
     */
    public MappingTable getMappingTable(WebService service) {
        // Same lazy creation as getMapping. Repeated calls return the same table instance.
        if (!mappingTable.containsKey(service)) {
            MappingTable new_table = new MappingTable(service);
            mappingTable.put(service, new_table);
        }
        return mappingTable.get(service);
    }

    /**
     * Sets the mapping table for this service.
     * 
     * @param table
     *            the mapping table to set
     */
    public void setMappingTable(MappingTable table) {
        // Keyed by the table's own requirements service. This replaces any table already stored
        // under an equal service.
        mappingTable.put(table.getRequirementsService(), table);
    }

    /**
     * Returns a list of all clients.
     * 
     * @return a list of clients
     */
    public Object[] getAllClients() {
        return clientList.toArray();
    }

    /**
     * Returns a list of all services.
     * 
     * @return the list of services
     */
    public Object[] getAllServices() {
        return serviceList.toArray();
    }

    /**
     * Returns the service with the given name if it exists.
     * 
     * @param name
     *            the name of the service
     * @return the service with the specified name or null
     */
    public WebService getService(final String name) {
        // Linear scan. The first service whose name matches wins.
        for (int i = 0; i < serviceList.size(); i++) {
            WebService service = serviceList.get(i);
            if (service.getServiceName().equals(name)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Returns the client with the given name if it exists.
     * 
     * @param name
     *            the name of the client
     * @return the client with the client name or null
     */
    public WSClient getClient(final String name) {
        for (int i = 0; i < clientList.size(); i++) {
            WSClient client = clientList.get(i);
            if (client.getClientName().equals(name)) {
                return client;
            }
        }
        return null;
    }

    /**
     * Returns a list of all clients.
     * 
     * @return the client list
     */
    public ArrayList<WSClient> getClientList() {
        // This is the live list, not a copy. Changes made through it bypass the renaming rule of
        // addClient.
        return clientList;
    }

    /**
     * Returns the database root category.
     * 
     * @return the databaseRoot
     */
    public DatabaseCategory getDatabaseRoot() {
        return databaseRoot;
    }

    /**
     * Removes the given client from the client list.
     * 
     * @param client
     *            the client to remove
     */
    public void removeClient(final WSClient client) {
        clientList.remove(client);
    }

    /**
     * Removes the given service from the service list.
     * 
     * @param service
     *            the service to remove
     */
    public void removeService(final WebService service) {
        // Detaches the service from its category, the flat list and its own mapping table. The
        // list removal uses WebService.equals, so it removes the first service with the same name.
        service.getDatabaseCategory().removeService(service);
        serviceList.remove(service);
        mappingTable.remove(service);
    }

    /**
     * Adds the specified service to the service list. If a service with the same name is already listed, the service name
     * is prefixed with "MN_" until it is unique.
     * 
     * @param service
     *            the service to add
     */
    public void addService(final WebService service) {
        // Renames the caller's object in place. Example: with "a" and "MN_a" listed, adding "a"
        // ends as "MN_MN_a" after two recursive calls.
        if (getService(service.getServiceName()) == null) {
            serviceList.add(service);
        } else {
            // this service is already in the list, so prefix its name
            String name = service.getServiceName();
            name = "MN_" + name;
            service.setServiceName(name);
            addService(service);
        }
	}

    /**
     * Adds the specified client. If a client with the same name is already listed, the client name is prefixed with "MN_"
     * until it is unique.
     * 
     * @param client
     *            the client to add
     */
    public void addClient(final WSClient client) {
        // Same in-place renaming as addService, checked against client names.
        if (getClient(client.getClientName()) == null) {
            clientList.add(client);
        } else {
            // this client is already in the list, so prefix its name
            String name = client.getClientName();
            name = "MN_" + name;
            client.setClientName(name);
            addClient(client);
        }

	}

    /**
     * Unlinks the category from its parent first. It then removes every service it holds and
     * recurses into subcategories. The root has no parent, so only its contents are removed.
     */
    public void removeCategory(DatabaseCategory cat) {
        if (cat.getParentCategory() != null) {
            cat.getParentCategory().removeSubCategory(cat);
        }
        Enumeration<WebService> en = cat.getServices().elements();
        while (en.hasMoreElements()) {
            removeService(en.nextElement());
        }
        Enumeration<DatabaseCategory> en2 = cat.getSubCategory().elements();
        while (en2.hasMoreElements()) {
            removeCategory(en2.nextElement());
        }
    }

    /**
     * Imports a single file or a whole directory tree. Each directory becomes a subcategory named
     * after it, and the files inside are imported as services. Returns the service made of a single
     * file, under its name after renaming, and null otherwise.
     */
    public WebService addNewService(final DatabaseCategory parent, final URI wsdl) {
        // File(URI) accepts only absolute file: URIs and throws for anything else.
        File file = new File(wsdl);
        if (file.isDirectory()) {
            DatabaseCategory new_cat = new DatabaseCategory(file.getName());
            parent.addSubCategory(new_cat);
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                addNewService(new_cat, files[i].toURI());
            }
        } else {
            try {
                // This is a case-insensitive suffix test without a dot, so "a.wsdl" and "A.WSDL"
                // both pass.
                if (file.getName().toUpperCase().endsWith("WSDL")) {
                    WebService new_service = new WebService(file.getName(), wsdl);
                    // the database renames a duplicate first, so the category keys it by its new name
                    addService(new_service);
                    parent.addService(new_service);
                    return new_service;
                }
            } catch (Exception e) {
                // A file whose service cannot be built is reported and skipped. The remaining
                // files are still imported.
                e.printStackTrace();
            }
        }
        return null;
    }
}
