package de.tudarmstadt.kom.XAM4SWS.handlers.lexical;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * This class manages the stop word vector
 */
public class StopWordManager {

    private Vector<String> m_stopWords = new Vector<String>();

    /**
     * Constructor
     *
     * @param stopWordFile
     *            the file that is used to load the stop words from
     */
    public StopWordManager(File stopWordFile) {
	// A missing file gives an empty list, so no word is a stop word.
	m_stopWords = readStopWordFile(stopWordFile);
    }

    /**
     * Reads a stop word file and returns the read stopword as a string array
     *
     * @param f
     *            the file that shall be read
     *
     * @return the vector of stop words read from the file
     */
    private Vector<String> readStopWordFile(File f) {
	Vector<String> res = new Vector<String>();
	try {
	    // check if the file is there at all
	    if (f.exists()) {
		FileReader reader = new FileReader(f);
		BufferedReader buffreader = new BufferedReader(reader);

		// read all lines
		String line;
		// One stop word per line, lower-cased but not trimmed, so surrounding spaces become part
		// of the entry.
		while ((line = buffreader.readLine()) != null)
		    // add the line to the stop word vector
		    res.add(line.toLowerCase());

		// finally close
		buffreader.close();
	    } else
		return res;
	} catch (IOException e) {
	    // On a read error the words read so far are kept.
	    e.printStackTrace();
	}
	return res;
    }

    /**
     * This method checks whether word is a stop word
     *
     * @param word
     *            the string, the word
     *
     * @return true if the word is in the stop word vector; false otherwise
     */
    public boolean isStopWord(String word) {
	// Both sides are lower-case, so the check ignores case; it is a linear search over the list.
	return m_stopWords.contains(word.toLowerCase());
    }

    /**
     * This function removes all stop words from the Vector tokens
     *
     * @param v
     *            Vector<String> containing the tokens
     * @return Vector<String> containing the tokens without the stop words
     */
    public Vector<String> removeStopWords(Vector<String> v) {
	// Builds a new vector in the original order; the input is left unchanged.
	Vector<String> res = new Vector<String>();
	for (String word : v) {
	    if (isStopWord(word))
		continue;
	    res.add(word);
	}
	return res;
    }
}
