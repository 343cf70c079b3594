package mapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import types.NodeIdentifier;

/**
 * The result of matching two WSDL trees, as a tree that mirrors them level by level (file,
 * service, port, binding, port type, operation, message, parameter, element...).
 * <p>
 * A pair mapping joins a requirements node and a candidate node and holds a ranked list of
 * alternatives (best first): each alternative is a Mapping whose mappingIterator yields the child
 * pairs of one assignment of the requirements node's children to the candidate node's children.
 * get(i), getSize() and isEmpty() work on the alternatives. The score of a pair is the score of the
 * two nodes plus the score of its best alternative; the score of an alternative is the sum of its
 * child pairs.
 */
public class Mapping implements Serializable {

	private String requirementsName;
	private String candidateName;
	private NodeIdentifier requirementsIdentifier;
	private NodeIdentifier candidateIdentifier;
	private int requirementmaxoccur = 1;
	private int candidatemaxoccur = 1;
	private int score;
	private boolean anymatch;
	private Mapping elementMapping;
	private ArrayList<Mapping> alternatives = new ArrayList<Mapping>();
	private ArrayList<Mapping> children = new ArrayList<Mapping>();

	/**
	 * Creates an alternative (or an empty file mapping) with no pair of its own.
	 */
	public Mapping() {
	}

	/**
	 * Creates the pair of a requirements node and a candidate node.
	 *
	 * @param requirementsName the name of the requirements node
	 * @param requirementsId its identifier (null if it has none)
	 * @param candidateName the name of the candidate node
	 * @param candidateId its identifier (null if it has none)
	 */
	public Mapping(String requirementsName, NodeIdentifier requirementsId, String candidateName, NodeIdentifier candidateId) {
		this.requirementsName = requirementsName;
		this.requirementsIdentifier = requirementsId;
		this.candidateName = candidateName;
		this.candidateIdentifier = candidateId;
	}

	/**
	 * @return the alternative at that rank (0 = best)
	 */
	public Mapping get(int index) {
		return alternatives.get(index);
	}

	/**
	 * @return the number of alternatives
	 */
	public int getSize() {
		return alternatives.size();
	}

	/**
	 * @return true if the pair has no alternative, i.e. no children were paired
	 */
	public boolean isEmpty() {
		return alternatives.isEmpty();
	}

	/**
	 * Adds an alternative; callers add them best first.
	 */
	public void addAlternative(Mapping alternative) {
		alternatives.add(alternative);
	}

	/**
	 * @return the child pairs of this alternative
	 */
	public Iterator<Mapping> mappingIterator() {
		return children.iterator();
	}

	/**
	 * Adds a child pair to this alternative.
	 */
	public void addChild(Mapping pair) {
		children.add(pair);
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @return true if one side of the pair accepts any content (xsd:any, xsd:anyType)
	 */
	public boolean isAnymatch() {
		return anymatch;
	}

	public void setAnymatch(boolean anymatch) {
		this.anymatch = anymatch;
	}

	public NodeIdentifier getRequirementsIdentifier() {
		return requirementsIdentifier;
	}

	public NodeIdentifier getCandidateIdentifier() {
		return candidateIdentifier;
	}

	public String getRequirementsName() {
		return requirementsName;
	}

	public String getCandidateName() {
		return candidateName;
	}

	public int getRequirementmaxoccur() {
		return requirementmaxoccur;
	}

	public void setRequirementmaxoccur(int requirementmaxoccur) {
		this.requirementmaxoccur = requirementmaxoccur;
	}

	public int getCandidatemaxoccur() {
		return candidatemaxoccur;
	}

	public void setCandidatemaxoccur(int candidatemaxoccur) {
		this.candidatemaxoccur = candidatemaxoccur;
	}

	/**
	 * @return where a simple node meets a complex one: the pair of the simple node and the element
	 *         inside the complex node that matches it best; otherwise null
	 */
	public Mapping getElementMapping() {
		return elementMapping;
	}

	public void setElementMapping(Mapping elementMapping) {
		this.elementMapping = elementMapping;
	}

	/**
	 * Searches the best alternatives below this mapping, depth first, for the pair whose
	 * requirements node has that name.
	 *
	 * @return the pair, or null
	 */
	public Mapping getMappingForRequirement(String name) {
		return find(name, true);
	}

	/**
	 * Searches the best alternatives below this mapping, depth first, for the pair whose candidate
	 * node has that name.
	 *
	 * @return the pair, or null
	 */
	public Mapping getMappingForCandidate(String name) {
		return find(name, false);
	}

	private Mapping find(String name, boolean requirements) {
		Iterator<Mapping> it = alternatives.isEmpty() ? children.iterator() : alternatives.get(0).mappingIterator();
		while (it.hasNext()) {
			Mapping child = it.next();
			if (name.equals(requirements ? child.requirementsName : child.candidateName)) {
				return child;
			}
			Mapping found = child.find(name, requirements);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Prints the pairs of the best alternatives, one a line, indented by depth.
	 *
	 * @param indent the indentation of this mapping
	 */
	public void printMapping(int indent) {
		StringBuilder pad = new StringBuilder();
		for (int i = 0; i < indent; i++) {
			pad.append("  ");
		}
		System.out.println(pad + requirementsName + " <-> " + candidateName + " : " + score
				+ (alternatives.size() > 1 ? " (" + alternatives.size() + " alternatives)" : ""));
		if (!alternatives.isEmpty()) {
			Iterator<Mapping> it = alternatives.get(0).mappingIterator();
			while (it.hasNext()) {
				it.next().printMapping(indent + 1);
			}
		}
	}
}
