/*
 * Gathers what is needed to invoke a web service client: the client operation to call, its input
 * values, target services to match against, a chosen mapping from the match results, and the proxy
 * and message-watching flags. The dialog is modal and shown at the end of initGUI, so the
 * constructor returns only after Start or Cancel, and the caller then reads isAccept and the
 * getters. Set Parameters opens a TypeEditorDialog for the operation's input message and stores
 * the result per service and operation in parameterList. Match builds a MappingResultList and
 * shows its candidates, which getSelectedMapping reads. Start closes the dialog only when isReady
 * reports "Ok".
 */
package gui.invocation;

import database.ClientParameter;
import database.MappingResultItem;
import database.MappingResultList;
import database.WSClient;
import database.WebService;

import gui.WSDLAnalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import tools.paintabletree.PaintableTreeNode;

public class InvocationDialog extends JDialog implements ActionListener{
  private JList matchResultList;
  private JList selWebService;
  private JComboBox selClientService;
  private JComboBox selOperation;
  private JComboBox selMapping;
  private WSClient wsClient;
  private Object[] serviceList;
  private boolean accept = false;
  private JCheckBox useProxy;
  private JCheckBox watchSoap;
  private JScrollPane resultPane;
  private ArrayList<ClientParameter> parameterList;

  private JButton buttonStart;
  private JButton buttonParameter;
  private JButton buttonCancel;
  private JButton buttonMatch;


  public boolean isAccept(){
    return accept;
  }

  public boolean useProxy(){
    return this.useProxy.isSelected();
  }

  public boolean watchSoap(){
    return this.watchSoap.isSelected();
  }

  /**
   * Checks in order that parameters exist for the currently selected operation and, when the proxy
   * box is ticked, that at least one mapping is selected. Returns the first failing message, or
   * the exact string "Ok" that actionPerformed compares against.
   */
  private String isReady(){
    if(this.getClientParameter()==null){
      return "Please set parameters first";
    }
    if(useProxy()){
      if (this.getSelectedMapping()==null){
        return "Please choose a mapping";
      }
      else if(this.getSelectedMapping().size()==0){
        return "Please choose a mapping";
      }
    }
    return "Ok";
  }

  public InvocationDialog(WSDLAnalyzer parent, WSClient client, Object[] services){
    super(parent,"Invocation of client " + client.getClientName(),true);
    this.wsClient=client;
    this.serviceList = services;
    this.parameterList = new ArrayList<ClientParameter>();
    initGUI();
  }

  /**
   * Reads the current matchResultList field, which Match replaces, so it sees the latest results;
   * it returns an empty list, never null, when nothing is selected.
   */
  public ArrayList<MappingResultItem> getSelectedMapping(){
    ArrayList<MappingResultItem> list = new ArrayList<MappingResultItem>();
    for(int i=0;i<this.matchResultList.getSelectedValues().length;i++){
      list.add((MappingResultItem)this.matchResultList.getSelectedValues()[i]);
    }
    return list;
  }

  /**
   * Searches parameterList linearly by the client's service name and the selected operation's node
   * name, and returns null until Set Parameters has been accepted for that pair.
   */
  public ClientParameter getClientParameter(){
    String name = wsClient.getServiceDescription().getServiceName();
    String op_name = ((PaintableTreeNode)selOperation.getSelectedItem()).getNodeName();
    Iterator<ClientParameter> it = parameterList.iterator();
    ClientParameter next;
    while(it.hasNext()){
      next = it.next();
      if((next.getServiceName().equals(name))&&(next.getOperationName().equals(op_name))){
        return next;
      }
    }
    return null;
  }
  
  public String getSelectedClientService(){
    return ((PaintableTreeNode)this.selClientService.getSelectedItem()).getNodeName();
  }

  public String getSelectedClientOperation(){
    return ((PaintableTreeNode)this.selOperation.getSelectedItem()).getNodeName();
  }

  /**
   * Returns the name of the operation node's great-grandparent, three getParent steps up, so the
   * selected node must sit at least three levels deep.
   */
  public String getSelectedClientPort(){
    PaintableTreeNode node = ((PaintableTreeNode)this.selOperation.getSelectedItem());
    return node.getParent().getParent().getParent().getNodeName();
  }


