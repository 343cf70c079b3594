/*
 * Stand-in for SVM-rank's two programs, svm_rank_learn and svm_rank_classify: outside programs
 * that no registry serves. It reads SVM-rank's example files (one line "target qid:n i:v ..." per
 * example), learns a linear ranking function from the pairs of examples of one query with
 * different targets (a linear SVM over the pairs' differences, handed on to libsvm 3.24), keeps
 * its weights in a model file and scores test examples with it, one score per line.
 */
package svmrank;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

/**
 * Runs one of the programs: <code>SvmRank svm_rank_learn [-c C] train model</code> or
 * <code>SvmRank svm_rank_classify test model predictions</code>.
 */
public class SvmRank {

	/**
	 * One example: its target, its query and its features by index.
	 */
	static class Example {
		double target;
		String qid;
		TreeMap<Integer, Double> features = new TreeMap<Integer, Double>();
	}

	/**
	 * Runs the program named by the first argument.
	 *
	 * @param args the program name and its arguments.
	 * @throws IOException if a file can't be read or written.
	 */
	public static void main(String[] args) throws IOException {
		if (args.length > 0 && args[0].equals("svm_rank_learn")) {
			double c = 0.01;
			int i = 1;
			for (; i < args.length && args[i].startsWith("-"); i += 2)
				if (args[i].equals("-c"))
					c = Double.parseDouble(args[i + 1]);
			writeModel(learn(read(args[i]), c), args[i + 1]);
		} else if (args.length > 0 && args[0].equals("svm_rank_classify")) {
			TreeMap<Integer, Double> weights = read(args[2]).get(0).features;
			PrintWriter out = new PrintWriter(args[3]);
			for (Example example : read(args[1]))
				out.println(score(weights, example));
			out.close();
		} else
			System.out.println("Usage: SvmRank svm_rank_learn [-c C] train model | svm_rank_classify test model predictions");
	}

	/**
	 * Reads the examples of a file, leaving out blank lines and what follows a '#'.
	 */
	static List<Example> read(String file) throws IOException {
		List<Example> examples = new ArrayList<Example>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.indexOf('#') >= 0)
				line = line.substring(0, line.indexOf('#'));
			String[] tokens = line.trim().split("\\s+");
			if (tokens[0].length() == 0)
				continue;
			Example example = new Example();
			example.target = Double.parseDouble(tokens[0]);
			for (int i = 1; i < tokens.length; i++) {
				String[] pair = tokens[i].split(":");
				if (pair[0].equals("qid"))
					example.qid = pair[1];
				else
					example.features.put(Integer.valueOf(pair[0]), Double.valueOf(pair[1]));
			}
			examples.add(example);
		}
		reader.close();
		return examples;
	}

	/**
	 * Learns the weights: for each pair of examples of one query where the first has the higher
	 * target, the difference of their features is a positive example and its negation a negative
	 * one; a linear C-SVM separates them, and its weight vector ranks the better one higher.
	 */
	static TreeMap<Integer, Double> learn(List<Example> examples, double c) {
		List<svm_node[]> x = new ArrayList<svm_node[]>();
		List<Double> y = new ArrayList<Double>();
		for (Example better : examples)
			for (Example worse : examples)
				if (better.qid != null && better.qid.equals(worse.qid) && better.target > worse.target) {
					x.add(difference(better, worse));
					y.add(1.0);
					x.add(difference(worse, better));
					y.add(-1.0);
				}
		TreeMap<Integer, Double> weights = new TreeMap<Integer, Double>();
		if (x.isEmpty())
			return weights;
		svm_problem problem = new svm_problem();
		problem.l = x.size();
		problem.x = x.toArray(new svm_node[0][]);
		problem.y = new double[y.size()];
		for (int i = 0; i < problem.l; i++)
			problem.y[i] = y.get(i);
		svm_parameter parameter = new svm_parameter();
		parameter.svm_type = svm_parameter.C_SVC;
		parameter.kernel_type = svm_parameter.LINEAR;
		parameter.C = c;
		parameter.eps = 0.001;
		parameter.cache_size = 100;
		parameter.shrinking = 1;
		svm.svm_set_print_string_function(new svm_print_interface() {
			public void print(String s) {
			}
		});
		svm_model model = svm.svm_train(problem, parameter);
		// the decision value is positive for the first label of the model
		double sign = model.label[0] == 1 ? 1 : -1;
		for (int i = 0; i < model.l; i++)
			for (svm_node node : model.SV[i]) {
				Double weight = weights.get(node.index);
				weights.put(node.index, (weight == null ? 0 : weight) + sign * model.sv_coef[0][i] * node.value);
			}
		return weights;
	}

	/**
	 * The features of a less those of b, as libsvm nodes.
	 */
	private static svm_node[] difference(Example a, Example b) {
		TreeMap<Integer, Double> diff = new TreeMap<Integer, Double>(a.features);
		for (Integer index : b.features.keySet())
			diff.put(index, (diff.containsKey(index) ? diff.get(index) : 0) - b.features.get(index));
		svm_node[] nodes = new svm_node[diff.size()];
		int i = 0;
		for (Integer index : diff.keySet()) {
			nodes[i] = new svm_node();
			nodes[i].index = index;
			nodes[i++].value = diff.get(index);
		}
		return nodes;
	}

	/**
	 * The score of an example: its features times the weights.
	 */
	static double score(TreeMap<Integer, Double> weights, Example example) {
		double score = 0;
		for (Integer index : example.features.keySet())
			if (weights.containsKey(index))
				score += weights.get(index) * example.features.get(index);
		return score;
	}

	/**
	 * Writes the weights as one example line, so that read gives them back.
	 */
	private static void writeModel(TreeMap<Integer, Double> weights, String file) throws IOException {
		PrintWriter out = new PrintWriter(file);
		out.println("# linear ranking function of the SVM-rank stand-in");
		out.print("0");
		for (Integer index : weights.keySet())
			out.print(" " + index + ":" + weights.get(index));
		out.println();
		out.close();
	}
}
