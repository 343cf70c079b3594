/*
 * A Swing main window that keeps a serialized database of web service descriptions, shows it as a
 * tree, and routes every button and menu command through one actionPerformed by its action command
 * string. Most commands act on the node selected in that tree, which carries its object under a
 * "service" or "category" parameter. The chosen service is matched against candidates, exposed
 * through proxies from a ProxyManager on port 8090, or turned into a compiled client stub. The
 * constructor loads the database from the settings' default path, and Quit or closing the window
 * writes it back. main can also skip the window and run one match from file arguments.
 */
package gui;

import ValmeDor.WAPlugin;

import database.AnalyzerSettings;
import database.DatabaseCategory;
import database.MappingResultItem;
import database.MappingResultList;
import database.WSClient;
import database.WSDLDatabase;
import database.WebService;

import gui.client.ClientDialog;
import gui.client.ClientManagerPanel;
import gui.dialogs.SelectServiceDialog;
import gui.dialogs.SelectionDialog;
import gui.dialogs.SettingsDialog;
import gui.invocation.InvocationDialog;
import gui.invocation.TypeEditorDialog;
import gui.mapping.MappingFrame;
import gui.mapping.MappingListDialog;
import gui.mapping.SoapMappingFrame;
import gui.proxy.ProxyManagerFrame;
import gui.tools.CloseableTabbedPane;
import gui.tools.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

import tools.builders.SoapMappingHandler;
import tools.builders.StubBuilder;
import tools.builders.TreeBuilder;
import tools.paintabletree.PaintableTreeNode;
import tools.paintabletree.PaintableTreePane;
import tools.proxy.ProxyManager;

public class WSDLAnalyzer extends JFrame implements ActionListener {
	
	/**
	 * The test is a plain string check on the whole path, so the "java" suffix passed by
	 * getAllJavaFiles needs no leading dot for "A.java" to match.
	 */
	private class SuffixFilter implements FileFilter {
		private String suffix;
		public SuffixFilter(String __suffix) {
			suffix = __suffix;
		}
		public boolean accept(File file) {
				return file.getPath().endsWith(suffix);	
		}
	}
	
	/**
	 * Selects the subdirectories that getAllJavaFiles descends into.
	 */
	private class DirectoryFilter implements FileFilter {
		public boolean accept(File file) {
				return file.isDirectory();	
		}		
	}
	
	public static String MESSAGE_PATH = "/soap/";
	private JPanel actionPanel;
	private JPanel databaseButtonPanel;
	/**
	 * Replaced by a new pane on every refreshDatabaseTree, so the tree selection is always read
	 * from this field at the time of the call, not from a saved reference.
	 */
	private PaintableTreePane databasePanel;
	/**
	 * Assigned only after initGUI has run, so nothing called during initGUI may read it.
	 */
	private AnalyzerSettings guiSettings;
	private JPanel interactionPanel;
	private ClientManagerPanel clientManager;
	private JPanel logPanel;
	/**
	 * log() writes only while this is non-null and ignores write errors.
	 */
	private BufferedWriter logWriter;
	private JSplitPane mainSplitPane;
	private JLabel reqDocumentLabel;
	private CloseableTabbedPane viewTab;
	/**
	 * Set by "Selected -> Requirements" and cleared by "Clear Requirements"; "Start Proxy" needs
	 * it to be non-null.
	 */
	private WebService requirementsDocument;	
	
	/**
	 * Starts empty and is replaced wholesale when a database file is loaded, so other objects
	 * holding the old instance must be given the new one, as actionLoadDatabase does for
	 * clientManager.
	 */
	private WSDLDatabase wsdlDatabase = new WSDLDatabase();
	/**
	 * All proxies come from this one manager; Quit calls stopAll on it before exiting.
	 */
	private ProxyManager proxyManager = new ProxyManager(8090);
	/**
	 * Created on the first "Proxy List" command and then reused, so the frame keeps its state
	 * between openings.
	 */
	private ProxyManagerFrame proxyFrame;
	
	
	/**
	 * Resolves the path as a class resource (relative to this package unless it starts with "/")
	 * and wraps the URL path in a File; when the resource is missing it prints to stderr and
	 * returns null.
	 */
	protected static File getFile(String path) {
	    URL local_url = WSDLAnalyzer.class.getResource(path); 
	    if (local_url != null) {
	    	return new File(local_url.getPath());	
	    }
	    else {
	    	System.err.println("Error in WSDLAnalyzer: could not find message " + path);
	    	return null;	    	
	    }
	}
	