  public void actionPerformed(ActionEvent e){

      // When a precondition fails, Start keeps the dialog open and shows the isReady message over
      // the parent.
      if(e.getSource() == buttonStart){
        String ready = isReady();
        if(ready.equals("Ok")){
          this.accept = true;
          this.dispose();
        }else{
           JOptionPane.showMessageDialog(this.getParent(),ready);
        }
      }

      if(e.getSource() == buttonCancel){
         this.dispose();
      }

      if(e.getSource() == selClientService){

      }

      if(e.getSource() == selOperation){

      }

      if(e.getSource() == buttonParameter){
        // Picks the child whose message_type parameter is "input". If several match, the last one
        // wins; if none match, no editor opens.
        PaintableTreeNode op_node = (PaintableTreeNode)selOperation.getSelectedItem();
        PaintableTreeNode input = null;
        for(int i=0;i<op_node.getChildCount();i++){
          PaintableTreeNode child = ((PaintableTreeNode)op_node.getChildAt(i));
          if(((String)child.getParameter("message_type")).equals("input")){
            input = child;
          }
        }
        if(input != null){
          // The editor is modal, so this call returns only after the user closes it.
          TypeEditorDialog te_dialog = new TypeEditorDialog((JFrame)this.getParent(),input);
          if(te_dialog.isAccept()){
            ClientParameter cp = new ClientParameter(wsClient.getServiceDescription().getServiceName(),op_node.getNodeName());
            cp.setParameterList(te_dialog.getParameter());
            // Removing the previous entry for the same service and operation before adding the new
            // one keeps at most one ClientParameter per pair; remove(null) does nothing when no
            // entry existed.
            parameterList.remove(getClientParameter());
            parameterList.add(cp);
          }
        }
      }

      if(e.getSource() == buttonMatch){
        ArrayList<WebService> list = new ArrayList<WebService>();
        Object[] services = this.selWebService.getSelectedValues();
        for(int i=0;i<services.length;i++){
          list.add((WebService)services[i]);
        }
        // Matches the client's service description against the selected services; with none
        // selected, the list passed is empty.
        MappingResultList mrl = new MappingResultList(wsClient.getServiceDescription(),list); 
        // A new JList replaces the old one in resultPane, which discards any earlier selection of
        // a mapping.
        matchResultList = new JList(mrl.getCandidateDocument().toArray());
        resultPane.setViewportView(matchResultList);
      }

      if(e.getSource() == matchResultList){
        
      }

  }

  private boolean readyToStart(){

    return false;
  }

  private void initGUI(){

    this.setSize(300,500);
    JLabel scs = new JLabel("Select Client Service");
    JLabel sws = new JLabel("Select Web Services to call");
    JLabel sop = new JLabel("Select Client Operation");
    JLabel use_proxy = new JLabel("Use Proxy");
    useProxy = new JCheckBox();
    // The proxy flag starts from the client's stored setting, while Watch Messages starts ticked.
    useProxy.setSelected(wsClient.isUseProxy());

    JLabel watch = new JLabel("Watch Messages");
    watchSoap = new JCheckBox();
    watchSoap.setSelected(true);

    // The combo entries are tree nodes, which the getters cast back to PaintableTreeNode to read
    // their node names.
    this.selClientService = new JComboBox(this.wsClient.getServiceDescription().getServiceNode().getChildrenByType("Service").toArray());
    this.selOperation = new JComboBox(this.wsClient.getServiceDescription().getServiceNode().getChildrenByType("Operation").toArray());
    selClientService.addActionListener(this);
    selOperation.addActionListener(this);
    
    buttonParameter = new JButton("Set Parameters");
    buttonParameter.addActionListener(this);
    buttonParameter.setActionCommand("parameters");

    buttonStart = new JButton("Start");
    buttonStart.addActionListener(this);
    buttonCancel = new JButton("Cancel");
    buttonCancel.addActionListener(this);
    buttonMatch = new JButton("Match");
    buttonMatch.addActionListener(this);

    JScrollPane scroll = new JScrollPane();
    selWebService = new JList(this.serviceList);
    scroll.setViewportView(selWebService);

    matchResultList = new JList();
    resultPane = new JScrollPane();
    resultPane.setViewportView(matchResultList);
    JLabel result_label = new JLabel("Matching results: ");


    Object[] array = {scs, this.selClientService, sop, this.selOperation, this.buttonParameter, new JSeparator(), sws, scroll, this.buttonMatch, result_label, this.resultPane ,new JSeparator(), use_proxy, useProxy, watch, watchSoap };

    Object[] buttons = {this.buttonStart, this.buttonCancel};
    JOptionPane optionPane = new JOptionPane(
                    array,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION,
                    null,
                    buttons,
                    buttons[0]);

    //Make this dialog display it.
    setContentPane(optionPane);

    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    this.setVisible(true);
  }


}
