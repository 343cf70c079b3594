/*
 * Stand-in for wordnet.similarity.SimilarityAssessor of a WordNet similarity library
 * that no registry serves (it read a prebuilt index of WordNet). It computes the same
 * measure, the information-content similarity over the WordNet noun hierarchy with the
 * intrinsic information content of Seco, Veale and Hayes (2004), and hands the
 * dictionary on to JWNL 1.4 (net.didion.jwnl) over Debian's wordnet-base, configured by
 * the project's one JWNL properties file, /jwnl_file_properties.xml on the classpath.
 */
package wordnet.similarity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.Pointer;
import net.didion.jwnl.data.PointerType;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.dictionary.Dictionary;

import org.apache.log4j.Logger;

/**
 * Similarity of two words in [0,1]: for the best pair of their noun senses s1, s2,
 * 1 - (ic(s1) + ic(s2) - 2 ic(msca)) / 2, where msca is the common ancestor (hypernym or
 * instance hypernym, the senses included) with the highest information content and
 * ic(c) = 1 - log(hypo(c) + 1) / log(number of noun synsets), hypo(c) counting the
 * synsets below c.
 */
public class SimilarityAssessor {

	/** The JWNL properties file on the classpath. */
	public static final String JWNL_PROPERTIES = "/jwnl_file_properties.xml";

	private static Logger logger = Logger.getLogger(SimilarityAssessor.class);

	/** Index of each noun synset by its offset. */
	private static Map<Long, Integer> indexOf;
	/** Hypernyms and hyponyms of each synset, by index. */
	private static int[][] parents, children;
	/** Number of synsets below each synset, -1 until counted. */
	private static int[] hypo;

	private final Dictionary dictionary;

	/**
	 * Opens WordNet (once per JVM) and reads its noun hierarchy.
	 *
	 * @throws JWNLException if WordNet can't be read.
	 */
	public SimilarityAssessor() throws JWNLException {
		dictionary = dictionary();
		synchronized (SimilarityAssessor.class) {
			if (indexOf == null)
				readNouns(dictionary);
		}
	}

	/**
	 * Initialises JWNL from the classpath properties unless it has been already.
	 *
	 * @return the dictionary.
	 * @throws JWNLException if JWNL can't be initialised.
	 */
	private static synchronized Dictionary dictionary() throws JWNLException {
		if (!JWNL.isInitialized()) {
			InputStream in = SimilarityAssessor.class.getResourceAsStream(JWNL_PROPERTIES);
			if (in == null)
				throw new JWNLException("no " + JWNL_PROPERTIES + " on the classpath");
			try {
				JWNL.initialize(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do with the stream
				}
			}
		}
		return Dictionary.getInstance();
	}

	/**
	 * Reads every noun synset with its hypernyms.
	 */
	private static void readNouns(Dictionary dictionary) throws JWNLException {
		long start = System.currentTimeMillis();
		Map<Long, Integer> index = new HashMap<Long, Integer>();
		List<long[]> up = new ArrayList<long[]>();
		for (Iterator<?> it = dictionary.getSynsetIterator(POS.NOUN); it.hasNext();) {
			Synset synset = (Synset) it.next();
			List<Long> targets = new ArrayList<Long>();
			for (Pointer pointer : synset.getPointers())
				if (pointer.getType() == PointerType.HYPERNYM || pointer.getType() == PointerType.INSTANCE_HYPERNYM)
					targets.add(pointer.getTargetOffset());
			long[] offsets = new long[targets.size()];
			for (int i = 0; i < offsets.length; i++)
				offsets[i] = targets.get(i);
			index.put(synset.getOffset(), up.size());
			up.add(offsets);
		}
		int n = up.size();
		int[][] ups = new int[n][];
		int[] childCount = new int[n];
		for (int i = 0; i < n; i++) {
			long[] offsets = up.get(i);
			ups[i] = new int[offsets.length];
			for (int j = 0; j < offsets.length; j++) {
				ups[i][j] = index.get(offsets[j]);
				childCount[ups[i][j]]++;
			}
		}
		int[][] downs = new int[n][];
		for (int i = 0; i < n; i++)
			downs[i] = new int[childCount[i]];
		for (int i = 0; i < n; i++)
			for (int parent : ups[i])
				downs[parent][--childCount[parent]] = i;
		hypo = new int[n];
		java.util.Arrays.fill(hypo, -1);
		parents = ups;
		children = downs;
		indexOf = index;
		logger.info("read " + n + " noun synsets of WordNet in " + (System.currentTimeMillis() - start) + " ms");
	}

	/**
	 * The similarity of two words as nouns.
	 *
	 * @param word1 the first word.
	 * @param word2 the second word.
	 * @return the similarity of their most similar senses, in [0,1].
	 * @throws WordNotFoundException if WordNet holds either word as no noun.
	 */
	public double getSimilarity(String word1, String word2) throws WordNotFoundException {
		long[] senses1 = senses(word1), senses2 = senses(word2);
		BitSet[] ancestors2 = new BitSet[senses2.length];
		for (int j = 0; j < senses2.length; j++)
			ancestors2[j] = ancestors(indexOf.get(senses2[j]));
		double best = 0.0;
		for (long s1 : senses1) {
			int c1 = indexOf.get(s1);
			BitSet ancestors1 = ancestors(c1);
			for (int j = 0; j < senses2.length; j++) {
				BitSet common = (BitSet) ancestors2[j].clone();
				common.and(ancestors1);
				double msca = 0.0;
				for (int c = common.nextSetBit(0); c >= 0; c = common.nextSetBit(c + 1))
					msca = Math.max(msca, ic(c));
				best = Math.max(best, 1.0 - (ic(c1) + ic(indexOf.get(senses2[j])) - 2 * msca) / 2);
			}
		}
		return best;
	}

	/**
	 * The noun synsets of a word (after JWNL's morphology).
	 */
	private long[] senses(String word) throws WordNotFoundException {
		IndexWord indexWord;
		try {
			indexWord = dictionary.lookupIndexWord(POS.NOUN, word);
		} catch (JWNLException e) {
			throw new IllegalStateException("WordNet lookup of " + word + " failed", e);
		}
		if (indexWord == null)
			throw new WordNotFoundException(word);
		return indexWord.getSynsetOffsets();
	}

	/**
	 * The synset and all synsets above it.
	 */
	private static BitSet ancestors(int c) {
		BitSet seen = new BitSet(parents.length);
		ArrayDeque<Integer> todo = new ArrayDeque<Integer>();
		todo.push(c);
		seen.set(c);
		while (!todo.isEmpty())
			for (int parent : parents[todo.pop()])
				if (!seen.get(parent)) {
					seen.set(parent);
					todo.push(parent);
				}
		return seen;
	}

	/**
	 * The intrinsic information content of a synset.
	 */
	private static double ic(int c) {
		return 1.0 - Math.log(hypo(c) + 1) / Math.log(parents.length);
	}

	/**
	 * The number of distinct synsets below a synset (counted once, then kept).
	 */
	private static synchronized int hypo(int c) {
		if (hypo[c] < 0) {
			BitSet seen = new BitSet(children.length);
			int[] stack = new int[children.length];
			int top = 0, count = 0;
			stack[top++] = c;
			while (top > 0)
				for (int child : children[stack[--top]])
					if (!seen.get(child)) {
						seen.set(child);
						count++;
						stack[top++] = child;
					}
			hypo[c] = count;
		}
		return hypo[c];
	}
}
