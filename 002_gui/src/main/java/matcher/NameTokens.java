/*
 * Splits an identifier into a set of lower-case word tokens, leaving out stop words and one-letter
 * pieces, so that names can be compared by the words they share. The set is built once in the
 * constructor, and the other methods read it or hand it out.
 */
package matcher;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameTokens {
	HashSet<String> tokens;
	public NameTokens(String name, StopWords stop) {
		tokens = new HashSet<String>();
		// splits camel-case names into lower-case words (with digits)
		Pattern p = Pattern.compile("(\\p{Lower}[\\p{Lower}\\p{Digit}]+)|"+
										 "(\\p{Upper}{1}?[\\p{Lower}\\p{Digit}]+)");
		
		Matcher m = p.matcher(name);
		// The first find() only decides the case: when nothing matches, as with "ID" or "_", the
		// whole name is stored as given, neither lower-cased nor checked against the stop words.
		if (m.find()) {
		    // find() has already used up the first match, so the matcher is rewound to let the
		    // loop see it again.
		    m.reset();
		    while (m.find()) {
		        int start = m.start();
		        int end = m.end();
		        String temp = m.group().toLowerCase();
		        // Example: "priceInEuro" gives "price", "in" and "euro", and "in" is kept only if
		        // the stop list lacks it; if every piece is dropped, the set stays empty.
		        if (!stop.contains(temp) && temp.length() > 1){
		            tokens.add(temp);
		        }
		    }
		} else {
		    tokens.add(name);
		}
	}
	
	public HashSet<String> getTokens() {
		return tokens;
	}
	
	public boolean contains(Object o) {
		return tokens.contains(o);
	}
	
	public boolean isEmpty() {
		return tokens.isEmpty();
	}

	public Iterator<String> iterator(){ 
		return tokens.iterator();
	}
	
	public void printTokens() {
		Iterator<String> siter = tokens.iterator();
		while (siter.hasNext()) {
			System.out.println(siter.next());
		}
	}

	public int size() {
		return tokens.size();
	}	
}
