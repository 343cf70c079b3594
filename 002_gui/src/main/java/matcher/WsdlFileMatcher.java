package matcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import mapping.Mapping;
import net.didion.jwnl.JWNLException;

import org.apache.log4j.Logger;

import tools.builders.TreeBuilder;
import tools.paintabletree.PaintableTreeNode;
import types.NodeIdentifier;
import wordnet.DictInstance;

/**
 * Matches a requirements WSDL file against a candidate WSDL file. Both files are read into the
 * trees the window shows (TreeBuilder), so the node identifiers of the result find the nodes of
 * any tree built from the same files.
 * <p>
 * Nodes are paired level by level, only with nodes of the same kind (and input with input,
 * output with output). The score of two nodes is the weighted sum of a structure score (10 for the
 * same kind, 10 more for the same simple type or both complex, 5 for related simple types), a name
 * score (10 per shared word of the names, stop words left out) and a WordNet score (10 per
 * requirements word with an equal or synonymous candidate word). A pair scores its own score plus
 * the best assignment of the children; the children are assigned one to one, greedily by score,
 * or in document order when strict sequence is set. Up to three assignments are kept per pair,
 * best first. Matching a file against itself gives the highest score any candidate can reach.
 */
public class WsdlFileMatcher {

	private static Logger logger = Logger.getLogger(WsdlFileMatcher.class);

	private static final int MAX_ALTERNATIVES = 3;
	private static final String[][] TYPE_FAMILIES = {
		{"int", "integer", "long", "short", "byte", "decimal", "float", "double", "nonNegativeInteger",
			"positiveInteger", "nonPositiveInteger", "negativeInteger", "unsignedLong", "unsignedInt",
			"unsignedShort", "unsignedByte"},
		{"string", "normalizedString", "token", "anyURI", "Name", "NCName", "QName", "language", "ID", "NMTOKEN"},
		{"date", "dateTime", "time", "gYear", "gYearMonth", "gMonth", "gMonthDay", "gDay", "duration"}
	};

	private String requirementsFile;
	private String candidateFile;
	private DictInstance dict;
	private Mapping filemapping = new Mapping();
	private boolean debug;
	private int structureWeight = 50;
	private int nameWeight = 50;
	private int wordnetWeight = 0;
	private boolean strictSequence;
	private boolean useStructure = true;
	private boolean useName = true;
	private boolean useWordnet;
	private StopWords stopWords = new StopWords();

	/**
	 * @param requirementsFile path of the requirements WSDL
	 * @param candidateFile path of the candidate WSDL
	 * @param dict WordNet, or null (opened when WordNet scores are asked for)
	 */
	public WsdlFileMatcher(String requirementsFile, String candidateFile, DictInstance dict) {
		this.requirementsFile = requirementsFile;
		this.candidateFile = candidateFile;
		this.dict = dict;
	}

	/**
	 * Reads both files and matches them.
	 *
	 * @throws JWNLException if WordNet scores are asked for and WordNet fails
	 */
	public void match() throws JWNLException {
		if (useWordnet && dict == null) {
			dict = new DictInstance();
		}
		TreeBuilder builder = new TreeBuilder();
		PaintableTreeNode req = builder.buildWsdlTree(new File(requirementsFile).toURI());
		PaintableTreeNode cand = builder.buildWsdlTree(new File(candidateFile).toURI());
		filemapping = matchNodes(req, cand);
		logMessage("Matched " + requirementsFile + " against " + candidateFile + ": " + filemapping.getScore());
	}

	/**
	 * @return the mapping of the two files (empty before match)
	 */
	public Mapping getFilemapping() {
		return filemapping;
	}

	/**
	 * Writes a line to the matcher log (log4j, level debug).
	 */
	public static void logMessage(String message) {
		logger.debug(message);
	}

	/**
	 * @param debug true to log the score of every pair
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setStructureWeight(int weight) {
		structureWeight = weight;
	}

	public void setNameWeight(int weight) {
		nameWeight = weight;
	}

	public void setWordnetWeight(int weight) {
		wordnetWeight = weight;
	}

	/**
	 * @param strict true to pair children only in document order
	 */
	public void setStrictSequence(boolean strict) {
		strictSequence = strict;
	}

	/** Uses structure, names and WordNet. */
	public void setAll() {
		setMode(true, true, true);
	}

	/** Uses structure and names. */
	public void setStructuralName() {
		setMode(true, true, false);
	}

	/** Uses structure and WordNet. */
	public void setStructuralWordnet() {
		setMode(true, false, true);
	}

	/** Uses names and WordNet. */
	public void setNameWordnet() {
		setMode(false, true, true);
	}

	/** Uses names only. */
	public void setName() {
		setMode(false, true, false);
	}

	/** Uses WordNet only. */
	public void setWordnet() {
		setMode(false, false, true);
	}

	/** Uses structure only. */
	public void setStructural() {
		setMode(true, false, false);
	}

