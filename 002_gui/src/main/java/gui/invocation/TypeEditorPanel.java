/*
 * Builds a nested Swing editor from a PaintableTreeNode type tree so a user can enter values for a
 * message or parameter and read them back. The constructor recurses over the node's children.
 * Nodes with a SimpleType parameter get a label and a text field. Typed complex nodes and Message
 * or Parameter nodes get a member panel of child editors, and untyped nodes hand their children to
 * their parent through addNewPanel. Each complex panel keeps, per child node, the list of counted
 * instances and the minimum and maximum occurrence bounds that the plus and minus buttons adjust;
 * setParameter pushes values in, and getInvokationParameter and getDOMTree walk the counted
 * instances to read them out.
 */
package gui.invocation;

import invocation.InvokationParameter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.Element;

import tools.paintabletree.PaintableTreeNode;

// class describes a panel that holds all the information needed
// to edit an element's value
// a simple type panel consists of +/- buttons, a label showing
// name and type, and a text field for the value
// a complex type panel holds a collection of such panels, depending on the number of 
// child nodes in the tree
public class TypeEditorPanel extends JPanel implements ActionListener {

    private String typeName;
    private String typeType;
    private boolean simpleType;
    private JTextField valueField;
    private JButton plusB;
    private JButton minusB;
    private JPanel memberPanel;
    private TypeEditorPanel parentPanel;
    private PaintableTreeNode sourceNode;
    /**
     * Per child node, the instances that count as present. Only panels in these lists are read by
     * getInvokationParameter, getDOMTree and getChild, so a panel can be on screen yet absent
     * here.
     */
    private Hashtable<PaintableTreeNode, ArrayList<TypeEditorPanel>> elementPanel;
    /**
     * Occurrence bounds per child node, filled together with elementPanel so that add and remove
     * look up the same keys; an absent or negative minoccur or maxoccur becomes 1.
     */
    private Hashtable<PaintableTreeNode, Integer> minOccur;
    private Hashtable<PaintableTreeNode, Integer> maxOccur;
    private ArrayList<PaintableTreeNode> panelNodes;

    /**
     * Plus and minus act on the enclosing panel, which owns this panel's instance list; a panel
     * with no parent, the root, ignores both buttons.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == plusB && parentPanel != null) {
            parentPanel.addPanel(this);
        }
        if (e.getSource() == minusB && parentPanel != null) {
            parentPanel.removePanel(this);
        }

    }

    /**
     * Removes one instance only while the count stays at or above minOccur. The last instance
     * (list size 1, which needs minoccur 0) stays on screen but leaves the list. For example, with
     * minoccur 0 and one instance the list empties, the panel remains visible for a later plus,
     * and it is no longer read out.
     */
    public void removePanel(TypeEditorPanel source) {
        ArrayList<TypeEditorPanel> list = elementPanel.get(source.getSourceNode());
        if (list.size() > (minOccur.get(source.getSourceNode())).intValue()) {
            if (list.size() > 1) {
                memberPanel.remove(source);
            }
            list.remove(source);
        }
        memberPanel.updateUI();
    }

    /**
     * Adds one instance while the count is below maxOccur. A source that is not in the list is a
     * visible but uncounted panel (minoccur 0, or after the last minus), so it is only counted
     * again. Otherwise a fresh panel for the same node is created and shown. With maxoccur 3 and
     * three instances, plus does nothing.
     */
    public void addPanel(TypeEditorPanel source) {
        ArrayList<TypeEditorPanel> list = elementPanel.get(source.getSourceNode());
        if (list.size() < (maxOccur.get(source.getSourceNode())).intValue()) {
            if (!list.contains(source)) {
                list.add(source);
            } else {
                TypeEditorPanel new_panel = new TypeEditorPanel(this, source.getSourceNode());
                list.add(new_panel);
                memberPanel.add(new_panel);
            }
        }
        memberPanel.updateUI();
    }

    /**
     * Registers a panel built for the child of an untyped node, so its content appears directly in
     * this panel. It becomes the only counted instance for its node, and put replaces any earlier
     * list for that node; the bounds get the same default of 1 as in the constructor. It relies on
     * memberPanel, which only typed complex panels create.
     */
    public void addNewPanel(TypeEditorPanel source) {
        PaintableTreeNode node = source.getSourceNode();
        ArrayList<TypeEditorPanel> new_list = new ArrayList<TypeEditorPanel>();
        new_list.add(source);
        elementPanel.put(node, new_list);
        int min_occ = -1;
        int max_occ = -1;
        if (node.containsParameter("minoccur")) {
            min_occ = ((Integer) node.getParameter("minoccur")).intValue();
        }
        if (min_occ < 0) {
            min_occ = 1;
        }
        if (node.containsParameter("maxoccur")) {
            max_occ = ((Integer) node.getParameter("maxoccur")).intValue();
        }
        if (max_occ < 0) {
            max_occ = 1;
        }
        minOccur.put(node, new Integer(min_occ));
        maxOccur.put(node, new Integer(max_occ));
        memberPanel.add(source);
        memberPanel.updateUI();
    }

