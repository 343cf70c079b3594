/*
 * Shows the proxies held by a ProxyManager in a nine-column table inside a scroll pane, with
 * Refresh, Stop, Stop All and Close buttons along the bottom. The constructor stores the manager
 * and calls initGUI, which lays out the pane and buttons, fills the table once and packs the
 * frame. actionPerformed dispatches on each button's action command. The stop actions go to the
 * manager, and then the table is rebuilt from the manager's list, just as Refresh does. The table
 * is replaced on every rebuild rather than updated, so it shows the state at the last rebuild
 * only.
 */
package gui.proxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import tools.proxy.ProxyManager;
import tools.proxy.SimpleProxy;

/**
 * This frame shows the actually running proxies.
 */
public class ProxyManagerFrame extends JFrame implements ActionListener {

	/**
	 * The proxymanager which controls the SimpleProxies
	 */
	private ProxyManager proxyManager;

	/**
	 * The table which shows the list
	 */
	private JTable proxyTable;

	/**
	 * The scrollpane to ensure scrolling
	 */
	private JScrollPane proxyPane;

	
	/**
	 * proxyManager must be set before initGUI, because initGUI ends by building the table from the
	 * manager's list.
	 */
	public ProxyManagerFrame(ProxyManager pm) {
		proxyManager = pm;
		initGUI();
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(400, 300);
	}
	
	/**
	 * Because this returns the minimum size, pack() in initGUI sizes the frame to 400 by 300,
	 * whatever was passed to setPreferredSize.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	
	public void actionPerformed( ActionEvent e ) {
		String cmd = e.getActionCommand();
		
		//-- STOP --//
		if(cmd.equals("stop")) {
			// getSelectedProxy gives the value in column 0 of the selected row, or -1 when no row
			// is selected; then nothing is stopped, but the table is still rebuilt.
			int port = getSelectedProxy();
			if(port>=0)
				proxyManager.stopProxy(proxyManager.getProxyList().get(port));
			buildProxyTable();
		}
		
		//-- STOP ALL --//
		if(cmd.equals("stop all")) {
			proxyManager.stopAll();
			buildProxyTable();
		}
		
		//-- CLOSE --//
		if (cmd.equals("close")) {
			// Close only hides the frame, so it keeps its state and can be shown again.
			setVisible(false);
		}
		
		//-- REFRESH --//
		if (cmd.equals("refresh")) {
			buildProxyTable();
		}
	}
	
	/**
	 * Returns the port of the selected proxy
	 */
	private int getSelectedProxy() {
		// The cast relies on column 0 holding an Integer, since buildProxyTable writes proxyPort
		// there.
		if(proxyTable.getSelectedRow()>-1) 
			return ((Integer)proxyTable.getValueAt(proxyTable.getSelectedRow(), 0)).intValue();
		return -1;
	}
	
	/**
	 * Constructs the proxy table by getting all proxies from 
	 * <code>proxyManager.getProxyList()</code>.
	 */
	private void buildProxyTable() {
		// Each call makes a new table with one row per listed proxy and nine columns, so any row
		// selection is lost. proxyPane must already exist.
		proxyTable = new JTable(proxyManager.getProxyList().size(), 9);
		proxyTable.getColumnModel().getColumn(0).setHeaderValue("Port");
		proxyTable.getColumnModel().getColumn(1).setHeaderValue("Requirements");
		proxyTable.getColumnModel().getColumn(2).setHeaderValue("Req. Operation");
		proxyTable.getColumnModel().getColumn(3).setHeaderValue("Candidate");
		proxyTable.getColumnModel().getColumn(4).setHeaderValue("Cand. Operation");
		proxyTable.getColumnModel().getColumn(5).setHeaderValue("Cand. Host");
		proxyTable.getColumnModel().getColumn(6).setHeaderValue("Cand. Port");
		proxyTable.getColumnModel().getColumn(7).setHeaderValue("Cand. Path");
		proxyTable.getColumnModel().getColumn(8).setHeaderValue("Running");
				
		int row = 0;
		
		// get all proxies and add to table
		Enumeration<SimpleProxy> e = proxyManager.getProxyList().elements();
		// Rows are filled in the order the list enumerates its proxies. With an empty list the
		// table has no rows and this loop does not run.
		while( e.hasMoreElements() ) {
			SimpleProxy proxy = e.nextElement();
			proxyTable.setValueAt(proxy.proxyPort, row, 0);
			proxyTable.setValueAt(proxy.mappingHandler.getServiceRequirements().getServiceName(), row, 1);
			proxyTable.setValueAt(proxy.mappingHandler.getOperationRequirements(), row, 2);
			proxyTable.setValueAt(proxy.mappingHandler.getServiceCandidate().getServiceName(), row, 3);
			proxyTable.setValueAt(proxy.mappingHandler.getOperationCandidate(), row, 4);
			proxyTable.setValueAt(proxy.serviceURL.getHost(), row, 5);
			proxyTable.setValueAt(proxy.serviceURL.getPort(), row, 6);
			proxyTable.setValueAt(proxy.serviceURL.getPath(), row, 7);
			proxyTable.setValueAt(proxy.running, row, 8);
  			row++;
		}
	
		proxyPane.setViewportView(proxyTable);
	}
	
	/**
	 * Creates all neccessary GUI elements
	 */
	public void initGUI() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(600, 400));
		
		// The scroll pane is created before buildProxyTable runs at the end of this method,
		// because that method puts its table into this pane.
		proxyPane = new JScrollPane();
		proxyPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Proxy List"),
															   BorderFactory.createEmptyBorder(1,1,1,1)));
		add(proxyPane, BorderLayout.CENTER);
		
		//-- Buttons --//
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		// refresh button
		JButton refresh_b = new JButton("Refresh");
		refresh_b.setActionCommand("refresh");
		refresh_b.addActionListener(this);
		buttonPanel.add(refresh_b);

		// stop button
		JButton stop_b = new JButton("Stop");
		stop_b.setActionCommand("stop");
		stop_b.addActionListener(this);
		buttonPanel.add(stop_b);

		// stop all button
		JButton stop_all = new JButton("Stop All");
		stop_all.setActionCommand("stop all");
		stop_all.addActionListener(this);
		buttonPanel.add(stop_all);

		// close button
		JButton close_b = new JButton("Close");
		close_b.setActionCommand("close");
		close_b.addActionListener(this);
		buttonPanel.add(close_b);
		
		add(buttonPanel, BorderLayout.SOUTH);
		buildProxyTable();
		pack();
	}
}