	private void setMode(boolean structure, boolean name, boolean wordnet) {
		useStructure = structure;
		useName = name;
		useWordnet = wordnet;
	}

	/* the pair of two nodes of the same kind, with the best assignments of their children (WsdlServiceMatcher pairs two services with it) */
	Mapping matchNodes(PaintableTreeNode req, PaintableTreeNode cand) throws JWNLException {
		Mapping pair = new Mapping(req.getNodeName(), identifier(req), cand.getNodeName(), identifier(cand));
		pair.setRequirementmaxoccur(maxOccur(req));
		pair.setCandidatemaxoccur(maxOccur(cand));
		pair.setAnymatch("anyType".equals(req.getParameter("SimpleType")) || "anyType".equals(cand.getParameter("SimpleType")));
		int score = nodeScore(req, cand);
		ArrayList<PaintableTreeNode> reqChildren = content(req);
		ArrayList<PaintableTreeNode> candChildren = content(cand);
		if (!reqChildren.isEmpty() && !candChildren.isEmpty()) {
			Mapping[][] pairs = new Mapping[reqChildren.size()][candChildren.size()];
			for (int i = 0; i < pairs.length; i++) {
				for (int j = 0; j < pairs[i].length; j++) {
					if (sameKind(reqChildren.get(i), candChildren.get(j))) {
						pairs[i][j] = matchNodes(reqChildren.get(i), candChildren.get(j));
					}
				}
			}
			addAlternatives(pair, pairs);
			if (!pair.isEmpty()) {
				score += pair.get(0).getScore();
			}
		} else if (isElementLevel(req) && reqChildren.isEmpty() != candChildren.isEmpty()) {
			// a simple node meets a complex one: pair it with the best element inside
			Mapping best = null;
			ArrayList<PaintableTreeNode> inner = reqChildren.isEmpty() ? candChildren : reqChildren;
			for (PaintableTreeNode node : inner) {
				Mapping m = reqChildren.isEmpty() ? matchNodes(req, node) : matchNodes(node, cand);
				if (best == null || m.getScore() > best.getScore()) {
					best = m;
				}
			}
			pair.setElementMapping(best);
			score = Math.max(score, best.getScore());
		}
		pair.setScore(score);
		if (debug) {
			logMessage(req + " <-> " + cand + " : " + score);
		}
		return pair;
	}

	/* keeps the best assignment and the best ones that leave out one of its pairs */
	private void addAlternatives(Mapping pair, Mapping[][] pairs) {
		ArrayList<int[]> found = new ArrayList<int[]>();
		int[] best = assign(pairs, -1, -1);
		found.add(best);
		for (int i = 0; i < best.length; i++) {
			if (best[i] >= 0) {
				int[] other = assign(pairs, i, best[i]);
				boolean known = false;
				for (int[] f : found) {
					known |= Arrays.equals(f, other);
				}
				if (!known) {
					found.add(other);
				}
			}
		}
		ArrayList<Mapping> alternatives = new ArrayList<Mapping>();
		for (int[] assignment : found) {
			Mapping alternative = new Mapping();
			int sum = 0;
			for (int i = 0; i < assignment.length; i++) {
				if (assignment[i] >= 0) {
					alternative.addChild(pairs[i][assignment[i]]);
					sum += pairs[i][assignment[i]].getScore();
				}
			}
			alternative.setScore(sum);
			if (sum > 0) {
				alternatives.add(alternative);
			}
		}
		Collections.sort(alternatives, new Comparator<Mapping>() {
			public int compare(Mapping a, Mapping b) {
				return b.getScore() - a.getScore();
			}
		});
		for (int i = 0; i < alternatives.size() && i < MAX_ALTERNATIVES; i++) {
			pair.addAlternative(alternatives.get(i));
		}
	}

