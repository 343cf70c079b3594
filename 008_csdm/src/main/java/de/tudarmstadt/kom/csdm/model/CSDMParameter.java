package de.tudarmstadt.kom.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * A CSDMParameter is the representation of an input or output parameter of a
 * service interface operation.
 * 
 * This class models the extended part of the syntactic types of the WSDL 2.0
 * input and output.
 */
public class CSDMParameter extends CSDMComponent implements Serializable{

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 4L;
	
	
	/**
	 *  API Symbol: csdm:hierarchyLevel.
	 *  This value indicates the level of the parameter in the tree of parameter of the current service message reference (input/output)
	 *  e.g. service message reference has list of parameters: [a1,b1,c1]
	 *  	   where b1 = [a2,b2,c2] and
	 *  						a2 = [a3]
	 *       a1 has hierarchy level 1, a2 2, and a3 3.
	 */
	private int hierarchyLevel;
	
	/**
	 * The position of the current Parameter in the parent's list of parameters or in the CSDM service message container
	 */
	private int paramIdx;
	
	/**
	 * The syntactic type of the CSDMParameter. This value is used by the schema matcher algorithms and should be xsd: or w3: datatypes.
	 * The match of the datatypes should not be affected by complexity.
	 */
	private QName syntacticType;
	
	/**
	 * API Symbol: csdm:hasLiftingSchemaMapping.
	 * This field specifies a list of lifting schema mappings associated with the current parameter.
	 */
	private Vector<URI> liftingSchemaMappings = new Vector<URI>();
	
	/**
	 * API Symbol: csdm:hasLoweringSchemaMapping.
	 * This field specifies a list of lowering mappings associated with the current parameter.
	 */
	private Vector<URI> loweringSchemaMappings = new Vector<URI>();
	
	
	/**
	 * The list of children related with the current parameter, if any.
	 */
	Vector<CSDMParameter> children = new Vector<CSDMParameter>();

	
	/**
	 * Getter method for the API symbol {@link #hierarchyLevel}.
	 * 
	 * @return the hierarchyLevel of the CSDM parameter.
	 */
	public int getHierarchyLevel(){
		// Defaults to 0 until set. Nothing here keeps it in step with the real depth of this
		// parameter in a children tree.
		return hierarchyLevel;
	}

	/**
	 * Setter method for {@link #hierarchyLevel}.
	 * 
	 * @param hierarchyLevel
	 *            the hierarchy level set as an integer.
	 */
	public void setHierarchyLevel(int hierarchyLevel){
		this.hierarchyLevel = hierarchyLevel;
	}

	/**
	 * Getter method for the API symbol {@link #paramIdx}.
	 * 
	 * Returns the position of the current Parameter in the parent's list of
	 * parameters or in the CSDM service message container.
	 * 
	 * @return an integer as a value representing the parameter position.
	 */
	public int getParamIdx(){
		// Defaults to 0 until set. It is not updated when the parameter is moved within a children
		// vector.
		return paramIdx;
	}

	/**
	 * Setter method for {@link #paramIdx}.
	 * 
	 * @param paramIdx
	 *            the paramIdx of the current parameter.
	 */
	public void setParamIdx(int paramIdx){
		this.paramIdx = paramIdx;
	}
	
	
	public QName getSyntacticType(){
		// Null until set. toString shows it in parentheses after the qname.
		return syntacticType;
	}

	public void setSyntacticType(QName syntacticType){
		this.syntacticType = syntacticType;
	}
	
	/**
	 * Method returning the API Symbol {@link #liftingSchemaMappings}.
	 * 
	 * @return the list of Lifting schema mappings, as URIs.
	 */
	public Vector<URI> getLiftingSchemaMappings(){
		// Returns the live vector. Changes made through it affect equals and hashCode.
		return liftingSchemaMappings;
	}

	/**
	 * Method adding a lifting schema mapping to the list of
	 * {@link #liftingSchemaMappings}.
	 * 
	 * @param liftingSchemaMapping
	 *            the lifting schema mapping to be added to the existing list of
	 *            mapping, if any.
	 */
	public void addLiftingSchemaMapping(URI liftingSchemaMapping){
		// Duplicates are kept, in insertion order, and order counts for equals.
		this.liftingSchemaMappings.add(liftingSchemaMapping);
	}
	
