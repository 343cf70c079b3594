package gui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class for editing command line parameters.
 */
public class ParameterPanel extends JPanel implements ActionListener {

	/**
	 * The parameter default String value
	 */
	private String value;

	private JTextField valueField;

	/**
	 * If the workingDir was set a file selection button will be
	 * added
	 */
	private JButton chooseFile;

	/**
	 * Path to the current working directory (for file choose)
	 */
	private String workingDir;

	/**
	 * Only the default value
	 */
	public ParameterPanel(String label, String default_value) {
		this(label, default_value, null);
	}

	/**
	 * With a null working_dir no Choose button is added.
	 */
	public ParameterPanel(String label, String default_value, String working_dir) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		workingDir = working_dir;

		if(default_value!=null) {
			value = default_value;
		} else {
			value = "";
		}

		add(new JLabel(label));
		valueField = new JTextField(40);
		valueField.setText(default_value);
		add(valueField);

		if(workingDir!=null) {
			chooseFile = new JButton("Choose...");
			chooseFile.addActionListener(this);
			add(chooseFile);
		}
	}

	/**
	 * Returns the actual value
	 */
	public String getValue() {
		// Returns the field's current text, including user edits, not the stored default in value.
		return valueField.getText();
	}

	/**
	 * Opens a filedialog to select file or directory and sets the 
	 * value in the textField
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==chooseFile) {
			// The string argument is taken as the starting directory path. The next lines set the
			// real start directory from workingDir.
			JFileChooser chooser = new JFileChooser("Load Database");
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setCurrentDirectory(new File(workingDir));

			int returnVal = chooser.showOpenDialog(null);
			// On cancel or error the text is left unchanged.
			if(returnVal==JFileChooser.APPROVE_OPTION) {
				valueField.setText(chooser.getSelectedFile().getPath());
			}
		}	
	}
}