    /** Creates a new instance of TypeEditorPanel */
    public TypeEditorPanel(TypeEditorPanel parent, PaintableTreeNode node) {
        parentPanel = parent;
        typeName = node.getNodeName();
        elementPanel = new Hashtable<PaintableTreeNode, ArrayList<TypeEditorPanel>>();
        minOccur = new Hashtable<PaintableTreeNode, Integer>();
        maxOccur = new Hashtable<PaintableTreeNode, Integer>();
        simpleType = false;
        sourceNode = node;

        // The 60-pixel left inset indents each nested level, so depth shows as stacked borders.
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.BLACK, 1),
                BorderFactory.createEmptyBorder(2, 60, 2, 2)));

        plusB = new JButton("+");
        plusB.setSize(8, 8);
        minusB = new JButton("-");
        minusB.setSize(8, 8);
        plusB.addActionListener(this);
        minusB.addActionListener(this);


        JPanel button_panel = new JPanel();
        button_panel.add(plusB);
        button_panel.add(minusB);


        // check if simple or complex type
        if (node.containsParameter("SimpleType")) {

            simpleType = true;
            setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.X_AXIS));
            typeType = (String) node.getParameter("SimpleType");
            add(button_panel);
            add(new JLabel("N:" + typeName + "  T:" + typeType));
            valueField = new JTextField();
            valueField.setText("*not set* - " + typeName);
            add(valueField);

        } else {
            typeType = (String) node.getParameter("ComplexType");
            if (typeType == null) {
                typeType = (String) node.getParameter("ParameterType");
            }

            // Message and Parameter nodes act as containers even without a type name. Their
            // typeType stays null, which makes getInvokationParameter flatten their children
            // instead of wrapping them.
            if (typeType != null || node.getNodeType().equals("Message")
                    || node.getNodeType().equals("Parameter")) {
                // complex type
                setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
                button_panel.add(new JLabel("N: " + typeName + "  T:" + typeType));
                add(button_panel);
                memberPanel = new JPanel();
                memberPanel.setLayout(new javax.swing.BoxLayout(memberPanel, javax.swing.BoxLayout.Y_AXIS));
                // memberPanel already exists here because child constructors may call addNewPanel
                // on this panel.
                Iterator<PaintableTreeNode> it = node.getChildren().iterator();
                while (it.hasNext()) {
                    PaintableTreeNode next = it.next();

                    int min_occ = -1;
                    int max_occ = -1;
                    if (next.containsParameter("minoccur")) {
                        min_occ = ((Integer) next.getParameter("minoccur")).intValue();
                    }
                    if (min_occ < 0) {
                        min_occ = 1;
                    }
                    if (next.containsParameter("maxoccur")) {
                        max_occ = ((Integer) next.getParameter("maxoccur")).intValue();
                    }
                    if (max_occ < 0) {
                        max_occ = 1;
                    }
                    minOccur.put(next, new Integer(min_occ));
                    maxOccur.put(next, new Integer(max_occ));
                    ArrayList<TypeEditorPanel> new_p = new ArrayList<TypeEditorPanel>();
                    // Creates minOccur panels up front. For example, minoccur 2 gives two panels,
                    // and minoccur 0 gives one shown panel that stays out of the list until its
                    // plus button is clicked.
                    for (int i = 0; i < Math.max(min_occ, 1); i++) {
                        TypeEditorPanel new_panel = new TypeEditorPanel(this, next);
                        if (i < min_occ) {
                            new_p.add(new_panel);
                        }
                        memberPanel.add(new_panel);
                    }
                    elementPanel.put(next, new_p);
                }


                add(memberPanel);
            } else {
                // untyped node: its children are added directly to the parent panel
                if (parent != null) {
                    // The untyped panel itself is added by the parent's loop but gets no member
                    // panel. Its children are built with the parent as their parent, so their
                    // buttons and readout go through the parent. With no parent, these children
                    // are not built.
                    Enumeration<PaintableTreeNode> en = node.children();
                    while (en.hasMoreElements()) {
                        parent.addNewPanel(new TypeEditorPanel(parent, en.nextElement()));
                    }
                }
            }
        }
    }

    /**
     * Expects a tree shaped like the output of getInvokationParameter. Complex parameters are
     * matched to counted child panels by name and type and recurse, and a simple one overwrites
     * the text field; elements without a matching child are skipped.
     */
    public void setParameter(InvokationParameter param) {
        if (param.isComplex()) {
            Iterator<InvokationParameter> it = param.getParameterElements().iterator();
            while (it.hasNext()) {
                InvokationParameter next = it.next();
                TypeEditorPanel child = getChild(next.getName(), next.getType());
                if (child != null) {
                    child.setParameter(next);
                }
            }
        } else {
            valueField.setText(param.getValue());
        }

    }

    /**
     * Returns the first counted child with equal name and type, so with several instances of one
     * node it finds the first in that list each time. Hashtable enumeration order is unspecified,
     * so which node's list is searched first is not fixed.
     */
    private TypeEditorPanel getChild(String name, String type) {
        Enumeration<ArrayList<TypeEditorPanel>> en = elementPanel.elements();
        while (en.hasMoreElements()) {
            ArrayList<TypeEditorPanel> tmp_list = en.nextElement();

            Iterator<TypeEditorPanel> it = tmp_list.iterator();
            while (it.hasNext()) {
                TypeEditorPanel next = it.next();

                if (next.getTypeName().equals(name) && next.getTypeType().equals(type)) {

                    return next;
                }
            }
        }
        return null;
    }

    /**
     * A typed complex panel returns one parameter holding its children's parameters, and an
     * untyped container such as a Message returns the children's parameters side by side. A simple
     * panel returns one parameter with the field text, which is the placeholder if it was never
     * edited. Children come in Hashtable enumeration order, not screen order.
     */
    public ArrayList<InvokationParameter> getInvokationParameter() {
        ArrayList<InvokationParameter> ret_list = new ArrayList<InvokationParameter>();
        InvokationParameter param = null;
        if (!simpleType) { // complex type
            if (typeType != null) {
                param = new InvokationParameter(typeName, typeType);
                Enumeration<ArrayList<TypeEditorPanel>> en = elementPanel.elements();
                while (en.hasMoreElements()) {
                    ArrayList<TypeEditorPanel> tmp_list = en.nextElement();
                    Iterator<TypeEditorPanel> it = tmp_list.iterator();
                    while (it.hasNext()) {
                        ArrayList<InvokationParameter> new_param = it.next().getInvokationParameter();
                        for (int i = 0; i < new_param.size(); i++) {
                            param.addParameterElement(new_param.get(i));
                        }
                    }
                }
                ret_list.add(param);
                return ret_list;
            } else { // complex type without a type name, e.g. a message node
                Enumeration<ArrayList<TypeEditorPanel>> en = elementPanel.elements();
                while (en.hasMoreElements()) {
                    ArrayList<TypeEditorPanel> tmp_list = en.nextElement();
                    Iterator<TypeEditorPanel> it = tmp_list.iterator();
                    while (it.hasNext()) {

                        ArrayList<InvokationParameter> new_param = it.next().getInvokationParameter();
                        ret_list.addAll(new_param);
                    }
                }
                return ret_list;
            }

        } else { // simple type
            param = new InvokationParameter(typeName, typeType);
            param.setValue(valueField.getText());
            ret_list.add(param);
            return ret_list;
        }
    }

    /**
     * Builds a JDOM element named after the node that holds either the counted children's elements
     * or the text value; sibling order follows the Hashtable, and uncounted panels are left out.
     */
    public Element getDOMTree() {
        Element ret = new Element(typeName);
        if (!simpleType) {
            Enumeration<ArrayList<TypeEditorPanel>> en = elementPanel.elements();
            while (en.hasMoreElements()) {
                ArrayList<TypeEditorPanel> tmp_list = en.nextElement();
                Iterator<TypeEditorPanel> it = tmp_list.iterator();
                while (it.hasNext()) {
                    ret.addContent(it.next().getDOMTree());
                }
            }
        } else { // simple type
            ret.setText(valueField.getText());
        }
        return ret;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeType() {
        return typeType;
    }

    public void setTypeType(String typeType) {
        this.typeType = typeType;
    }

    public PaintableTreeNode getSourceNode() {
        return sourceNode;
    }
}
