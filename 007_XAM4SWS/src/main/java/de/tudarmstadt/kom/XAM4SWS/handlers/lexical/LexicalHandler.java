package de.tudarmstadt.kom.XAM4SWS.handlers.lexical;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWSConfig;
import de.tudarmstadt.kom.XAM4SWS.utils.IOUtilities;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Vector;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.PointerType;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.data.Word;
import net.didion.jwnl.data.relationship.RelationshipFinder;
import net.didion.jwnl.data.relationship.RelationshipList;
import net.didion.jwnl.dictionary.Dictionary;

/**
 * This class implements the lexical matching part using JWNL as a structured dictionary.
 *
 */
public class LexicalHandler {

    private static Logger logger = Logger.getLogger(LexicalHandler.class);

    private PorterStemmer m_ps = new PorterStemmer();

    /** used as an argument of JWNL to search relationships */
    private RelationshipFinder m_relFinder = RelationshipFinder.getInstance();

    /** simple cache that keeps previously computed word distances */
    private HashMap<PairOfWords, Integer> m_wordDistanceCache = new HashMap<PairOfWords, Integer>();

    /** cache for strings split in simple mode */
    private HashMap<String, Vector<String>> m_simpleWordSplitCache = new HashMap<String, Vector<String>>();

    /** cache for already split text */
    private HashMap<String, Vector<String>> m_complexWordSplitCache = new HashMap<String, Vector<String>>();

    /** flag that gets set whenever the complex word split cache is changed*/
    private boolean m_complexWordSplitCacheUpdated = false;

    /** flag that gets set whenever the word distance cache was updated */
    private boolean m_wordDistanceCacheUpdated = false;

    /**
     * Counted only for the complex split and word distance caches and reported by getCacheInfo.
     * The simple split cache has no counters.
     */
    private int m_wordDistCacheHit = 0;
    private int m_wordDistCacheMiss = 0;
    private int m_complWordSplitCacheHit = 0;
    private int m_complWordSplitCacheMiss = 0;

    /** Defines the max. distance of words, upper bound if no relationship can be established */
    public static final int MAX_WORD_DISTANCE = Integer.MAX_VALUE;

    /** read from the config file */
    File m_jwnlPropsFile;
    int m_minWordLength;
    int m_maxRelationshipDepth;

    public LexicalHandler() {
	this(XAM4SWSConfig.HANDLER_JWNL_PROPERTIES_FILE, XAM4SWSConfig.HANDLER_SPLIT_MIN_WORD_LEN,
		XAM4SWSConfig.HANDLER_MAX_RELATIONSHIP_DEPTH);
    }

