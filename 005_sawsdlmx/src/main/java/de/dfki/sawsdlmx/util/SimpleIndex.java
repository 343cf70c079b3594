package de.dfki.sawsdlmx.util;

import de.dfki.owlsmx.Indexer.Index;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An index in memory over the terms of unfolded concept expressions. Terms are
 * the parts between brackets, parentheses, commas and white space, so a
 * concept name (URI) or a constructor (and, some, ...) is one term.
 */
public class SimpleIndex implements Index
{

	/** The index shared by the callers of {@link #instanceOf()}. */
	private static SimpleIndex instance = null;

	/** The term frequencies of each document, by its id. */
	private Hashtable<String, Map<String, Integer>> documents = new Hashtable<String, Map<String, Integer>>();

	/** For each term, the number of documents that hold it. */
	private Hashtable<String, Integer> documentFrequencies = new Hashtable<String, Integer>();

	/**
	 * Creates an empty index.
	 */
	public SimpleIndex()
	{
	}

	/**
	 * @return the index shared by all callers of this method.
	 */
	public static synchronized SimpleIndex instanceOf()
	{
		if (instance == null)
			instance = new SimpleIndex();
		return instance;
	}

	/* (non-Javadoc)
	 * @see de.dfki.owlsmx.Indexer.Index#clear()
	 */
	public synchronized void clear()
	{
		this.documents.clear();
		this.documentFrequencies.clear();
	}

	/* (non-Javadoc)
	 * @see de.dfki.owlsmx.Indexer.Index#addDocument(java.lang.String, java.lang.String)
	 */
	public synchronized void addDocument(String id, String text)
	{
		Map<String, Integer> old = this.documents.remove(id);
		if (old != null)
			for (String term : old.keySet())
				this.documentFrequencies.put(term, this.documentFrequencies.get(term) - 1);
		Map<String, Integer> frequencies = getTermFrequencies(text);
		for (String term : frequencies.keySet())
			this.documentFrequencies.put(term, getDocumentFrequency(term) + 1);
		this.documents.put(id, frequencies);
	}

	/* (non-Javadoc)
	 * @see de.dfki.owlsmx.Indexer.Index#getNumberOfDocuments()
	 */
	public synchronized int getNumberOfDocuments()
	{
		return this.documents.size();
	}

	/* (non-Javadoc)
	 * @see de.dfki.owlsmx.Indexer.Index#getDocumentFrequency(java.lang.String)
	 */
	public synchronized int getDocumentFrequency(String term)
	{
		Integer frequency = this.documentFrequencies.get(term);
		return frequency == null ? 0 : frequency.intValue();
	}

	/* (non-Javadoc)
	 * @see de.dfki.owlsmx.Indexer.Index#getTermFrequencies(java.lang.String)
	 */
	public Map<String, Integer> getTermFrequencies(String text)
	{
		Map<String, Integer> frequencies = new LinkedHashMap<String, Integer>();
		for (String term : text.split("[\\[\\]\\(\\),\\s]+"))
		{
			if (term.length() == 0)
				continue;
			Integer frequency = frequencies.get(term);
			frequencies.put(term, frequency == null ? 1 : frequency.intValue() + 1);
		}
		return frequencies;
	}
}