	/**
	 * Method offering the possibility of adding a list of Lifting schema
	 * mappings to {@link #liftingSchemaMappings}.
	 * 
	 * @param liftingSchemaMappings
	 *            The list of lifting schema mappings which will be added to
	 *            {@link #liftingSchemaMappings}.
	 */
	public void addLiftingSchemaMappings(List<URI> liftingSchemaMappings){
		// A null list throws NullPointerException.
		this.liftingSchemaMappings.addAll(liftingSchemaMappings);
	}
	

	/**
	 * Method returning the API Symbol {@link #loweringSchemaMappings}.
	 * 
	 * @return the list of lowering schema mappings, as URIs.
	 */
	public Vector<URI> getLoweringSchemaMapping(){
		// Returns the live vector. Changes made through it affect equals and hashCode.
		return loweringSchemaMappings;
	}

	/**
	 * Method adding a lowering schema mapping to the list of
	 * {@link #loweringSchemaMappings}.
	 * 
	 * @param loweringSchemaMapping
	 *            the lowering schema mapping to be added to the existing list
	 *            of mapping, if any.
	 */
	public void addLoweringSchemaMapping(URI loweringSchemaMapping){
		this.loweringSchemaMappings.add(loweringSchemaMapping);
	}

	/**
	 * Method offering the possibility of adding a list of lowering schema
	 * mappings to {@link #loweringSchemaMappings}.
	 * 
	 * @param loweringSchemaMappings
	 *            the list of lowering schema mappings to be added.
	 */
	public void addLoweringSchemaMappings(List<URI> loweringSchemaMappings){
		this.loweringSchemaMappings.addAll(loweringSchemaMappings);
	}


	/**
	 * Method returning the list of child parameters related to the current
	 * parameter.
	 * 
	 * @return The list of child parameters related with the current CSDM parameter.
	 */
	public Vector<CSDMParameter> getChildren(){
		// Returns the live vector, so children added through it appear in toString.
		return children;
	}

	/**
	 * Method used to set the list of children to the current CSDM parameter.
	 * 
	 * @param children
	 *            The list of children of the current
	 *            {@link CSDMParameter} as a Vector of {@link CSDMParameter}.
	 */
	public void setChildren(Vector<CSDMParameter> children){
		// Stores the given vector itself, so later changes by the caller show through here.
		this.children = children;
	}

	/**
	 * Method returning a string representation of the CSDM parameter in the
	 * current hierarchical form.
	 * 
	 * @return a String representation of the current parameter.
	 */
	@Override
	public String toString(){
		String res = "";
		res = "csdm:parameter (" + this.getQname() + " (" + this.getSyntacticType() + ") @ "
				+ this.getHierarchyLevel() + " "
				+ this.getSemanticReferences() + " )";
		// Children are appended recursively inside one pair of parentheses with no separator. A
		// leaf ends in "-> ()", and a whole subtree prints as a single line.
		res += "-> (";
		for (CSDMParameter child : this.children){
			// Recursion depth equals the depth of the children tree.
			res += child.toString();
		}
		res += ")";
		return res;
	}
	
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		// Only level, index, syntactic type and the two mapping lists feed the hash. The inherited
		// qname, references, description and the children are left out, matching equals.
		result = prime * result + hierarchyLevel;
		result = prime * result + ((liftingSchemaMappings == null) ? 0 : liftingSchemaMappings.hashCode());
		result = prime * result + ((loweringSchemaMappings == null) ? 0 : loweringSchemaMappings.hashCode());
		result = prime * result + paramIdx;
		result = prime * result + ((syntacticType == null) ? 0 : syntacticType.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison, so an instance of a subclass never equals a plain CSDMParameter.
		if (getClass() != obj.getClass()) return false;
		final CSDMParameter other = (CSDMParameter) obj;
		// Inherited fields and children are not compared. Two parameters that differ only in qname
		// or in children are equal.
		if (hierarchyLevel != other.hierarchyLevel) return false;
		
		if (liftingSchemaMappings == null) {
			if (other.liftingSchemaMappings != null) return false;
		} else if (!liftingSchemaMappings.equals(other.liftingSchemaMappings)) return false;
		
		if (loweringSchemaMappings == null) {
			if (other.loweringSchemaMappings != null) return false;
		} else if (!loweringSchemaMappings.equals(other.loweringSchemaMappings)) return false;
		
		if (paramIdx != other.paramIdx) return false;
		
		if (syntacticType == null) {
			if (other.syntacticType != null) return false;
		} else if (!syntacticType.equals(other.syntacticType)) return false;
		
		return true;
	}
}