	/**
	 * No arguments opens the window; three arguments (requirements file, candidate file,
	 * screenshot file) run bypassMainFrame; two arguments (requirements, candidate) run test. Any
	 * other count builds nothing. Each path constructs the full frame, so the default database is
	 * loaded even when no window is shown.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			WSDLAnalyzer inst = new WSDLAnalyzer();
			inst.setVisible(true);		
		} else if (args.length == 3) {
			WSDLAnalyzer inst = new WSDLAnalyzer();
			inst.bypassMainFrame(args[0], args[1], args[2]);		
		}
		else if (args.length == 2){
			WSDLAnalyzer inst = new WSDLAnalyzer();
			inst.test(args[0], args[1]);
		}
		

	}
	
	/**
	 * initGUI must run before the load, because actionLoadDatabase calls refreshDatabaseTree and
	 * clientManager.setDatabase, which use mainSplitPane, databasePanel and clientManager.
	 */
	public WSDLAnalyzer() {
		initGUI();
		guiSettings = new AnalyzerSettings();
		guiSettings.loadSettings();
		if (guiSettings.getDefaultDB() != null) {
			actionLoadDatabase(new File(guiSettings.getDefaultDB()));
		}
	}
	
	
	public void printSettings() {
		guiSettings.printSettings();
	}
	
	/**
	 * Any exception, such as a missing file, a corrupt stream or a class mismatch, leaves
	 * wsdlDatabase unchanged, so clientManager still holds the matching instance and the tree is
	 * simply rebuilt. The inner finally closes the file stream even when readObject throws.
	 */
	public void actionLoadDatabase(File f) {
		try {
	        FileInputStream fis = new FileInputStream(f);
	        try {
	        	ObjectInputStream ois = new ObjectInputStream(fis);
	        	wsdlDatabase = (WSDLDatabase)ois.readObject();
	        	ois.close();
	        } finally {
	        	fis.close();
	        }
	        log("Loaded database from " + f.getName());
	        refreshDatabaseTree();
	        clientManager.setDatabase(wsdlDatabase);
	        
		}
		
		 catch (Exception ee) {
			log("no database found - creating new"); 
			refreshDatabaseTree();
		}
	}
	
	
	
