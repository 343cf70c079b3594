/*
 * Frame holding four titled tree panes for the client-to-proxy, proxy-to-service, service-to-proxy
 * and proxy-to-client trees. Each setter swaps one pane for a new pane on the given root and calls
 * initGUI. initGUI rebuilds the whole content, packs the frame and shows it. main shows a
 * single-node test tree in the first pane.
 */
package gui.mapping;

import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

import tools.paintabletree.PaintableTreeNode;
import tools.paintabletree.PaintableTreePane;

public class SoapMappingFrame
	extends JFrame
{
	/**
	 * Empty panes are shown until a setter replaces them.
	 */
	private PaintableTreePane clientOrigPane = new PaintableTreePane();
	private PaintableTreePane clientTransPane = new PaintableTreePane();
	private PaintableTreePane serviceOrigPane = new PaintableTreePane();
	private PaintableTreePane serviceTransPane = new PaintableTreePane();

	public static void main(String[] args) {
		SoapMappingFrame smf = new SoapMappingFrame();
		smf.setClientOTree(new PaintableTreeNode("test"));
	}

	public SoapMappingFrame() {
		super();
		initGUI();
	}

	public void initGUI() {
		Container content_pane = getContentPane();
		// Removing everything first lets the setters call this again without adding panes twice.
		content_pane.removeAll();
		// With a non-zero row count GridLayout ignores the column count; four panes in 2 rows give
		// 2 columns.
		content_pane.setLayout(new GridLayout(2,3));

		// Borders are set on whichever pane objects the fields hold now, so replaced panes get
		// them too.
		clientOrigPane.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Client -> Proxy"),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);

		clientTransPane.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Proxy -> Service"),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);

		serviceOrigPane.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Service -> Proxy"),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);

		serviceTransPane.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Proxy -> Client"),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);

		content_pane.add(clientOrigPane);
		content_pane.add(clientTransPane);
		content_pane.add(serviceOrigPane);
		content_pane.add(serviceTransPane);

		setSize(800, 500);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// pack resizes the frame to its preferred size, replacing the 800 by 500 set just above.
		pack();
		setVisible(true);
	}

	public void setClientOTree(PaintableTreeNode node) {
		// The field is replaced before initGUI, so the rebuild places the new pane.
		clientOrigPane = new PaintableTreePane(node);
		initGUI();
	}

	public void setClientTTree(PaintableTreeNode node) {
		clientTransPane = new PaintableTreePane(node);
		initGUI();
	}

	public void setServiceOTree(PaintableTreeNode node) {
		serviceOrigPane = new PaintableTreePane(node);
		initGUI();
	}

	public void setServiceTTree(PaintableTreeNode node) {
		serviceTransPane = new PaintableTreePane(node);
		initGUI();
	}
}