    public LexicalHandler(File jwnlPropsFile, int minWordLength, int maxRelationshipDepth) {
	m_jwnlPropsFile = jwnlPropsFile;
	m_minWordLength = minWordLength;
	m_maxRelationshipDepth = maxRelationshipDepth;

	// initialize the dictionary
	try {
	    // Every constructed handler initializes JWNL again. A failure is only printed and the
	    // handler is still created.
	    FileInputStream in = new FileInputStream(jwnlPropsFile);
	    try {
		JWNL.initialize(in);
	    } finally {
		in.close();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @SuppressWarnings("unchecked")
    public void loadComplexWordSplitCache(File f) {
	logger.info("Loading complex word split cache: " + f);
	Object o = IOUtilities.loadSerializedObject(f);
	if (o != null) {
	    // Loading replaces the whole cache and clears the updated flag, as the cache now matches
	    // the file. A failed load keeps the current cache.
	    m_complexWordSplitCache = (HashMap<String, Vector<String>>) o;
	    logger.info("Loading complex word split cache completed.");
	    m_complexWordSplitCacheUpdated = false;
	} else
	    logger.warn("Loading complex word split cache failed.");
    }

    public void saveComplexWordSplitCache(File f) {
	logger.info("Saving complex word split cache: " + f);
	if (IOUtilities.saveSerializedObject(m_complexWordSplitCache, f)) {
	    logger.info("Saving complex word split cache completed.");
	    // The flag is cleared only on a successful save, so wasComplexWordSplitCacheUpdated
	    // reports unsaved entries.
	    m_complexWordSplitCacheUpdated = false;
	} else
	    logger.warn("Saving complex word split cache failed.");
    }

    @SuppressWarnings("unchecked")
    public void loadWordDistanceCache(File f) {
	logger.info("Loading word distance cache: " + f);
	Object o = IOUtilities.loadSerializedObject(f);
	if (o != null) {
	    m_wordDistanceCache = (HashMap<PairOfWords, Integer>) o;
	    logger.info("Loading word distance cache completed.");
	    m_wordDistanceCacheUpdated = false;
	} else
	    logger.warn("Loading word distance cache failed.");
    }

    public void saveWordDistanceCache(File f) {
	logger.info("Saving word distance cache: " + f);
	if (IOUtilities.saveSerializedObject(m_wordDistanceCache, f)) {
	    logger.info("Saving word distance cache completed.");
	    m_wordDistanceCacheUpdated = false;
	} else
	    logger.warn("Saving word distance cache failed.");
    }

    /**
     * Retrieves information abound both caches
     *
     * @return a string with current information
     */
    public String getCacheInfo() {
	return "Complex word split: " + m_complexWordSplitCache.size() + " entries; "
		+ m_complWordSplitCacheHit + " hits; " + m_complWordSplitCacheMiss + " misses"
		+ " || Word distance:" + m_wordDistanceCache.size() + " entries; "
		+ m_wordDistCacheHit + " hits; " + m_wordDistCacheMiss + " misses";
    }

    /**
     * Tells whether the word distance cache was updated
     *
     * @return true if the cache was updated
     */
    public boolean wasWordDistanceCacheUpdated() {
	return m_wordDistanceCacheUpdated;
    }

    /**
     * Tells whether the complex word split cache was updated
     *
     * @return true if the cache was updated
     */
    public boolean wasComplexWordSplitCacheUpdated() {
	return m_complexWordSplitCacheUpdated;
    }

    /**
     * @param firstWord
     * @param secondWord
     * @param stemWords
     *            if this is set, stemmed versions of the words are computed
     * @return the distance between two words measures as the hops in the JWordNet structure
     */
    public int computeWordDistance(String firstWord, String secondWord, boolean stemWords) {

	// if either of the words is null, we simply return MAX_VALUE
	if ((firstWord == null) || (secondWord == null))
	    return Integer.MAX_VALUE;

	// compare the lower case version
	firstWord = firstWord.toLowerCase();
	// Both words are lower-cased before the cache lookup, so "City" and "city" share an entry.
	// Equal words give 1 and are not cached.
	secondWord = secondWord.toLowerCase();

	// trivial case: if firstWord and secondWord are equal
	if (firstWord.equals(secondWord))
	    return 1;

	// check the cache
	PairOfWords pow = new PairOfWords(firstWord, secondWord, true);
	// The key does not depend on argument order, so (a, b) and (b, a) share one entry. Results of
	// Integer.MAX_VALUE are cached as well, so failed lookups are not repeated.
	if (m_wordDistanceCache.containsKey(pow)) {
	    m_wordDistCacheHit++;
	    return m_wordDistanceCache.get(pow);
	}

	// go over all possible pointer types
	PointerType[] types = {PointerType.HYPONYM, PointerType.HYPERNYM,
		PointerType.SIMILAR_TO, PointerType.DERIVED};

	int wordDist = Integer.MAX_VALUE;

	// if you encounter a smaller distance it is fixed
	for (PointerType pt : types) {
	    // Both directions of each of the four pointer types are tried. The result is the smallest
	    // of the eight lookups, or Integer.MAX_VALUE if none finds a relationship.
	    wordDist = Math.min(wordDist, computeWordDistance(firstWord, secondWord, stemWords, pt));
	    wordDist = Math.min(wordDist, computeWordDistance(secondWord, firstWord, stemWords, pt));
	}

	// A miss is counted only when a distance is actually computed.
	m_wordDistCacheMiss++;
	m_wordDistanceCacheUpdated = true;
	m_wordDistanceCache.put(pow, wordDist);

	return wordDist;
    }

    /**
     * @param firstWord
     * @param secondWord
     * @param stemWords
     *            is set if the method shall compare the stemmed versions of the words
     * @param relType
     *            the pointer type of the word relation
     *
     * Note: In this variant of the method that has an additional 'relType' parameter, this
     * parameter restricts the lookup scheme to the respective type of relationship.
     *
     * @return the distance between two words measures as the hops in the JWordNet structure
     */
    public int computeWordDistance(String firstWord, String secondWord, boolean stemWords,
	    PointerType relType) {
	if ((firstWord == null) || (secondWord == null))
	    return Integer.MAX_VALUE;

	// if stemWords is set, replace the words by their stemmed versions
	if (stemWords) {
	    // Stemming happens here, per lookup; only the noun senses of the words are searched.
	    firstWord = m_ps.stem(firstWord);
	    secondWord = m_ps.stem(secondWord);
	}
	try {
	    // retrieve their Index Words
	    IndexWord word1 = Dictionary.getInstance().getIndexWord(POS.NOUN, firstWord);
	    IndexWord word2 = Dictionary.getInstance().getIndexWord(POS.NOUN, secondWord);

	    // A word without a noun entry cannot be related.
	    if ((word1 == null) || (word2 == null))
		return Integer.MAX_VALUE;
	    Synset[] set1 = word1.getSenses();
	    Synset[] set2 = word2.getSenses();

	    // the first relationship found determines the distance
	    // The first sense pair with any relationship decides. Within that pair the shallowest
	    // relationship's size is returned, and later sense pairs are not examined.
	    for (Synset s1 : set1)
		for (Synset s2 : set2) {
		    RelationshipList rl = m_relFinder.findRelationships(s1, s2, relType,
			    m_maxRelationshipDepth);

		    // if a relationship was found, take the shallowest one
		    if (rl.getDeepest() != null) {
			return rl.getShallowest().getSize();
		    }
		}
	} catch (Exception e) {
	    // Any exception is treated like no relationship found.
	    e.printStackTrace();
	}
	return Integer.MAX_VALUE;
    }

    /**
     * For a given word this method returns the synonyms of the word.
     *
     * @param word
     *            the word
     *
     * @return Vector of String entries
     */
    public Vector<String> getSynonyms(String word) {
	Vector<String> res = new Vector<String>();
	try {
	    // Collects the lemmas of all noun senses, once each. The result is empty if the word has
	    // no noun entry or the lookup fails. The word is not lower-cased here.
	    IndexWord indexWord = Dictionary.getInstance().getIndexWord(POS.NOUN, word);
	    if (indexWord != null) {
		for (Synset s : indexWord.getSenses())
		    for (Word w : s.getWords())
			if (!res.contains(w.getLemma()))
			    res.add(w.getLemma());
	    } else
		return res;
	} catch (JWNLException e) {
	    e.printStackTrace();
	}
	return res;
    }

    /**
     * For a given string this method returns TRUE if it is in WordNet as a noun.
     */
    public boolean isAWord(String s) {
	try {
	    // The lookup is lower-cased; a dictionary error counts as not a word.
	    if (Dictionary.getInstance().getIndexWord(POS.NOUN, s.toLowerCase()) != null)
		return true;
	    return false;
	} catch (JWNLException e) {
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * This functions splits a string into several words. It assumes to receive a string such as
     * DVDProgram or DVD_Program. So it marks the of the letters P (denoting words) and tries to
     * find words that match some relation. This is especially useful on syntactic matching and
     * attributes names like TelephoneProg.
     *
     * @param s
     *            the string to split
     * @param simpleMode
     *            if true, the string is only split into tokens of at least the minimal word
     *            length; otherwise the tokens are checked against the dictionary and split further
     * @return the Vector<String> of the words
     */
    public Vector<String> splitIntoWords(String s, boolean simpleMode) {

	// if the simpleMode is set then just go for it
	if (simpleMode) {
	    // The simple cache keeps no counters and no updated flag, and it is never saved or loaded.
	    if (m_simpleWordSplitCache.containsKey(s))
		return m_simpleWordSplitCache.get(s);
	}
	// Consider the complex stuff otherwise, if it was considered before,
	// use it again
	else if (m_complexWordSplitCache.containsKey(s)) {
	    m_complWordSplitCacheHit++;
	    return m_complexWordSplitCache.get(s);
	}
	// well, otherwise do the stuff
	Vector<String> res = new Vector<String>();

	// first thereby separate all words that occur with an upper case
	// initial
	if (s != null) {
	    // A dash goes before each capital followed by a lower-case letter. "DVDProgram" becomes
	    // "DVD-Program" and splits into "DVD" and "Program". "DVD_Program" gives "DVD", "" and
	    // "Program", and empty tokens are skipped below. A null string yields an empty result that
	    // is not cached.
	    String sepS = s.replaceAll("([A-Z][a-z])", "-$1");

	    // now for these words assign the list according to the above case
	    String[] tokens = sepS.split("[_-]");

	    // something ridiculously simple
	    if (simpleMode) {
		for (String currToken : tokens) {
		    // E.g. with a minimum length of 3, "Of" is dropped.
		    if (!currToken.isEmpty() && (currToken.length() >= m_minWordLength))
			res.add(currToken);
		}
		m_simpleWordSplitCache.put(s, res);
		// otherwise look the tokens up in the dictionary
	    } else {
		// A token is kept if it is a noun, else its stem if that is one. Otherwise both splitting
		// directions append what they find.
		for (String currToken : tokens) {
		    if (!currToken.isEmpty()) {
			if (isAWord(currToken))
			    res.add(currToken);
			else if (isAWord(m_ps.stem(currToken)))
			    res.add(m_ps.stem(currToken));
			else {
			    splitStringBackward(currToken, res);
			    splitStringForward(currToken, res);
			}
		    }
		}
		m_complWordSplitCacheMiss++;
		m_complexWordSplitCacheUpdated = true;
		// Keyed by the raw string, so case variants are separate entries. The cached vector itself
		// is returned to callers, here and on later hits.
		m_complexWordSplitCache.put(s, res);
	    }
	}
	return res;
    }

    /**
     * this method is operated from splitIntoWords and handles the case that the longest word
     * appears first in the string
     *
     * @param s
     *            the string to be treated this way
     * @param res
     *            the list where we store the result
     */
    public void splitStringBackward(String s, Vector<String> res) {
	// assuming the string s is like DVDProgram we try to match to the back
	int pos = s.length();
	// Tries prefixes from longest to shortest; a matching prefix is cut off and the search
	// restarts on the rest. It ends when the rest or the tried prefix is shorter than
	// m_minWordLength, and unmatched parts are dropped.
	while ((s.length() >= m_minWordLength) && (pos >= m_minWordLength)) {
	    String substr = s.substring(0, pos);
	    if (isAWord(substr)) {
		s = s.substring(pos);
		pos = s.length();

		if (!res.contains(substr))
		    res.add(substr);
	    } else
		pos--;
	}
    }

    /**
     * this method is operated from splitIntoWords and handles the case that the longest word
     * appears last in the string.
     *
     * @param s
     *            the string to be treated this way
     * @param res
     *            the vector where we store the result
     */
    public void splitStringForward(String s, Vector<String> res) {
	// assuming the string s is like DVDProgram we try to match from the front
	int pos = 0;
	// Mirror of splitStringBackward: tries suffixes from longest to shortest, cuts a matching one
	// off and restarts on the remaining prefix.
	while ((s.length() >= m_minWordLength) && (pos <= (s.length() - m_minWordLength))) {
	    String substr = s.substring(pos, s.length());
	    if (isAWord(substr)) {
		s = s.substring(0, pos);
		pos = 0;

		if (!res.contains(substr))
		    res.add(substr);
	    } else
		pos++;
	}
    }

    /**
     * Demo run. It saves the complex split cache to a fixed file and loads it into a second
     * handler.
     */
    public static void main(String[] args) {
	XAM4SWSConfig.updateConfiguration();
	LexicalHandler lh = new LexicalHandler();
	LexicalHandler lhb = new LexicalHandler();
	Logger logger = Logger.getLogger(LexicalHandler.class);

	System.out.println(lh.computeWordDistance("region", "city", false));
	System.out.println(lh.computeWordDistance(null, null, false));

	logger.info("first run");
	logger.info(lh.getCacheInfo());
	for (int i = 0; i < 100; i++) {
	    lh.splitIntoWords("DVDTest_Request", false);
	    lh.splitIntoWords("SomeDifferentItem", false);
	}
	logger.info(lh.getCacheInfo());
	lh.saveComplexWordSplitCache(new File("target/test.txt"));

	lhb.loadComplexWordSplitCache(new File("target/test.txt"));

    }
}
