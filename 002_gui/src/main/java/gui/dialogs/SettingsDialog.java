/*
 * Edits AnalyzerSettings in a modal dialog: three path fields, three matcher weight sliders and a
 * strict-sequence checkbox, laid out by a JOptionPane used as the content pane. The widgets start
 * from the settings' current values. Only Save copies them back and calls saveSettings; Cancel or
 * closing the window leaves the settings object as it was. The constructor blocks at
 * setVisible(true) until the dialog closes, so isAccept is meaningful right after construction.
 */
package gui.dialogs;

import database.AnalyzerSettings;

import gui.tools.ParameterPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SettingsDialog  extends JDialog implements ActionListener, ChangeListener{
  private AnalyzerSettings settings;

  //Paths
  private ParameterPanel workingDir;
  private ParameterPanel defaultDB;
  private ParameterPanel clientPath;

  //Matcher
  private JSlider nameSlider, structuralSlider, wordnetSlider;
  private JCheckBox strictSequence;
  private JLabel nameLabel, structuralLabel, wordnetLabel;

  //Buttons
  private JButton buttonOk, buttonCancel;
  private JOptionPane optionPane;

  private boolean accept;

  /**
   * Both Save and Cancel land here, and any source other than Save just closes the dialog with
   * accept still false. Save writes every field, including the slider values in 0..100, before
   * saveSettings persists them.
   */
  public void actionPerformed(ActionEvent e){
    if(e.getSource().equals(buttonOk)){
         settings.setClientPath(clientPath.getValue());
         settings.setDefaultDB(defaultDB.getValue());
         settings.setWorkingDir(workingDir.getValue());
         settings.setStrictSequence(strictSequence.isSelected());
         settings.setStructuralPercent(structuralSlider.getValue());
         settings.setNamePercent(nameSlider.getValue());
         settings.setWordnetPercent(wordnetSlider.getValue());
         settings.saveSettings();
         accept = true;
    }

    this.dispose();
    this.setVisible(false);
  }

  /**
   * One handler is shared by all three sliders, so every label is rewritten on any slider move;
   * for example, dragging the name slider to 40 changes only the name label's visible text.
   */
  public void stateChanged(ChangeEvent e){
    structuralLabel.setText("Structure Weight: "+structuralSlider.getValue());
    nameLabel.setText("Name Weight: "+nameSlider.getValue());
    wordnetLabel.setText("Wordnet Weight: "+wordnetSlider.getValue());
  }

  public SettingsDialog(AnalyzerSettings set, JFrame frame){
     super(frame,"GUISettings", true);
     this.settings = set;
     this.setSize(800,400);
     accept = false;

     String wd = set.getWorkingDir();
     // Each panel gets the working directory as its third argument, read once before any edits.
     this.workingDir = new ParameterPanel("Working Directory   ", set.getWorkingDir(), wd);
     this.defaultDB = new ParameterPanel("Default Database    ", set.getDefaultDB(), wd);
     this.clientPath = new ParameterPanel("Client Path         ", set.getClientPath(), wd);

     this.buttonOk = new JButton("Save");
     buttonOk.addActionListener(this);
     this.buttonCancel = new JButton("Cancel");
     buttonCancel.addActionListener(this);

     this.structuralLabel = new JLabel("Structure Weight: "+set.getStructuralPercent());
     this.nameLabel = new JLabel("Name Weight: "+set.getNamePercent());
     this.wordnetLabel = new JLabel("Wordnet Weight: "+ set.getWordnetPercent());
     JLabel strictLabel = new JLabel("Strict sequence");

     JLabel matcherLabel = new JLabel("Matcher settings:");
     strictSequence = new JCheckBox();
     strictSequence.setSelected(set.isStrictSequence());
     // Each slider runs from 0 to 100 and starts at the stored percentage; the three weights are
     // independent, and nothing forces them to sum to 100.
     this.structuralSlider = new JSlider(0,100,set.getStructuralPercent());
     this.nameSlider = new JSlider(0,100,set.getNamePercent());
     this.wordnetSlider = new JSlider(0,100,set.getWordnetPercent());
     this.structuralSlider.addChangeListener(this);
     this.nameSlider.addChangeListener(this);
     this.wordnetSlider.addChangeListener(this);

     Object[] array = {this.workingDir, this.defaultDB, this.clientPath, new JSeparator(),
                       matcherLabel,
                       this.structuralLabel, this.structuralSlider, this.nameLabel, this.nameSlider,
                       this.wordnetLabel, this.wordnetSlider, strictLabel, strictSequence};
     Object[] buttons = {this.buttonOk,this.buttonCancel};

     // Passing the buttons as options makes JOptionPane show them instead of its own Yes/No pair.
     // Their clicks reach this class through the listeners added above, not through the pane's
     // value.
     optionPane = new JOptionPane(
                    array,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION,
                    null,
                    buttons,
                    buttons[0]);

    //Make this dialog display it.
    setContentPane(optionPane);

    // Closing through the window frame disposes the dialog without running actionPerformed, so
    // accept stays false.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    this.setVisible(true);
  }

    public boolean isAccept(){
      return this.accept;
    }

}
