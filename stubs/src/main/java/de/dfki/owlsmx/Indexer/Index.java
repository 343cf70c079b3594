/*
 * Stands in for the document index type of an outside indexer library
 * (de.dfki.owlsmx.Indexer.Index), which no registry serves. It holds only the
 * members that de.dfki.sawsdlmx.util.SimpleIndex (the implementation this
 * project uses) and the text similarity measures call; it hands on to nothing.
 */
package de.dfki.owlsmx.Indexer;

import java.util.Map;

/**
 * An index of text documents: the term statistics that weight terms by their
 * document frequency (TF-IDF).
 */
public interface Index {

	/**
	 * Removes every document.
	 */
	public void clear();

	/**
	 * Adds a document, replacing one of the same id.
	 *
	 * @param id the document's id.
	 * @param text the document's text.
	 */
	public void addDocument(String id, String text);

	/**
	 * @return the number of indexed documents.
	 */
	public int getNumberOfDocuments();

	/**
	 * @param term a term.
	 * @return the number of indexed documents that hold the term.
	 */
	public int getDocumentFrequency(String term);

	/**
	 * Splits a text into the index's terms.
	 *
	 * @param text a text.
	 * @return each term of the text with the number of its occurrences.
	 */
	public Map<String, Integer> getTermFrequencies(String text);
}
