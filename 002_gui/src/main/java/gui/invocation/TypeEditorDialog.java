/*
 * Hosts a TypeEditorPanel for one tree node inside a scrollable modal dialog, with Ok and Cancel
 * stacked on the right. setVisible(true) ends the constructor and blocks until the dialog closes.
 * Callers then check isAccept and read getParameter, which asks the retained panel for its values.
 */
package gui.invocation;

import database.ClientParameter;

import invocation.InvokationParameter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import tools.paintabletree.PaintableTreeNode;

public class TypeEditorDialog  extends JDialog implements ActionListener{
  private TypeEditorPanel editorPanel;
  private boolean accept=false;

  public TypeEditorDialog(JFrame parent, PaintableTreeNode node){
    super(parent, "Insert values", true);
    this.getContentPane().setLayout(new BorderLayout());
    JScrollPane scroll_pane = new JScrollPane();
    this.editorPanel = new TypeEditorPanel(null,node);
    scroll_pane.setViewportView(editorPanel);
    this.getContentPane().add(scroll_pane, BorderLayout.CENTER);

    JButton ok_b = new JButton("Ok");
    ok_b.addActionListener(this);
    ok_b.setActionCommand("ok");
    JButton cancel_b = new JButton("Cancel");
    cancel_b.addActionListener(this);
    cancel_b.setActionCommand("cancel");

    JButton save_b = new JButton("Save");
    save_b.addActionListener(this);
    save_b.setActionCommand("save");
    JButton load_b = new JButton("Load");
    load_b.addActionListener(this);
    load_b.setActionCommand("load");

    JPanel button_p = new JPanel();
    button_p.setLayout(new BoxLayout(button_p,BoxLayout.Y_AXIS));
    button_p.add(ok_b);
    button_p.add(cancel_b);

    this.getContentPane().add(button_p, BorderLayout.EAST);

    // Calling setSize after pack overrides the packed size, so the dialog opens at 600 by 400.
    this.pack();
    this.setSize(600,400);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setVisible(true);
  }

  /**
   * Delegates to the panel on every call, so the result reflects the editor's current contents,
   * even after the dialog is disposed.
   */
  public ArrayList<InvokationParameter> getParameter(){
    return this.editorPanel.getInvokationParameter();
  }

  public boolean isAccept(){
    return this.accept;
  }

  public void actionPerformed(ActionEvent e){
    // Ok sets accept before disposing, so isAccept reports true once the constructor returns;
    // Cancel or closing the window leaves it false.
    if(e.getActionCommand().equals("ok")){
      this.accept = true;
      ClientParameter cp = new ClientParameter("dummy","dummy ");
      cp.setParameterList(this.getParameter());
      this.dispose();
    }
    if(e.getActionCommand().equals("cancel")){
      this.dispose();
    }
    if(e.getActionCommand().equals("save")){

    }
    if(e.getActionCommand().equals("load")){

    }
  }

}
