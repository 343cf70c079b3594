/*
 * Offers a modal list of the nodes that getChildrenByType returns for the given type, in single or
 * multiple selection mode. The type string serves both as part of the title and as the filter. As
 * with the other modal dialogs here, setVisible(true) at the end of the constructor blocks until
 * Ok or Cancel is pressed. The caller then reads isAccept and getSelected, which work on the
 * retained list.
 */
package gui.dialogs;

import database.WebService;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import tools.paintabletree.PaintableTreeNode;

public class SelectionDialog extends JDialog implements ActionListener{
  private Object[] selectionList;
  private boolean accept = false;
  private JList serviceList;
  private boolean singleSelection;
  public SelectionDialog(JFrame parent, PaintableTreeNode tree, String type, boolean single){
    super(parent,"Select "+type,true);
    this.singleSelection = single;
    this.selectionList = tree.getChildrenByType(type).toArray();
    initGUI();
    this.setSize(300,600);
    this.setVisible(true);
  }

  public void actionPerformed(ActionEvent e){
        // Only reachable in multiple mode, because the Select All button is built only then; it
        // selects indices 0 to length-1.
        if(e.getActionCommand().equals("all")){
          int[] indices = new int[selectionList.length];
          for(int i=0;i<selectionList.length;i++){
            indices[i] = i;
          }
          serviceList.setSelectedIndices(indices);
        }
    if(e.getActionCommand().equals("ok")){
      accept = true;
      this.setVisible(false);
      this.dispose();
    }
    if(e.getActionCommand().equals("cancel")){
       this.setVisible(false);
       this.dispose();
    }
  }

  /**
   * Returns the chosen nodes in list order, or an empty list when nothing is selected.
   */
  public ArrayList<PaintableTreeNode> getSelected(){
    ArrayList<PaintableTreeNode> ret = new ArrayList<PaintableTreeNode>();
    Object[] sel = serviceList.getSelectedValues();
    for(int i=0;i<sel.length;i++){
      ret.add((PaintableTreeNode)sel[i]);
    }
    return ret;
  }

  /**
   * setSelectedIndex replaces the selection on each match, so when several elements are in names
   * only the last matching row stays selected, even in multiple mode.
   */
  public void setSelectedService(ArrayList<WebService> names){
    for(int i=0; i<serviceList.getModel().getSize();i++){
      if(names.contains((WebService)serviceList.getModel().getElementAt(i))){
        serviceList.setSelectedIndex(i);
      }
    }
  }

  private void initGUI(){
    JScrollPane pane = new JScrollPane();
    pane.setSize(290,500);
    getContentPane().setLayout(new FlowLayout());
    getContentPane().add(pane);
    serviceList = new JList(this.selectionList);
    // Single mode limits the list to one selected row, and the Select All button below is then
    // left out as well.
    if(this.singleSelection)
      serviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    serviceList.setSize(280,500);
    pane.setViewportView(serviceList);
    
    if(!singleSelection){
        JButton selAll = new JButton("Select All");
        selAll.setActionCommand("all");
        selAll.addActionListener(this);
        getContentPane().add(selAll);
    }

    JButton ok = new JButton("Ok");
    ok.setActionCommand("ok");
    ok.addActionListener(this);
    JButton cancel = new JButton("Cancel");
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);

    getContentPane().add(ok);
    getContentPane().add(cancel);
  }

  /**
   * Accepted only when Ok was pressed and at least one row is selected; Cancel or closing the
   * window leaves accept false.
   */
  public boolean isAccept(){
    if((this.accept) && (serviceList.getSelectedIndex()>=0)){
       return true;
     }else{
       return false;
     }
  }

}
