package wordnet;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.dictionary.Dictionary;

/**
 * The WordNet dictionary (JWNL over Debian's wordnet-base), set up from the project's JWNL
 * properties on the class path the first time one is made in a JVM.
 */
public class DictInstance {

	/** Class path of the JWNL properties. */
	public static final String PROPERTIES = "/jwnl_file_properties.xml";

	private Dictionary dictionary;

	/**
	 * @throws JWNLException if WordNet cannot be opened
	 */
	public DictInstance() throws JWNLException {
		synchronized (JWNL.class) {
			if (!JWNL.isInitialized()) {
				InputStream in = DictInstance.class.getResourceAsStream(PROPERTIES);
				if (in == null) {
					throw new JWNLException("JWNL properties not found on the class path: " + PROPERTIES);
				}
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
		}
		dictionary = Dictionary.getInstance();
	}

	/**
	 * @return true if the two words are equal or share a sense in WordNet
	 */
	public boolean isSynonym(String word, String other) throws JWNLException {
		if (word.equals(other)) {
			return true;
		}
		for (Iterator<?> it = POS.getAllPOS().iterator(); it.hasNext();) {
			POS pos = (POS) it.next();
			IndexWord a = dictionary.lookupIndexWord(pos, word);
			IndexWord b = dictionary.lookupIndexWord(pos, other);
			if (a != null && b != null) {
				HashSet<Long> senses = new HashSet<Long>();
				for (Synset s : a.getSenses()) {
					senses.add(s.getOffset());
				}
				for (Synset s : b.getSenses()) {
					if (senses.contains(s.getOffset())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
