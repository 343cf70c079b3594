/*
 * Keeps an in-memory Lucene index of texts, each under an id, and answers the document count and
 * term document frequencies over it. addDocument and removeDocument change the index through the
 * one writer and set the changed flag. docFreq and numDocs read through reader(), which reopens a
 * near-real-time reader from the writer only when that flag is set, so reads see every change
 * without reopening on each call. tokenize runs the same standard analyzer the writer indexes
 * with, so its terms are the ones docFreq can find.
 */
package de.dfki.s2m2de.textsim.lucene;

import de.dfki.s2m2de.textsim.Index;
import de.dfki.s2m2de.textsim.IndexException;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * A document index in memory on Lucene: a RAM directory written by an index
 * writer, read through a near-real-time reader that is opened again after
 * changes. Terms are those of Lucene's standard analyzer; removed documents
 * count in no statistics.
 */
public class LuceneMemoryIndex implements Index {

	/**
	 * Stored and not analyzed, so the whole id is a single term that updateDocument and
	 * deleteDocuments match exactly.
	 */
	private static final String ID = "id";

	/**
	 * The field the text is analyzed into; docFreq looks terms up in it, and tokenize hands the
	 * same name to the analyzer.
	 */
	private static final String TEXT = "text";

	/**
	 * Shared by the writer and tokenize, with its behaviour pinned to version 3.6, so indexed
	 * terms and tokenized terms agree.
	 */
	private final Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_36);

	private final IndexWriter writer;

	/**
	 * Null until the first read; reader() closes it and replaces it after each change.
	 */
	private IndexReader reader;

	/**
	 * Starts true so that the first read opens a reader; each change sets it again, and reader()
	 * clears it once a fresh reader is open.
	 */
	private boolean changed = true;

	/**
	 * Creates an empty index.
	 * 
	 * @throws IndexException
	 *             if Lucene can't create it.
	 */
	public LuceneMemoryIndex() throws IndexException {
		try {
			// The RAM directory lives only as long as this object; nothing reaches disk.
			this.writer = new IndexWriter(new RAMDirectory(),
					new IndexWriterConfig(Version.LUCENE_36, this.analyzer));
		} catch (IOException e) {
			throw new IndexException("Unable to create the index.", e);
		}
	}

	public synchronized void addDocument(String id, String text)
			throws IndexException {
		Document document = new Document();
		document.add(new Field(ID, id, Field.Store.YES, Field.Index.NOT_ANALYZED));
		document.add(new Field(TEXT, text, Field.Store.NO, Field.Index.ANALYZED));
		try {
			// Deletes every document whose id term equals id and then adds the new one, so adding
			// an existing id replaces its text instead of counting it twice.
			this.writer.updateDocument(new Term(ID, id), document);
		} catch (IOException e) {
			throw new IndexException("Unable to add document " + id, e);
		}
		// Without this flag the next read would reuse the old reader and miss the change.
		this.changed = true;
	}

	public synchronized void removeDocument(String id) throws IndexException {
		try {
			// An id that was never added matches no document and leaves the index as it was.
			this.writer.deleteDocuments(new Term(ID, id));
		} catch (IOException e) {
			throw new IndexException("Unable to remove document " + id, e);
		}
		this.changed = true;
	}

	public synchronized int docFreq(String term) throws IndexException {
		try {
			// counted over the documents, so that removed documents don't count
			TermDocs documents = reader().termDocs(new Term(TEXT, term));
			// Each remaining document that holds the term adds one, however often the term occurs
			// in it; a term that was never indexed gives 0.
			int frequency = 0;
			while (documents.next()) {
				frequency++;
			}
			documents.close();
			return frequency;
		} catch (IOException e) {
			throw new IndexException("Unable to read the index.", e);
		}
	}

	public synchronized int numDocs() throws IndexException {
		// Lucene's numDocs leaves out deleted documents, so a removed id no longer counts.
		return reader().numDocs();
	}

	/**
	 * Not synchronized, as it touches neither the writer nor the reader; an empty text gives an
	 * empty list.
	 */
	public List<String> tokenize(String text) throws IndexException {
		List<String> terms = new LinkedList<String>();
		try {
			TokenStream tokens = this.analyzer.tokenStream(TEXT, new StringReader(text));
			CharTermAttribute term = tokens.addAttribute(CharTermAttribute.class);
			// The token stream must be reset before the first incrementToken and ended and closed
			// after the last.
			tokens.reset();
			while (tokens.incrementToken()) {
				// The attribute's content changes with each token, so every term is copied out as
				// a new string.
				terms.add(term.toString());
			}
			tokens.end();
			tokens.close();
		} catch (IOException e) {
			throw new IndexException("Unable to read a text.", e);
		}
		return terms;
	}

	private IndexReader reader() throws IndexException {
		if (this.changed) {
			try {
				if (this.reader != null) {
					this.reader.close();
				}
				// The second argument applies pending deletes, so removals made since the last
				// reader are already gone from the counts.
				this.reader = IndexReader.open(this.writer, true);
			} catch (IOException e) {
				throw new IndexException("Unable to open the index.", e);
			}
			this.changed = false;
		}
		return this.reader;
	}
}
