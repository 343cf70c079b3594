/*
 * Keeps the path of the latest service URL and turns XQuery result nodes of the form "<service
 * URL> <similarity>" into pairs of service file name and similarity.
 */
package BeldeNor;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Pair;
import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;

import de.dfki.sme2.IMatchmakerPlugin;

import java.io.FilenameFilter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.sf.saxon.om.NodeInfo;

import org.apache.log4j.Logger;

public class S3iXqueryMatchmaker implements IMatchmakerPlugin{

	protected String serviceSet = null;

	protected IStrategy strategy = null;
	
	protected FilenameFilter filter;

	protected String queryStringQueryURL;

	protected String corpusFile;
	
	private static Logger logger = Logger.getLogger(S3iXqueryMatchmaker.class);

	public void input(URL serviceURL) {
		// Every call overwrites serviceSet with the full path, including the file name.
		serviceSet=serviceURL.getPath();
	}

	public Hashtable<URL, Vector<URL>> query(URL queryURL) {
				
		return null;
	}
	
	
	public Vector<Pair> tranferForm(List results){
		Vector<Pair> vector = new Vector<Pair>();
		
		String q = null;
		String s = null;
		String sim = null;
		
		Iterator it = results.iterator();
		
		while (it.hasNext()) {
			NodeInfo ni = null;

			Object obj = it.next();
			if (obj instanceof NodeInfo) {
				ni = (NodeInfo) obj;
				
				// a space separates the service URL and the similarity
				String ns = ni.getStringValue();
				// The last space splits URL from score, so a URL that contains spaces still
				// parses; a node with no space throws StringIndexOutOfBoundsException.
				int separator = ns.lastIndexOf(" ");
				
				s = ns.substring(0, separator);
				s = s.replace("%20", " ");
				sim = ns.substring(separator+1);
				
				// E.g. "file:/x/my%20svc.wsdl 0.75" gives the name "my svc.wsdl" and the
				// similarity 0.75.
				s = s.substring(s.lastIndexOf("/")+1);
				
				// A value after the last space that is not a number throws NumberFormatException.
				Pair pair = new Pair(s, new Double(sim));
				vector.add(pair);
			}
		}

		return vector;
	
	}
	
}
