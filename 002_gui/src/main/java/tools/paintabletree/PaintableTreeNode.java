package tools.paintabletree;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents a node in a tree for display in a paintable tree.
 */
public class PaintableTreeNode extends DefaultMutableTreeNode implements Serializable, Cloneable{

	//Represents the name of the node which is displayed in the tree
	public String nodeName;
	
	//Identifies the node type
	public String nodeType;
	
	//Contains specific values of the node
	public Hashtable<String, String> nodeValues;
	
	//Specific parameters which are used in visualization
	public Hashtable<String, Object> nodeParameters;
	

	/**
	 * The colours are applied after the defaults and replace them. Parameters live in a Hashtable,
	 * which rejects null, so a null colour throws NullPointerException.
	 */
	public PaintableTreeNode(String name, Color fg, Color bg){
		this(name);
		this.setNodeColorBG(bg);
		this.setNodeColorFG(fg);
	}
	
	public PaintableTreeNode(String name) {

		// The type is empty, so toString shows only the name.
		this(name,"",null);
	}

	/**
	 * @param name
	 */
	public PaintableTreeNode(String name, String type, Hashtable<String, String> values, Hashtable<String, Object> parameters) {

		// Both tables are stored as given. parameters must not be null, because the colour and
		// font defaults below fill in any missing entries. This constructor does not attach the node to
		// any parent.
		this.nodeName = name;
		this.nodeType = type;
		this.nodeValues = values;
		this.nodeParameters = parameters;
		if(!this.containsParameter("node_color_bg"))
			this.setNodeColorBG(Color.white);
		if(!this.containsParameter("node_color_fg"))
			this.setNodeColorFG(Color.black);
		if(!this.containsParameter("node_font"))
			this.setNodeFont(new Font("default",Font.PLAIN,12));
	}
	
	/**
	 * @param name
	 */
	public PaintableTreeNode(String name, String type, PaintableTreeNode parent) {

		this.nodeName = name;
		this.nodeType = type;
		this.nodeValues = new Hashtable<String, String>();
		this.nodeParameters = new Hashtable<String, Object>();
		// A non-null parent gets the node appended here, so callers need not add it themselves.
		if(parent!=null){
			parent.add(this);
		}
		this.setNodeColorBG(Color.white);
		this.setNodeColorFG(Color.black);
		this.setNodeFont(new Font("default",Font.PLAIN,12));
	}
	
	/**
	 * Make a deep copy of the node
	 */
	public PaintableTreeNode newInstance(){
		// The tree structure is copied, but Hashtable.clone is shallow. Parameter and value
		// objects such as colours, XML elements and mappings are shared with the original. The
		// copy has no parent.
		PaintableTreeNode new_node = new PaintableTreeNode(this.getNodeName(), this.getNodeType(), (Hashtable<String, String>)this.getNodeValues().clone(), (Hashtable<String, Object>)this.getNodeParameters().clone());
		Enumeration<PaintableTreeNode> it = this.children();
		while(it.hasMoreElements()){
			PaintableTreeNode new_child = it.nextElement().newInstance();
			new_node.add(new_child);
		}
		
		return new_node;
	}

	/**
	 * Get all children of the node
	 */
	public ArrayList<PaintableTreeNode> getChildren(){
		ArrayList<PaintableTreeNode> list = new ArrayList<PaintableTreeNode>();
		Enumeration<PaintableTreeNode> it = this.children();
		while(it.hasMoreElements()){
			list.add(it.nextElement());
		}
		return list;
	}
	
	/**
	 * Get parent
	 */
	public PaintableTreeNode getParent(){
		// Narrows the return type. A parent that is not a PaintableTreeNode throws
		// ClassCastException.
		if(super.getParent()!=null)
				return (PaintableTreeNode)super.getParent();		
		else
			return null;
	}
	
	/**
	 * Return deep copy of the node
	 */
	public Object clone(){
		return this.newInstance();
	}
	/**
	 * @return Returns the name.
	 */
	
	public String getNodeName() {
		return nodeName;
	}
	
	/**
	 * @param nodeName The name to set.
	 */
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getNodeType() {
		return nodeType;
	}
	/**
	 * @param nodeType The type to set.
	 */
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	
	public void add(PaintableTreeNode node){
		super.add(node);
	}
	
	public void addValue(String name, String value){
		this.nodeValues.put(name, value);
	}
	
	public String getValue(String name){
		if(!this.nodeValues.containsKey(name))
			return null;
		
		return this.nodeValues.get(name);
	}
	
	/**
	 * Check if node contains a specific parameter
	 * @param key
	 */
	public boolean containsParameter(String key){
		return this.nodeParameters.containsKey(key);
	}
	
