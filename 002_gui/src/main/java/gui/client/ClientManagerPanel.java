/*
 * Shows the database's client list as a five-column table beside a column of Edit, Delete and
 * Start buttons, and sends each click either to the shared database or to the parent frame. After
 * every change to the list, buildClientTable runs again and replaces the table rather than
 * updating it, so the view is only as current as the last rebuild. Rows are matched to clients
 * through the name in the first column, which the database's name search turns back into a client.
 */
package gui.client;

import database.WSClient;
import database.WSDLDatabase;

import gui.WSDLAnalyzer;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ClientManagerPanel extends JPanel implements ActionListener {

    public static void main(String[] args) {
    }

    private WSDLDatabase database;
    private JTable clientTable;
    private JScrollPane scrollPane;
    private WSDLAnalyzer parentFrame;

    public ClientManagerPanel(final WSDLAnalyzer frame, final WSDLDatabase data) {
        parentFrame = frame;
        database = data;
        scrollPane = new JScrollPane();
        buildClientTable();
        initGUI();
    }

    /**
     * The database may prefix the name with "MN_" until it is unique, so the table is rebuilt to
     * show the name that was actually stored.
     */
    public void addClient(final WSClient client) {
        database.addClient(client);
        buildClientTable();
    }

    public void actionPerformed(final ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("edit")) {
            String name = getSelectedName();
            if (name != null) {
                WSClient client = database.getClient(name);
                // The modal dialog blocks until it closes, so the rebuild below already shows any
                // saved edits, including a new name.
                new ClientDialog(parentFrame, client);
                buildClientTable();
            }
        }
        if (command.equals("delete")) {
            String name = getSelectedName();
            if (name != null) {
                // The selected name is looked up again, and addClient keeps names unique, so this
                // removes the client shown in the row.
                database.removeClient(database.getClient(name));
                buildClientTable();
            }

        }
        if (command.equals("start")) {
            String name = getSelectedName();
            if (name != null) {
                // Starting is left to the parent frame; this panel only resolves the selected row
                // to a client.
                parentFrame.startClient(database.getClient(name));
            }
        }
    }

    /**
     * Returns the first-column name of the selected row, or null when no row is selected (index
     * -1), so each action does nothing without a selection.
     */
    private String getSelectedName() {
        if (clientTable.getSelectedRow() > -1) {
            return (String) clientTable.getValueAt(clientTable.getSelectedRow(), 0);
        } else {
            return null;
        }
    }

    public void buildClientTable() {
        // A new table sized to the current list replaces the old one in the scroll pane, so any
        // row selection is lost on each rebuild.
        clientTable = new JTable(database.getClientList().size(), 5);
        clientTable.getColumnModel().getColumn(0).setHeaderValue("Name");
        clientTable.getColumnModel().getColumn(1).setHeaderValue("Path");
        clientTable.getColumnModel().getColumn(2).setHeaderValue("Class");
        clientTable.getColumnModel().getColumn(3).setHeaderValue("Description");
        clientTable.getColumnModel().getColumn(4).setHeaderValue("Use Proxy");
        int row = 0;
        for (Iterator e = database.getClientList().iterator(); e.hasNext();) {
            WSClient client = (WSClient) e.next();
            clientTable.setValueAt(client.getClientName(), row, 0);
            clientTable.setValueAt(client.getClientPath(), row, 1);
            clientTable.setValueAt(client.getClientPackage(), row, 2);
            // The description object is stored as-is and shown through the table's default
            // rendering of that value.
            clientTable.setValueAt(client.getServiceDescription(), row, 3);
            clientTable.setValueAt(client.isUseProxy(), row, 4);
            row++;
        }
        scrollPane.setViewportView(clientTable);
    }

    public void initGUI() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setPreferredSize(new Dimension(500, 200));
        add(scrollPane);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Client List"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));

        JPanel buttonPanel = new JPanel();
        // The setters below change the grid to three rows and one column, which stacks the three
        // buttons vertically with 45-pixel gaps.
        GridLayout jPanel3Layout = new GridLayout(1, 3);
        jPanel3Layout.setColumns(1);
        jPanel3Layout.setRows(3);
        jPanel3Layout.setHgap(45);
        jPanel3Layout.setVgap(45);
        buttonPanel.setLayout(jPanel3Layout);
        JButton editB = new JButton("Edit  ");
        editB.addActionListener(this);
        editB.setActionCommand("edit");
        buttonPanel.add(editB);
        JButton deleteB = new JButton("Delete");
        deleteB.addActionListener(this);
        deleteB.setActionCommand("delete");
        buttonPanel.add(deleteB);
        JButton startB = new JButton("Start ");
        startB.addActionListener(this);
        startB.setActionCommand("start");
        buttonPanel.add(startB);
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Actions"),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));

        add(buttonPanel);

        this.setVisible(true);
    }

    /**
     * @return the database
     */
    public WSDLDatabase getDatabase() {
        return database;
    }

    /**
     * @param database
     *            the database to set
     */
    public void setDatabase(WSDLDatabase database) {
        // The table is rebuilt right away so it lists the clients of the newly set database.
        this.database = database;
        buildClientTable();
    }

}