	/**
	 * Each command is a separate if with no else, and the strings must match exactly the action
	 * commands given in createButton and createMenuItem. Closing the window also arrives here, as
	 * "Quit".
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("Proxy List")) {
			if (proxyFrame == null) {
				proxyFrame = new ProxyManagerFrame(proxyManager);
			}
			proxyFrame.setVisible(true);
		}
		if (cmd.equals("Start Proxy")) {
			// Both a requirements document and a tree-selected service are needed. The user picks
			// an operation of the requirements service and only the first selected one is used;
			// the proxy URL returned by getNewProxy is not shown anywhere.
			String req = null, cand = null;
			if (requirementsDocument != null) {
				req = requirementsDocument.getServiceName();
			}
			WebService service = getSelectedService();
			if (service != null) {
				cand = service.getServiceName();
			}
			if ((req != null) && (cand != null)) {
				SelectionDialog sel_op = new SelectionDialog(this, requirementsDocument.getServiceNode(), "Operation", true);
				if (sel_op.isAccept() && (sel_op.getSelected().size() > 0)) {
					String req_op = sel_op.getSelected().get(0).nodeName;
					getNewProxy(req, cand, req_op, false);
				}								
			}
		}
		if (cmd.equals("Selected -> Requirements")) {
			WebService service = getSelectedService();
			if (service != null) {
				reqDocumentLabel.setText(service.getServiceName());
				requirementsDocument = service;
			}
		}
		if (cmd.equals("Create Client")){
			WebService service = getSelectedService();
			if (service != null) {
				// The builder is made before the dialog because the dialog can still edit the
				// client's path and package. After acceptance the path is made absolute, stubs are
				// generated there, compiled, and only then is the client registered; any exception
				// prints a trace and the client is not added.
				StubBuilder builder = new StubBuilder(service.getServiceDescription());
				WSClient new_client = new WSClient(service.getServiceName(), service, guiSettings.getClientPath(), service.getServiceName());
				ClientDialog cd = new ClientDialog(this, new_client);
				if (cd.isAccept()) {
					try {
						// an empty client path is the working directory
						new_client.setClientPath(new File(new_client.getClientPath()).getAbsolutePath());
						builder.setClientPath(new File(new_client.getClientPath()).toURI());
						builder.setPackageName(new_client.getClientPackage());
						builder.build();
						compileJava(new_client);											
						clientManager.addClient(new_client);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}
		}
		if (cmd.equals("Set Values")) {
			WebService service = getSelectedService();
			if (service != null) {
				SelectionDialog select_op = new SelectionDialog(this, service.getServiceNode(), "Operation", true);
				if (select_op.isAccept()) {
					PaintableTreeNode op_node = select_op.getSelected().get(0);
					PaintableTreeNode input = null;
					// When several children are marked "input", the last one found is the one
					// edited.
					for (int i = 0; i < op_node.getChildCount(); i++) {
						PaintableTreeNode child = (PaintableTreeNode)op_node.getChildAt(i);
						if (((String)child.getParameter("message_type")).equals("input")) {
							input = child;
						}
					}
					if (input != null) {
						TypeEditorDialog tdd = new TypeEditorDialog(null, input);
					}
				}
			}
		}
		if (cmd.equals("Close All Tabs")) {
			viewTab.removeAll();
		}
		if (cmd.equals("View Saved Mapping")) {
			WebService service = getSelectedService();
			if (service != null) {				
				// The dialog edits the selected service's mapping table; the edited table is
				// stored back only when the dialog is accepted.
				MappingListDialog dialog = new MappingListDialog(this, wsdlDatabase.getMappingTable(service));
				if (dialog.isAccept()) {					
					wsdlDatabase.setMappingTable(dialog.getMappingTable());
				}
			}
		}
		if (cmd.equals("Clear Requirements")) {
			reqDocumentLabel.setText("no requirements set");
			requirementsDocument = null;
		}
		if (cmd.equals("Add Service")) {
			DatabaseCategory cat = getSelectedCategory();
			if (cat != null) {
				// Works only while a category node is selected; the chosen file or directory is
				// added under that category as a URI.
				JFileChooser chooser = new JFileChooser("Choose wsdl-file or directory (directory name will be added as category)");
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				chooser.setCurrentDirectory(new File(guiSettings.getWorkingDir()));
				int returnVal = chooser.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					URI uri = chooser.getSelectedFile().toURI();
					wsdlDatabase.addNewService(cat, uri);			
					refreshDatabaseTree();
				}					
			}

		}
		if (cmd.equals("View Service")) {
			WebService service = getSelectedService();
			if (service != null) {
				// Tabs are keyed by service name: if a tab with that title is already open,
				// nothing happens.
				if (viewTab.indexOfTab(service.getServiceName()) == -1) {
					viewTab.add(service.getServiceName(), new PaintableTreePane(service.getServiceNode()));	
				}				
			}
		}
		if (cmd.equals("Add Category")) {
			DatabaseCategory cat = getSelectedCategory();
			if (cat != null) {
				// A cancelled input dialog returns null and adds nothing, but the tree is rebuilt
				// either way.
				String new_cat = getStringInput("New Category", "Enter new Category");
				if (new_cat != null) {
					cat.addSubCategory(new DatabaseCategory(new_cat));
				}
			}
			refreshDatabaseTree();
		}
		if (cmd.equals("Remove")) {
			// A node carries either a service or a category, so at most one of the two removals
			// applies to a given selection.
			WebService service = getSelectedService();
			if (service != null) {
				wsdlDatabase.removeService(service);
			}
			DatabaseCategory cat = getSelectedCategory();
			if (cat != null) {
				wsdlDatabase.removeCategory(cat);
			}
			refreshDatabaseTree();
		}
		if (cmd.equals("Start WSDLMatcher")) {
			WebService service = getSelectedService();
			// The tree-selected service is the requirements side here, not requirementsDocument.
			// The result list is shown and appended to that service's mapping table, which is
			// saved with the database and later read by getNewProxy through getMapping.
			if (service != null) {
				SelectServiceDialog ssd = new SelectServiceDialog(this, wsdlDatabase.getAllServices());
				if (ssd.isAccept()) {
					MappingResultList mrl = new MappingResultList(service, ssd.getSelectedServices());
					new MappingFrame(mrl);
					wsdlDatabase.getMappingTable(service).addMappingResult(mrl);
					
				}
			}			
		}
		if (cmd.equals("Load")) {
			JFileChooser chooser = new JFileChooser("Load Database");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setCurrentDirectory(new File(guiSettings.getWorkingDir()));
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				actionLoadDatabase(chooser.getSelectedFile());
			}			
		}
		if (cmd.equals("Save")) {			
			JFileChooser chooser = new JFileChooser("Load Database");
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setCurrentDirectory(new File(guiSettings.getWorkingDir()));
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The database is written to whichever file is chosen, overwriting it.
				actionSaveDatabase(chooser.getSelectedFile());
			}						
			
		}
		if (cmd.equals("Settings")) {
			new SettingsDialog(guiSettings, this);			
		}
		if (cmd.equals("Quit")) {
			// The default database is rewritten on every exit, including a window close, so
			// changes made in the session persist.
			AnalyzerSettings set = guiSettings;
			if (set.getDefaultDB() != null) {				
				actionSaveDatabase(new File(set.getDefaultDB()));
			}
			proxyManager.stopAll();
			System.exit(0);
		}			
	}
	
	/**
	 * Serializes the whole database object graph; on failure the trace is printed and a dialog
	 * names the file, and the in-memory database stays as it was.
	 */
	public void actionSaveDatabase(File f) {		
		try {	            
            FileOutputStream fos = new FileOutputStream(f);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(wsdlDatabase);
                oos.close();
            } finally {
                fos.close();
            }
            log("Saved database in " + f.getName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Could not save the database in " + f.getName() + ": " + ex.getMessage());
        }													
		
	}
	
