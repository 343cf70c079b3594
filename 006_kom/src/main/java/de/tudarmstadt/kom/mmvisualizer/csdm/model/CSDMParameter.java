package de.tudarmstadt.kom.mmvisualizer.csdm.model;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * A Message Parameter in the canonical Service Description Model
 * 
 */
public class CSDMParameter extends ICSDMComponent implements Serializable {

	private static final long serialVersionUID = 2L;

	private int hierarchyLevel;
	private int paramIdx;

	private QName syntacticType;

	private Vector<URI> liftingSchemaMappings;
	private Vector<URI> loweringSchemaMappings;

	public CSDMParameter() {
		this.liftingSchemaMappings = new Vector<URI>();
		this.loweringSchemaMappings = new Vector<URI>();
	}

	/**
	 * @return the Hierarchy Level
	 */
	public int getHierarchyLevel() {
		return hierarchyLevel;
	}

	/**
	 * @param hierarchyLevel Hierarchy Level
	 */
	public void setHierarchyLevel(int hierarchyLevel) {
		this.hierarchyLevel = hierarchyLevel;
	}

	/**
	 * @return the Parameter Index
	 */
	public int getParamIdx() {
		return paramIdx;
	}

	/**
	 * @param paramIdx Parameter Index
	 */
	public void setParamIdx(int paramIdx) {
		this.paramIdx = paramIdx;
	}

	/**
	 * @return the Datatype of the Parameter
	 */
	public QName getSyntacticType() {
		return syntacticType;
	}

	/**
	 * @param syntacticType the Datatype
	 */
	public void setSyntacticType(QName syntacticType) {
		this.syntacticType = syntacticType;
	}

	/**
	 * @return the liftingSchemaMappings
	 */
	public Vector<URI> getLiftingSchemaMappings() {
		return liftingSchemaMappings;
	}

	/**
	 * @param liftingSchemaMapping the liftingSchemaMapping to add
	 */
	public void addLiftingSchemaMapping(URI liftingSchemaMapping) {
		this.liftingSchemaMappings.add(liftingSchemaMapping);
	}

	/**
	 * @param liftingSchemaMappings the liftingSchemaMappings to add
	 */
	public void addLiftingSchemaMappings(List<URI> liftingSchemaMappings) {
		this.liftingSchemaMappings.addAll(liftingSchemaMappings);
	}

	/**
	 * @return the loweringSchemaMapping
	 */
	public Vector<URI> getLoweringSchemaMapping() {
		return loweringSchemaMappings;
	}

	/**
	 * @param loweringSchemaMapping the loweringSchemaMapping to add
	 */
	public void addLoweringSchemaMapping(URI loweringSchemaMapping) {
		this.loweringSchemaMappings.add(loweringSchemaMapping);
	}

	/**
	 * @param loweringSchemaMappings the loweringSchemaMappings to add
	 */
	public void addLoweringSchemaMappings(List<URI> loweringSchemaMappings) {
		this.loweringSchemaMappings.addAll(loweringSchemaMappings);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "csdm:parameter (" + getQname() + " @ + " + getHierarchyLevel()
				+ ")";
	}
}
