/*
 * Modal dialog that lists the mapping results of each candidate service of a MappingTable in its
 * own table panel, where rows can be deleted. The constructor builds the dialog and shows it.
 * Because the dialog is modal, construction blocks until Save or Cancel closes it; the caller then
 * reads isAccept and getMappingTable. Each panel edits a new list holding the same items, so
 * deletions leave the given table's lists untouched until getMappingTable builds a fresh table
 * from the panels.
 */
package gui.mapping;

import database.MappingResultItem;
import database.MappingTable;
import database.WebService;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class MappingListDialog
	extends JDialog
	implements ActionListener
{
	private MappingTable mappingTable;
	/**
	 * One panel per candidate service, in the order they were added.
	 */
	private ArrayList<MappingListPanel> subPanels;
	/**
	 * Set only by Save; Cancel and closing the window leave it false.
	 */
	private boolean accept = false;

	public MappingListDialog(JFrame parent, MappingTable table) {
		// The final true makes the dialog modal.
		super(	parent, "Mappings for " + table.getRequirementsService().getServiceName(), true);

		mappingTable = table;
		subPanels = new ArrayList<MappingListPanel>();

		Container content = getContentPane();
		content.setLayout(new BorderLayout());


		// Create bottom panel for buttons
		JPanel button_p = new JPanel();
		button_p.setLayout(new BoxLayout(button_p, BoxLayout.X_AXIS));

		JButton b_save = new JButton("Save changes");
		b_save.addActionListener(this);
		b_save.setActionCommand("save");
		button_p.add(b_save);

		JButton b_ignore = new JButton("Cancel");
		b_ignore.addActionListener(this);
		b_ignore.setActionCommand("ignore");
		button_p.add(b_ignore);

		content.add(button_p, BorderLayout.SOUTH);


		// Create scrollable panel for the service panels
		JScrollPane scroll_pane = new JScrollPane();
		content.add(scroll_pane, BorderLayout.CENTER);

		JPanel service_pane = new JPanel();
		service_pane.setLayout(new BoxLayout(service_pane, BoxLayout.Y_AXIS));
		scroll_pane.add(service_pane);
		// The service panel becomes the scroll pane's view, which is what actually shows it.
		scroll_pane.setViewportView(service_pane);

		// Add a MappingListPanel for each candidate service
		Iterator<WebService> it = mappingTable.getCandidateList().keySet().iterator();
		while (it.hasNext()) {
			WebService next_s = it.next();
			MappingListPanel new_panel =
				new MappingListPanel(next_s, new ArrayList<MappingResultItem>(mappingTable.getCandidateList().get(next_s)));
			service_pane.add(new_panel);
			subPanels.add(new_panel);

		}
		pack();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Blocks here until the dialog is disposed, because it is modal.
		setVisible(true);
	}

	/**
	 * Creates a new MappingTable from the MappingListPanels.
	 *
	 * @return MappingTable
	 */
	public MappingTable getMappingTable() {
		// The rebuilt table keeps the requirements service. Each panel is added, including ones
		// emptied with Del All, which contribute an empty list.
		MappingTable return_table = new MappingTable(mappingTable.getRequirementsService());
		for (int i = 0; i < subPanels.size(); i++) {
			MappingListPanel pan = subPanels.get(i);
			return_table.addMappingResult(pan.service, pan.serviceResults);
		}
		return return_table;
	}

	public boolean isAccept() {
		return accept;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Only Save records acceptance; both commands hide and dispose the dialog.
		if (cmd.equals("save")) {
			accept = true;
			setVisible(false);
			dispose();
		}
		if (cmd.equals("ignore")) {
			setVisible(false);
			dispose();
		}

	}

	private class MappingListPanel
		extends JPanel
		implements ActionListener {

		private WebService service;
		private ArrayList<MappingResultItem> serviceResults;
		private JTable serviceTable;

		public MappingListPanel(WebService serv, ArrayList<MappingResultItem> list) {
			super();
			service = serv;
			serviceResults = list;
			initGUI();
		}

		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals("delete")) {
				int[] indices = serviceTable.getSelectedRows();
				// Removes from the highest selected row down so earlier removals do not shift
				// later indices; for rows 1 and 3, row 3 is removed first, then row 1.
				for (int i = indices.length - 1; i >= 0; i--)
					serviceResults.remove(indices[i]);
				refreshTable();
			}
			if (cmd.equals("del_all")) {
				serviceResults.clear();
				refreshTable();
			}

		}

		public void initGUI() {
			// Clears the panel first so the layout can be built again from scratch.
			removeAll();
			setLayout(new BorderLayout());

			JPanel button_p = new JPanel();
			button_p.setLayout(new BoxLayout(button_p, BoxLayout.Y_AXIS));

			// Delete button
			JButton del_b = new JButton("Delete");
			del_b.addActionListener(this);
			del_b.setActionCommand("delete");
			button_p.add(del_b);

			// Delete All button
			JButton del_all = new JButton("Del All");
			del_all.addActionListener(this);
			del_all.setActionCommand("del_all");
			button_p.add(del_all);

			button_p.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
			add(button_p, BorderLayout.EAST);

			setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(service.getServiceName()),
				BorderFactory.createEmptyBorder(1,1,1,1)));

			refreshTable();
		}

		public void refreshTable() {
			// The old table component is removed and a new one is built from the list, rather than
			// being updated in place.
			if (serviceTable != null)
				remove(serviceTable);
			// One row per result and five fixed columns; each cell's text repeats its column name
			// as a prefix.
			serviceTable = new JTable(serviceResults.size(), 5);
			serviceTable.getColumnModel().getColumn(0).setHeaderValue("Score");
			serviceTable.getColumnModel().getColumn(1).setHeaderValue("Strict");
			serviceTable.getColumnModel().getColumn(2).setHeaderValue("Name");
			serviceTable.getColumnModel().getColumn(3).setHeaderValue("Structure");
			serviceTable.getColumnModel().getColumn(4).setHeaderValue("WordNet");
			for (int i = 0; i < serviceResults.size(); i++) {
				MappingResultItem mri = serviceResults.get(i);
				serviceTable.setValueAt("Score:" + mri.mappingScore, i, 0);
				serviceTable.setValueAt("Strict:" + mri.getMappingParameters().isStrict(), i, 1);
				serviceTable.setValueAt("Name:" + mri.getMappingParameters().getName(), i, 2);
				serviceTable.setValueAt("Structure:" + mri.getMappingParameters().getStructure(), i, 3);
				serviceTable.setValueAt("Wordnet:" + mri.getMappingParameters().getWordnet(), i, 4);

			}
			add(serviceTable, BorderLayout.CENTER);
			// Redraws the panel so the replaced table shows.
			updateUI();
		}
	}
}