	/**
	 * @param name
	 * @param type
	 */
	public PaintableTreeNode getChild(String name, String type){
		//Give access to the BFS getMethod
		Enumeration<PaintableTreeNode> it = this.breadthFirstEnumeration();
		// The breadth-first enumeration always starts with this node, so skipping it means the
		// search covers descendants at any depth but never this node. By contrast,
		// getChild(String) looks only at direct children, and getChildBFS includes this node.
		it.nextElement();			//Remove first element
		
		//Look for match
		while(it.hasMoreElements()){
			PaintableTreeNode node = it.nextElement();
			if(node.getNodeName().equals(name) && node.getNodeType().equals(type))
				return node;
		}
		
		return null;
	}
	
	public PaintableTreeNode getChild(String name, Object o){
		//Give access to the BFS getMethod
		Enumeration<PaintableTreeNode> it = this.breadthFirstEnumeration();
		it.nextElement();
		
		while(it.hasMoreElements()){
			PaintableTreeNode node = it.nextElement();
			// o must be non-null. Only nodes that hold the parameter are compared.
			if(node.containsParameter(name))
				if(o.equals(node.getParameter(name)))
					return node;				
		}
		
		return null;
	}
	
	public PaintableTreeNode getChild(String name){
		Enumeration<PaintableTreeNode> it = this.children();
		while(it.hasMoreElements()){
			PaintableTreeNode node = it.nextElement();
			if(node.getNodeName().equals(name))
				return node;
		}
		
		return null;
	}
	
	/**
	 * Return the first node, in breadth-first order, with the given name
	 * @param name
	 */
	public PaintableTreeNode getChildBFS(String name){
		Enumeration<PaintableTreeNode> it = this.breadthFirstEnumeration();
		while(it.hasMoreElements()){
			PaintableTreeNode node = it.nextElement();
			if(node.getNodeName().equals(name))
				return node;
		}
		
		return null;
	}
	
	/**
	 * Preorder over all descendants, excluding this node.
	 */
	public ArrayList<PaintableTreeNode> getChildrenByType(String type){
		ArrayList<PaintableTreeNode> ret_list = new ArrayList<PaintableTreeNode>();
		
		Enumeration<PaintableTreeNode> it =this.children();
		while(it.hasMoreElements()){
			PaintableTreeNode node = it.nextElement();
			if(node.getNodeType().equals(type))
				ret_list.add(node);
			
			ret_list.addAll(node.getChildrenByType(type));
		}
		
		return ret_list;
	}
	
	/**
	 * Hashtable rejects null names and values, so a null object throws NullPointerException.
	 */
	public void addParameter(String name, Object o){
		if(this.nodeParameters.containsKey(name))
			this.nodeParameters.remove(name);
		
		this.nodeParameters.put(name, o);
	}
	
	public void removeParameter(String name){
		if(this.nodeParameters.containsKey(name))
			this.nodeParameters.remove(name);
		return;
	}
	
	public void removeParameterRecursive(String name){
		removeParameter(name);
		Enumeration<PaintableTreeNode> it =this.children();
		while(it.hasMoreElements()){
			PaintableTreeNode child = it.nextElement();
			child.removeParameterRecursive(name);
		}
		
		return ;
	}
	
	public void removeValue(String name){
		this.nodeValues.remove(name);
	}
	
	public Object getParameter(String name){
		if(!nodeParameters.containsKey(name))
			return null;
		return nodeParameters.get(name);
	}
	
	/**
	 * Override toString() method
	 */
	public String toString(){
		// For example, type "Port" and name "main" give "Port:main".
		if(nodeType.length()>0)
			return nodeType+":"+nodeName;
		return nodeName;
	}
	
	public String prettyPrint(){
		String ret = nodeType+" : "+this.nodeName;
		ret = ret + this.nodeValues.toString();
		
		return ret;
	}

	/**
	 * @return Returns the parameters.
	 */
	public Hashtable<String, Object> getNodeParameters() {
		return nodeParameters;
	}
	
	public Hashtable<String, String> getNodeValues() {
		return nodeValues;
	}
	
	public void setNodeColorBG(Color c){
		this.addParameter("node_color_bg", c);
	}
	public void setNodeColorFG(Color c){
		this.addParameter("node_color_fg", c);
	}
	public Color getNodeColorFG(){
		// Returns null once the parameter has been removed.
		return (Color)this.nodeParameters.get("node_color_fg");
	}
	public Color getNodeColorBG(){
		return (Color)this.nodeParameters.get("node_color_bg");
	}
	
	
	public void setNodeFont(Font f){
		this.addParameter("node_font", f);
	}
	public Font getNodeFont(){
		return (Font)this.nodeParameters.get("node_font");
	}
}