	private JButton createButton(String text) {
		return createButton(text, text);
	}
	
	/**
	 * The action command is the key actionPerformed dispatches on; the one-argument overload uses
	 * the label as the command.
	 */
	private JButton createButton(String text, String ac_com) {
		JButton new_b = new JButton(text);
		new_b.setActionCommand(ac_com);
		new_b.addActionListener(this);
		return new_b;		
	}
	
	private JMenuItem createMenuItem(String text) {
		return createMenuItem(text, text);		
	}
	
	private JMenuItem createMenuItem(String text, String ac_com) {
		JMenuItem new_it = new JMenuItem(text);
		new_it.setActionCommand(ac_com);
		new_it.addActionListener(this);
		return new_it;		
	}
	
	public AnalyzerSettings getGuiSettings() {
		return guiSettings;
	}
	
	public DatabaseCategory getSelectedCategory() {
		// Returns the object stored under "category" on the last selected node; null when nothing
		// is selected or the node is not a category.
		PaintableTreeNode node = (PaintableTreeNode)databasePanel.getAbstractTree().getLastSelectedPathComponent();
		if (node != null) {
			if (node.containsParameter("category")) {
				return (DatabaseCategory)node.getParameter("category");
			}
		}
		return null;
	}	
	
	public WebService getSelectedService() {
		PaintableTreeNode node = (PaintableTreeNode)databasePanel.getAbstractTree().getLastSelectedPathComponent();
		if (node != null) {
			if (node.containsParameter("service")) {
				return (WebService)node.getParameter("service");
			}
		}
		return null;
	}	
	
	/**
	 * oldString is the initial text of the input field; the result is null when the user cancels.
	 */
	public String getStringInput(String oldString, String text) {
		return JOptionPane.showInputDialog(
                    this,
                    text,
                    oldString);
	}
	
