package matcher;

import net.didion.jwnl.JWNLException;

import org.apache.log4j.Logger;

import parser.SimpleTypeLookupTable;
import tools.builders.TreeBuilder;
import tools.paintabletree.PaintableTreeNode;
import types.Service;
import types.WsdlFile;
import wordnet.DictInstance;

/**
 * Matches one service of a parsed requirements file against one service of a parsed candidate
 * file, as WsdlFileMatcher matches whole files: both services are built into the trees the window
 * shows and paired level by level (structure and names). The score goes to the matcher log.
 */
public class WsdlServiceMatcher {

	private static Logger logger = Logger.getLogger(WsdlServiceMatcher.class);

	/**
	 * Matches the two services.
	 *
	 * @param requirements the requirements service
	 * @param requirementsFile the parsed file that holds it
	 * @param candidate the candidate service
	 * @param candidateFile the parsed file that holds it
	 * @param lookup the simple types (the trees resolve the types of their own files)
	 * @param level the level the callers pass (0); the services are matched from the service level down
	 * @param dict WordNet, or null
	 */
	public WsdlServiceMatcher(Service requirements, WsdlFile requirementsFile, Service candidate, WsdlFile candidateFile,
			SimpleTypeLookupTable lookup, int level, DictInstance dict) {
		TreeBuilder builder = new TreeBuilder();
		PaintableTreeNode req = new PaintableTreeNode("", "Document", null);
		builder.buildService(requirements, req, requirementsFile);
		PaintableTreeNode cand = new PaintableTreeNode("", "Document", null);
		builder.buildService(candidate, cand, candidateFile);
		try {
			int score = new WsdlFileMatcher(null, null, dict).matchNodes(req.getChildren().get(0), cand.getChildren().get(0)).getScore();
			WsdlFileMatcher.logMessage("Matched service " + requirements.getName() + " against " + candidate.getName() + ": " + score);
		} catch (JWNLException e) {
			logger.error("Unable to match service " + requirements.getName() + " against " + candidate.getName(), e);
		}
	}
}
