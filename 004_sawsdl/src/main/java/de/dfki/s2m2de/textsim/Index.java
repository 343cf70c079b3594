package de.dfki.s2m2de.textsim;

import java.util.List;

/**
 * An index of text documents, each under an id, that gives the statistics a
 * text similarity measure weighs terms with.
 */
public interface Index {

	/**
	 * Adds a document, or replaces the one with the same id.
	 * 
	 * @param id
	 *            the document's id.
	 * @param text
	 *            its text.
	 * @throws IndexException
	 *             if the index can't be changed.
	 */
	public void addDocument(String id, String text) throws IndexException;

	/**
	 * Removes a document.
	 * 
	 * @param id
	 *            the document's id.
	 * @throws IndexException
	 *             if the index can't be changed.
	 */
	public void removeDocument(String id) throws IndexException;

	/**
	 * @param term
	 *            a term (as {@link #tokenize(String)} gives it).
	 * @return the number of documents that hold the term.
	 * @throws IndexException
	 *             if the index can't be read.
	 */
	public int docFreq(String term) throws IndexException;

	/**
	 * @return the number of documents.
	 * @throws IndexException
	 *             if the index can't be read.
	 */
	public int numDocs() throws IndexException;

	/**
	 * @param text
	 *            a text.
	 * @return its terms, as the index takes them from a document, in order.
	 * @throws IndexException
	 *             if the text can't be read.
	 */
	public List<String> tokenize(String text) throws IndexException;
}