	/**
	 * Layout: logos at the top, a split pane in the centre with the database tree on the left and
	 * service tabs on the right, and at the bottom the database buttons, the actions panel and the
	 * client manager. An exception while building is only printed, which can leave the frame
	 * partly built.
	 */
	private void initGUI() {
		try {
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			// closing the window quits as the menu's Quit does: database saved, proxies stopped
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					actionPerformed(new ActionEvent(WSDLAnalyzer.this, ActionEvent.ACTION_PERFORMED, "Quit"));
				}
			});
			getContentPane().setLayout(new java.awt.BorderLayout());
			JPanel logo_panel = new JPanel();
			logo_panel.setLayout(new BoxLayout(logo_panel, BoxLayout.X_AXIS));
			logo_panel.add(new ImagePanel("/images/athena/athena.jpg"));
			logo_panel.add(new ImagePanel("/images/athena/dfkilogo.jpg"));
			logo_panel.setMinimumSize(new java.awt.Dimension(705, 85));
			getContentPane().add(logo_panel, java.awt.BorderLayout.NORTH);

			mainSplitPane = new JSplitPane();
			getContentPane().add(mainSplitPane, java.awt.BorderLayout.CENTER);
			viewTab = new CloseableTabbedPane();
			viewTab.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Examine wsdl"), 
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			mainSplitPane.add(viewTab, "right");
			// This first tree shows the still-empty database; the constructor's load replaces it
			// through refreshDatabaseTree.
			databasePanel = new PaintableTreePane(TreeBuilder.buildDatabaseTree(wsdlDatabase));
			mainSplitPane.add(databasePanel, "left");

			interactionPanel = new JPanel();
			interactionPanel.setMaximumSize(new java.awt.Dimension(800, 170));
			BoxLayout jPanel1Layout = new BoxLayout(interactionPanel, javax.swing.BoxLayout.X_AXIS);
			getContentPane().add(interactionPanel,
					java.awt.BorderLayout.SOUTH);
			interactionPanel.setLayout(jPanel1Layout);

			databaseButtonPanel = new JPanel();
			// With rows set to a non-zero 5, GridLayout uses that and derives the column count
			// from the component count, so the five buttons stack in one column.
			GridLayout jPanel3Layout = new GridLayout(1, 3);
			jPanel3Layout.setColumns(1);
			jPanel3Layout.setRows(5);
			jPanel3Layout.setHgap(5);
			jPanel3Layout.setVgap(5);
			databaseButtonPanel.setLayout(jPanel3Layout);
			databaseButtonPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Database"), 
					BorderFactory.createEmptyBorder(1, 1, 1, 1)));
			databaseButtonPanel.setMaximumSize(new java.awt.Dimension(150, 150));
			databaseButtonPanel.setMinimumSize(new java.awt.Dimension(150, 150));
			interactionPanel.add(databaseButtonPanel);
			databaseButtonPanel.add(createButton("View Service"));
			databaseButtonPanel.add(createButton("Add Service"));
			databaseButtonPanel.add(createButton("Add Category"));
			databaseButtonPanel.add(createButton("Edit Name"));
			databaseButtonPanel.add(createButton("Remove"));


			actionPanel = new JPanel();
			GridLayout jPanel4Layout = new GridLayout(1, 3);
			jPanel3Layout.setColumns(1);
			jPanel3Layout.setRows(5);
			jPanel3Layout.setHgap(5);
			jPanel3Layout.setVgap(5);
			actionPanel.setLayout(jPanel4Layout);
			actionPanel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder("Actions"), 
					BorderFactory.createEmptyBorder(1, 1, 1, 1)));
			actionPanel.setMaximumSize(new java.awt.Dimension(150, 150));
			actionPanel.setMinimumSize(new java.awt.Dimension(150, 150));
			// This replaces the layout set a few lines above, so actionPanel shares the five-row
			// GridLayout with databaseButtonPanel; its five components (two labels, two buttons
			// and a blank label) fill the five rows.
			actionPanel.setLayout(jPanel3Layout);
			interactionPanel.add(actionPanel);
			actionPanel.add(new JLabel("Requirements:"));
			reqDocumentLabel = new JLabel();
			actionPanel.add(reqDocumentLabel);
			reqDocumentLabel.setText("no requirements set");
			actionPanel.add(createButton("Selected -> Requirements"));
			actionPanel.add(createButton("Start WSDLMatcher"));
			// An empty label fills the fifth grid cell so the buttons keep the same size as in the
			// database panel.
			actionPanel.add(new JLabel(""));
		
			// Gets the initial empty database; actionLoadDatabase passes it the loaded one.
			clientManager = new ClientManagerPanel(this, wsdlDatabase);
			interactionPanel.add(clientManager);

			JMenuBar jMenuBar1 = new JMenuBar();
			JMenu databaseMenu = new JMenu();
			databaseMenu.setText("Database");
			databaseMenu.add(createMenuItem("Save"));
			databaseMenu.add(createMenuItem("Load"));
			databaseMenu.add(new JSeparator());						
			databaseMenu.add(createMenuItem("Settings"));
			databaseMenu.add(new JSeparator());
			databaseMenu.add(createMenuItem("Quit"));
			jMenuBar1.add(databaseMenu);
			
			JMenu viewMenu = new JMenu("View");
			viewMenu.addActionListener(this);
			viewMenu.add(createMenuItem("Close All Tabs"));
			viewMenu.add(createMenuItem("Clear Requirements"));
			viewMenu.add(createMenuItem("View Saved Mapping"));
			jMenuBar1.add(viewMenu);
		
			JMenu toolsMenu = new JMenu("Tools");
			toolsMenu.add(createMenuItem("Create Client"));
			toolsMenu.add(createMenuItem("Set Values"));
			toolsMenu.add(createMenuItem("Start Proxy"));
			toolsMenu.add(createMenuItem("Proxy List"));
			jMenuBar1.add(toolsMenu);

			setJMenuBar(jMenuBar1);
			pack();
			// Applied after pack, so the fixed 1000 by 700 size overrides the packed size.
			setSize(1000, 700);
			setTitle("WSDLAnalyzer");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void log(String text) {
		if (logWriter != null) {
			try {
				logWriter.write(text + "\n");
			} catch (Exception e) {
			}
		}
	}
	
	public void startClient(WSClient client) {		
		InvocationDialog id = new InvocationDialog(this, client, wsdlDatabase.getAllServices());		
		if (id.isAccept()) {
			URL service_url = client.getServiceDescription().getLocationForOperation(id.getSelectedClientOperation());			
			if (id.useProxy()) {
				ArrayList<MappingResultItem> list = id.getSelectedMapping();
				Iterator it = list.iterator();
				while (it.hasNext()) {
					MappingResultItem item = (MappingResultItem)it.next();
					SoapMappingFrame mapping_frame = null;
					// A SoapMappingFrame is created per item only when SOAP watching is chosen;
					// otherwise the handler gets null.
					if (id.watchSoap()) {
						mapping_frame = new SoapMappingFrame();						
					}
					// The operation name is the client's, while the handler maps between the
					// item's requirements and candidate documents.
					URL proxy_url = proxyManager.getNewProxy(new SoapMappingHandler(item.candidateMapping, id.getSelectedClientOperation(), item.requirementsDocument, item.candidateDocument, id.getSelectedClientService(), mapping_frame));					
					try {
						URL new_url = new URL(service_url.getProtocol(), proxy_url.getHost(), proxy_url.getPort(), service_url.getPath());
						client.invoke(id.getSelectedClientService(), id.getSelectedClientPort(), id.getSelectedClientOperation(), new_url, id.getClientParameter());
					} catch (Exception e) {
						e.printStackTrace();
					}							
					
				}	
				return;
			}  
			client.invoke(id.getSelectedClientService(), id.getSelectedClientPort(), id.getSelectedClientOperation(), service_url, id.getClientParameter());
		}
	}
	
	/**
	 * Rebuilds the whole tree from the database, so selection and expanded state are lost after
	 * each change.
	 */
	public void refreshDatabaseTree() {
		mainSplitPane.remove(databasePanel);
		databasePanel = new PaintableTreePane(TreeBuilder.buildDatabaseTree(wsdlDatabase));
		mainSplitPane.add(databasePanel, "left");
	}
	
	/**
	 * The popup trigger is checked on both press and release because Swing platforms differ in
	 * which of the two events reports it.
	 */
	private void setComponentPopupMenu (final Component parent, final JPopupMenu menu ) {         
		parent.addMouseListener( new MouseAdapter() {                 
			public void mousePressed(MouseEvent e) {                           
				if (e.isPopupTrigger())                                     
					menu.show(parent, e.getX(), e.getY());                 
			}                 
			public void mouseReleased(MouseEvent e) {                           
				if (e.isPopupTrigger())                                     
					menu.show(parent, e.getX(), e.getY());                 
			}         
		});	 
	} 

	public WSDLDatabase getWsdlDatabase() {
		return wsdlDatabase;
	}

	public WebService getRequirementsDocument() {
		return requirementsDocument;
	}
	
	/**
	 * Appends the package as directories to the client path: path "/tmp/c" and package "a.b.x"
	 * give "/tmp/c/a/b/x/". An empty package yields "/tmp/c//".
	 */
	private String getFullClientPath(WSClient client) {
		String ret = client.getClientPath() + File.separator;
		String pack = client.getClientPackage();
		int index = pack.indexOf(".");
		while (index > 0) {
			ret += pack.substring(0, index) + File.separator;
			pack = pack.substring(index + 1);
			index = pack.indexOf(".");
		}
		ret += pack + File.separator;
		return ret;
	}
	
	private void printArgs(String[] args) {
		String out = "";
		for (int i = 0; i < args.length; i ++) {
			out += args[i] + " ";
		}
	}
	
	/**
	 * Depth first: the files of this directory come before those of each subdirectory.
	 * File.listFiles returns null for a directory that does not exist, so the stub package
	 * directory must exist before this is called.
	 */
	private ArrayList<String> getAllJavaFiles(File dir) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = dir.listFiles(new SuffixFilter("java"));
		File[] sub_dirs = dir.listFiles(new DirectoryFilter());
		for (int i = 0; i < files.length; i ++) {
			list.add(files[i].getPath());
		}
		for (int y = 0; y < sub_dirs.length; y ++) {
			list.addAll(getAllJavaFiles(sub_dirs[y]));
		}
		return list;
	}
	
	/**
	 * Builds javac arguments: output and source path are the client root, the classpath is this
	 * program's classpath plus the client root, followed by every .java file under the package
	 * directory. The system compiler is available only on a JDK; its return code is not checked,
	 * so compile errors show up only on stderr.
	 */
	private void compileJava(WSClient client) {
		String client_path = getFullClientPath(client);
		ArrayList<String> args = new ArrayList<String>();
		args.add("-d");
		args.add(client.getClientPath());
		args.add("-sourcepath");
		args.add(client.getClientPath());		
		args.add("-classpath");
		args.add(System.getProperty("java.class.path") + File.pathSeparator + client.getClientPath());
		ArrayList<String> all_files = new ArrayList<String>();
		all_files = getAllJavaFiles(new File(client_path));			
		args.addAll(all_files);
		String[] emptyArray = new String[0];
		String[] arguments = args.toArray(emptyArray);
		printArgs(arguments);
		javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments);
	}
	
	/**
	 * Both services are looked up by name, the operation's enclosing "Service" node supplies the
	 * service name, and a stored mapping between the two must exist (for example from a
	 * WSDLMatcher run). If any of these is missing the result is null and no proxy is started.
	 */
	public URL getNewProxy(String req, String cand, String req_op, boolean watch) {
		SoapMappingFrame smf = null;
		WebService req_service = wsdlDatabase.getService(req);
		WebService cand_service = wsdlDatabase.getService(cand);
		if ((req_service != null) && (cand_service != null)) {
			if (watch) {
				smf = new SoapMappingFrame();
			}
			PaintableTreeNode service_node = req_service.getParentForNode(req_op, "Operation", "Service");
			if (service_node != null) {
				String service_name = service_node.nodeName;
				MappingResultItem map = wsdlDatabase.getMapping(req_service, cand_service);
				if (map != null) {
					SoapMappingHandler handler = new SoapMappingHandler(map.candidateMapping, req_op, req_service, cand_service, service_name);
					return proxyManager.getNewProxy(handler);						
				}
			}	
		}
		return null;
	}
	
	/**
	 * Adds the candidate under the database root; a failure is only printed.
	 */
	public void input(URL candidateURL) {		
		WSDLDatabase wsdlDB = this.getWsdlDatabase();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();
		// add cand to the database	
		try {
			wsdlDB.addNewService(root, candidateURL.toURI());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The query URL must convert to a file URI, otherwise null is returned. The query is added to
	 * the root and ranked against every service in the database, itself included; the table maps
	 * the query URL to the candidate URLs in result order.
	 */
	public Hashtable<URL, Vector<URL>> query(URL queryUrl) {
		WSDLDatabase wsdlDB = this.getWsdlDatabase();
		DatabaseCategory root = wsdlDB.getDatabaseRoot();
		// add query to the database
		File queryFile = null;
		try {
			queryFile = new File(queryUrl.toURI());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		WebService reqService = wsdlDB.addNewService(root, queryFile.toURI());
		
		// invoke WSDLMatcher
		ArrayList<WebService> candidatesList = new ArrayList<WebService>();
		Object[] serviceList = wsdlDB.getAllServices();
		for (int i=0;i< serviceList.length;i++) {
			WebService service = (WebService)serviceList[i];
			candidatesList.add(service);
		}
		MappingResultList mrl = new MappingResultList(reqService, candidatesList);
		MappingFrame mf = new MappingFrame(mrl);
		// ranking results for this query
		Hashtable<URL, Vector<URL>> queryResults = new Hashtable<URL, Vector<URL>>();
		Vector<URL> rankingAsUrls = new Vector<URL>();
		for (int i=0;i<mrl.getMappingResultSize();i++) {
			// Float division: a maximum score of 0 gives NaN or Infinity rather than an exception.
			float score = ((float)mrl.getCandidateScore(i))/mrl.getMaxMappingScore();
			// Truncates to two decimals: a ratio of 0.87659 gives (int)8765.9 = 8765, then 87.65.
			float percent = (int)(score*10000)/100f; 
			try {
				// A description that cannot become a URL is skipped, so the vector can be shorter
				// than the result list.
				rankingAsUrls.add(mrl.getCandidateDocument(i).getServiceDescription().toURL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		queryResults.put(queryUrl, rankingAsUrls);
		return queryResults;
	}
	
	/**
	 * Feeds the candidate and then the requirements file through WAPlugin's input and query; if
	 * the requirements path cannot become a URL, query receives null.
	 */
	private void test(String req, String candidate) {
		File candidateFile = new File(candidate);
		URI candidateURI = candidateFile.toURI();
		// load WebServices Components
		WAPlugin wp = new WAPlugin();
		// input candidate
		try {
			wp.input(candidateURI.toURL());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// query Requirement
		Hashtable<URL,Vector<URL>> queryResults = new Hashtable<URL, Vector<URL>>();
		File reqFile = new File(req);
		URL reqURL = null;
		try {
			reqURL = reqFile.toURI().toURL();
		} catch (Exception e) {
			reqURL = null;
		}		
		queryResults = wp.query(reqURL);
	}
	
	/**
	 * Adds both files to the database root, matches the requirements against all services, shows
	 * the result frame, waits so it can paint, captures the frame's screen area to a PNG and
	 * exits.
	 */
	private void bypassMainFrame(String req, String candidate, String screenshot) {
		
		File reqFile = new File(req);
		URI reqURI = reqFile.toURI();
		
		File candidateFile = new File(candidate);
		URI candidateURI = candidateFile.toURI();

		
		DatabaseCategory root = wsdlDatabase.getDatabaseRoot();
		WebService reqService = wsdlDatabase.addNewService(root, reqURI);
		wsdlDatabase.addNewService(root, candidateURI);		
		
		// The candidates include every stored service, not only the given candidate, because the
		// constructor may already have loaded the default database.
		ArrayList<WebService> candidatesList = new ArrayList<WebService>();
		Object[] serviceList = this.wsdlDatabase.getAllServices();
		for (int i=0;i< serviceList.length;i++) {
			WebService service = (WebService)serviceList[i];
			candidatesList.add(service);
		}
		
		MappingResultList mrl = new MappingResultList(reqService, candidatesList);
		MappingFrame mf = new MappingFrame(mrl);
		
		        // The bounds are read before the delay, so the capture uses the frame's position
		        // at creation.
		        Rectangle rect = mf.getBounds(); // rect.height, rect.width, rect.x, rect.y
			
			// wait some time before capturing the screenshot
			String delay = "3"; // value to wait in seconds
			try {
			// "3" gives 3 * 1000 = 3000 milliseconds.
			long time = Long.parseLong(delay) * 1000;
			Thread.sleep(time);
			}
			catch (NumberFormatException nfe) {
				System.err.println(delay + " does not seem to be a " +
												 "valid number of seconds.");
				System.exit(1);
			}
			catch (InterruptedException ie) {
				// do nothing if sleep was interrupted		
			}		
			
			for (int i=0;i<mrl.getMappingResultSize();i++) {
				float score = ((float)mrl.getCandidateScore(i))/mrl.getMaxMappingScore();
				float percent = (int)(score*10000)/100f; 
			}
			try {
				Robot rbt = new Robot();
				// Create the screen capture at the same coordinates and size as the frame
				Toolkit tk = Toolkit.getDefaultToolkit();
				Dimension dim = tk.getScreenSize();
				rbt.createScreenCapture(rect);
				BufferedImage image = rbt.createScreenCapture(rect);
				// Any capture or write failure is ignored, so no PNG may be written.
				ImageIO.write(image, "png", new File(screenshot));
			} catch (Exception e) {
				
			}
			mf.dispose();		
			// The exit status is 1 on every path through here, whether or not the screenshot was
			// written.
			System.exit(1);
	}
}