	/*
	 * Assigns each requirements child at most one candidate child (index or -1), leaving out the
	 * pair (skipI, skipJ).
	 */
	private int[] assign(Mapping[][] pairs, int skipI, int skipJ) {
		int rows = pairs.length;
		int cols = pairs[0].length;
		int[] result = new int[rows];
		Arrays.fill(result, -1);
		if (strictSequence) {
			// best pairing that keeps the document order on both sides
			int[][] best = new int[rows + 1][cols + 1];
			for (int i = 1; i <= rows; i++) {
				for (int j = 1; j <= cols; j++) {
					best[i][j] = Math.max(best[i - 1][j], best[i][j - 1]);
					int s = usable(pairs, i - 1, j - 1, skipI, skipJ);
					if (s > 0) {
						best[i][j] = Math.max(best[i][j], best[i - 1][j - 1] + s);
					}
				}
			}
			for (int i = rows, j = cols; i > 0 && j > 0;) {
				int s = usable(pairs, i - 1, j - 1, skipI, skipJ);
				if (s > 0 && best[i][j] == best[i - 1][j - 1] + s) {
					result[--i] = --j;
				} else if (best[i][j] == best[i - 1][j]) {
					i--;
				} else {
					j--;
				}
			}
			return result;
		}
		// greedy: highest score first; on equal scores equal names first, then document order
		ArrayList<int[]> order = new ArrayList<int[]>();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (usable(pairs, i, j, skipI, skipJ) > 0) {
					order.add(new int[] {i, j});
				}
			}
		}
		final Mapping[][] p = pairs;
		Collections.sort(order, new Comparator<int[]>() {
			public int compare(int[] a, int[] b) {
				Mapping ma = p[a[0]][a[1]];
				Mapping mb = p[b[0]][b[1]];
				if (ma.getScore() != mb.getScore()) {
					return mb.getScore() - ma.getScore();
				}
				boolean ea = ma.getRequirementsName().equals(ma.getCandidateName());
				boolean eb = mb.getRequirementsName().equals(mb.getCandidateName());
				return ea == eb ? 0 : (ea ? -1 : 1);
			}
		});
		boolean[] taken = new boolean[cols];
		for (int[] ij : order) {
			if (result[ij[0]] < 0 && !taken[ij[1]]) {
				result[ij[0]] = ij[1];
				taken[ij[1]] = true;
			}
		}
		return result;
	}

	private static int usable(Mapping[][] pairs, int i, int j, int skipI, int skipJ) {
		if (pairs[i][j] == null || (i == skipI && j == skipJ)) {
			return 0;
		}
		return pairs[i][j].getScore();
	}

	/* the weighted score of the two nodes themselves */
	private int nodeScore(PaintableTreeNode req, PaintableTreeNode cand) throws JWNLException {
		int sum = 0;
		if (useStructure) {
			sum += structureWeight * structureScore(req, cand);
		}
		NameTokens reqTokens = new NameTokens(req.getNodeName(), stopWords);
		NameTokens candTokens = new NameTokens(cand.getNodeName(), stopWords);
		if (useName) {
			sum += nameWeight * new SimpleTokenMatcher(reqTokens, candTokens).match();
		}
		if (useWordnet) {
			sum += wordnetWeight * wordnetScore(reqTokens, candTokens);
		}
		return sum / 10;
	}

	private int structureScore(PaintableTreeNode req, PaintableTreeNode cand) {
		int score = 10;
		String reqType = (String) req.getParameter("SimpleType");
		String candType = (String) cand.getParameter("SimpleType");
		if (reqType == null && candType == null) {
			score += 10;
		} else if (reqType != null && candType != null) {
			if (reqType.equals(candType)) {
				score += 10;
			} else if (family(reqType) >= 0 && family(reqType) == family(candType)) {
				score += 5;
			}
		}
		return score;
	}

	private static int family(String type) {
		for (int i = 0; i < TYPE_FAMILIES.length; i++) {
			if (Arrays.asList(TYPE_FAMILIES[i]).contains(type)) {
				return i;
			}
		}
		return -1;
	}

	private int wordnetScore(NameTokens req, NameTokens cand) throws JWNLException {
		int score = 0;
		for (Iterator<String> r = req.iterator(); r.hasNext();) {
			String word = r.next();
			for (Iterator<String> c = cand.iterator(); c.hasNext();) {
				if (dict.isSynonym(word, c.next())) {
					score += 10;
					break;
				}
			}
		}
		return score;
	}

	/* the nodes to pair below a node: the elements of its complex type, or its children */
	private static ArrayList<PaintableTreeNode> content(PaintableTreeNode node) {
		ArrayList<PaintableTreeNode> children = node.getChildren();
		if (children.size() == 1 && children.get(0).getNodeType().equals("ComplexType")) {
			return children.get(0).getChildren();
		}
		return children;
	}

	private static boolean sameKind(PaintableTreeNode req, PaintableTreeNode cand) {
		if (!req.getNodeType().equals(cand.getNodeType())) {
			return false;
		}
		Object reqMessage = req.getParameter("message_type");
		return reqMessage == null || reqMessage.equals(cand.getParameter("message_type"));
	}

	private static boolean isElementLevel(PaintableTreeNode node) {
		return node.getNodeType().equals("Parameter") || node.getNodeType().equals("Element");
	}

	/* the node's ID, or for a complex element the ID of its complex type */
	private static NodeIdentifier identifier(PaintableTreeNode node) {
		NodeIdentifier id = (NodeIdentifier) node.getParameter("ID");
		if (id == null && node.getChildCount() == 1) {
			id = (NodeIdentifier) node.getChildren().get(0).getParameter("ID");
		}
		return id;
	}

	private static int maxOccur(PaintableTreeNode node) {
		Object max = node.getParameter("maxoccur");
		if (max == null && node.getChildCount() == 1) {
			max = node.getChildren().get(0).getParameter("maxoccur");
		}
		return max instanceof Integer && ((Integer) max).intValue() > 0 ? ((Integer) max).intValue() : 1;
	}
}
