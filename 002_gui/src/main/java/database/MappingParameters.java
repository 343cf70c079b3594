/*
 * Holds integer weights for name, structure and WordNet matching plus a strict-sequence flag. The
 * no-argument constructor sets name 50, structure 50, WordNet 0 and strict off.
 */
package database;

import java.io.Serializable;

public class MappingParameters implements Serializable {

	private int name;
	private int structure;
	private int wordnet;
	private boolean strict;
	
	public MappingParameters() {
		this(50, 50, 0, false);
	}
	
	/**
	 * The argument order n, s, w, st maps to name, structure, wordnet and strict.
	 */
	public MappingParameters(int n, int s, int w, boolean st) {
		name = n;
		structure = s; 
		wordnet = w;
		strict = st;
	}
	
	
	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public boolean isStrict() {
		return strict;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public int getStructure() {
		return structure;
	}

	public void setStructure(int structure) {
		this.structure = structure;
	}

	public int getWordnet() {
		return wordnet;
	}

	public void setWordnet(int wordnet) {
		this.wordnet = wordnet;
	}
}
