/*
 * Shows a modal list of services with Select All, Ok and Cancel buttons, and records whether the
 * user accepted a non-empty choice. The dialog is modal and made visible at the end of the
 * constructor, so the constructor returns only after Ok or Cancel hides it. Callers then call
 * isAccept and getSelectedServices, which still read the retained list.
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

public class SelectServiceDialog extends JDialog implements ActionListener{
  private Object[] services;
  private boolean accept = false;
  private JList serviceList;
  public SelectServiceDialog(JFrame parent, Object[] _services){
    super(parent,"Select Services",true);
    this.services = _services;
    initGUI();
    this.setSize(300,600);
    this.setVisible(true);
  }

  /**
   * "all" builds the index array 0..n-1 and selects every row without closing the dialog; for
   * example, three services give {0,1,2}.
   */
  public void actionPerformed(ActionEvent e){
        if(e.getActionCommand().equals("all")){
          int[] indices = new int[services.length];
          for(int i=0;i<services.length;i++){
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
   * Casts each selected value to WebService, so the array passed to the constructor must hold only
   * WebService objects; an empty selection yields an empty list.
   */
  public ArrayList<WebService> getSelectedServices(){
    ArrayList<WebService> ret = new ArrayList<WebService>();
    Object[] sel = serviceList.getSelectedValues();
    for(int i=0;i<sel.length;i++){
      ret.add((WebService)sel[i]);
    }
    return ret;
  }

  /**
   * addSelectionInterval(i,i) extends the current selection instead of replacing it, so every row
   * whose element equals one in names ends up selected.
   */
  public void setSelectedService(ArrayList<WebService> names){
    for(int i=0; i<serviceList.getModel().getSize();i++){
      if(names.contains((WebService)serviceList.getModel().getElementAt(i))){
        serviceList.addSelectionInterval(i, i);
      }
    }
  }

  private void initGUI(){
    JScrollPane pane = new JScrollPane();
    pane.setSize(290,500);
    this.getContentPane().setLayout(new FlowLayout());
    getContentPane().add(pane);
    serviceList = new JList(services);
    serviceList.setSize(280,500);
    pane.setViewportView(serviceList);
    JButton selAll = new JButton("Select All");
    selAll.setActionCommand("all");
    selAll.addActionListener(this);
    JButton ok = new JButton("Ok");
    ok.setActionCommand("ok");
    ok.addActionListener(this);
    JButton cancel = new JButton("Cancel");
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);
    getContentPane().add(selAll);
    getContentPane().add(ok);
    getContentPane().add(cancel);
  }

  /**
   * getSelectedIndex is -1 when nothing is selected, so pressing Ok with an empty selection still
   * counts as not accepted.
   */
  public boolean isAccept(){
    if((this.accept) && (serviceList.getSelectedIndex()>=0)){
       return true;
     }else{
       return false;
     }
  }

}
