/*
 * Gives each inserted tab a header panel with its title and an "x" button; pressing the button
 * removes the tab that holds that header's component.
 */
package gui.tools;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs each carry a small "x" button that closes the tab.
 */
public class CloseableTabbedPane extends JTabbedPane {

	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		// JTabbedPane's addTab variants call insertTab, so every added tab gets the header at its
		// new index.
		setTabComponentAt(index, new CloseTab(title, component));
	}

	/* the title of a tab and its close button */
	private class CloseTab extends JPanel implements ActionListener {

		private Component content;

		CloseTab(String title, Component content) {
			super(new FlowLayout(FlowLayout.LEFT, 4, 0));
			this.content = content;
			setOpaque(false);
			add(new JLabel(title));
			JButton close = new JButton("x");
			close.setMargin(new Insets(0, 2, 0, 2));
			// Not focusable, so a click does not pull focus away from the tab content.
			close.setFocusable(false);
			close.setToolTipText("Close " + title);
			close.addActionListener(this);
			add(close);
		}

		public void actionPerformed(ActionEvent e) {
			// The index is looked up on each click because removing earlier tabs shifts indices;
			// it is -1 if the component is no longer in the pane.
			int index = indexOfComponent(content);
			if (index >= 0) {
				removeTabAt(index);
			}
		}
	}
}
