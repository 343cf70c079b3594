package ch.uzh.ifi.SAWSDLiMatcherMatchingTools;

import ch.uzh.ifi.SAWSDLiMatcherMatchmakingStrategies.api.IStrategy;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Vector;

import owlsmx.similaritymeasures.SimilarityMeasure;

/**
 * Class Gnuplotter
 * 
 * Generates gnuplot scripts for plotting the evaluation results.
 * The MicroAveragingEvalScript plots the averaged precision and recall values.
 * The PrecisionHistogramEvalScript plots the precision of two strategies.
 */
public class Gnuplotter {

	//default file name for the gnuplot script
	private static String evalFile = "eval.gp";
	
	/**
	 * Creates the micro averaging evaluation script that uses the default
	 * file name "eval.gp".
	 * 
	 * @param strategies strategies to plot in one graph
	 */
	public static void makeMicroAveragingEvalScript(Vector<IStrategy> strategies, String title){
		
		makeMicroAveragingEvalScript(strategies, title, evalFile);
	}
	
	/**
	 * Creates the micro averaging evaluation script.
	 * 
	 * @param strategies strategies to plot in one graph
	 * @param evalFile file name of the script
	 */
	public static void makeMicroAveragingEvalScript(Vector<IStrategy> strategies, String title, 
			String evalFile){
		
		try {
			
			// FileWriter truncates an existing script. The plot always goes to pre-rec.eps, so
			// running several of these scripts overwrites the same image.
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			//set output format
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'pre-rec.eps'\n");
			// The title is written verbatim between single quotes, so it must not contain one.
			out.write("set title '"+title+"'\n");
			out.write("set key out vert box\n");
			out.write("set key bottom center\n");
			// A ratio of -1 gives both axes equal units, so the 0 to 1 precision-recall area is
			// drawn square.
			out.write("set size ratio -1\n");
			out.write("set xlabel 'Recall'\n");
			out.write("set ylabel 'Precision'\n");
			out.write("set yrange [0:1]\n");
			out.write("set xrange [0:1]\n");
			out.write("set xtics 0.0,0.1,1.0\n");
			out.write("set mxtic 2\n");
			out.write("set ytics 0.0,0.1,1.0\n");
			out.write("set mytic 2\n");
			
			//set style of each strategy
			int length = strategies.size();
			// Style numbers start at 1; style i is used by plot entry i-1 below.
			for (int i = 1; i <= length; i++) {

				out.write("set style line " + i + " lt " + i + " lw 3 ps 1\n");
			}
			
			out.write("plot ");
			
			// Entries are comma-separated with no comma after the last. For strategies A and B
			// this gives: "pre-rec-A.dat" w linesp ls 1 t "a (1)", "pre-rec-B.dat" w linesp ls 2 t
			// "b (2)". An empty vector leaves a bare "plot ".
			for (int i = 0; i < length; i++) {

		        if (i != (length - 1)) {

		          // The data file name uses getName, while the legend uses getShortName plus the
		          // 1-based index.
		          out.write("\"pre-rec-" + strategies.get(i).getName() +".dat\""+ " w linesp ls " + (i + 1) + " t " 
		        		  +"\""+ strategies.get(i).getShortName()+" ("+(i+1)+")"+"\"" +", ");
		        } else {

		          out.write("\"pre-rec-" + strategies.get(i).getName() +".dat\""+ " w linesp ls " + (i + 1) + " t " 
		        		  +"\""+ strategies.get(i).getShortName()+" ("+(i+1)+")" +"\"");
		        }
			}
			out.close();
				
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		
	}
	/**
	 * Creates the micro averaging evaluation script that uses the default
	 * file name "eval.gp".
	 * 
	 * @param strategies strategies to plot in one graph
	 */
	public static void makeMicroAveragingOWLSMXEvalScript(Vector<SimilarityMeasure> strategies, String title, 
			int minDegree, double minSim){
		
		makeMicroAveragingOWLSMXEvalScript(strategies, title, minDegree, minSim, evalFile);
	}
	
	/**
	 * Creates the micro averaging evaluation script.
	 * 
	 * @param strategies strategies to plot in one graph
	 * @param evalFile file name of the script
	 */
	public static void makeMicroAveragingOWLSMXEvalScript(Vector<SimilarityMeasure> strategies, String title, 
			int minDegree, double minSim, String evalFile){
			
		try {
					
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			//set output format
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'pre-rec.eps'\n");
			out.write("set title '"+title+"'\n");
			out.write("set key out vert box\n");
			out.write("set key bottom center\n");
			out.write("set size ratio -1\n");
			out.write("set xlabel 'Recall'\n");
			out.write("set ylabel 'Precision'\n");
			out.write("set yrange [0:1]\n");
			out.write("set xrange [0:1]\n");
			out.write("set xtics 0.0,0.1,1.0\n");
			out.write("set mxtic 2\n");
			out.write("set ytics 0.0,0.1,1.0\n");
			out.write("set mytic 2\n");
			
			//set style of each strategy
			int length = strategies.size();
			for (int i = 1; i <= length; i++) {
				
				out.write("set style line " + i + " lt " + i + " lw 3 ps 1\n");
			}			
			out.write("plot ");
			
			for (int i = 0; i < length; i++) {
		        if (i != (length - 1)) {
		          // The data file and legend names carry both thresholds; for example, name X,
		          // minDegree 2 and minSim 0.5 give "pre-rec-X-2-0.5.dat".
		          out.write("\"pre-rec-" + strategies.get(i).getName() + "-"+minDegree+"-"+minSim+".dat\""+ " w linesp ls " + (i + 1) + " t " 
		        		  +"\""+ strategies.get(i).getName() + "-"+minDegree+"-"+minSim+"\"" +", ");
		        }else {
		          out.write("\"pre-rec-" + strategies.get(i).getName() + "-"+minDegree+"-"+minSim+".dat\""+ " w linesp ls " + (i + 1) + " t " 
		        		  +"\""+ strategies.get(i).getName() + "-"+minDegree+"-"+minSim+"\"");
		        }
			}
			out.close();
				
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Creates the precision histogram evaluation script; the script file name
	 * is derived from the short names of the two strategies.
	 * 
	 * @param strategies strategies to plot in one histogram (currently eligible for two)
	 */
	public static void makePrecisionHistogramEvalScript(Vector<IStrategy> strategies, 
			Vector<Double> rpA, Vector<Double> rpB, String title){
		
		makePrecisionHistogramEvalScript(strategies, rpA, rpB, title, evalFile);
	}
	
	/**
	 * Creates the precision histogram evaluation script.
	 * The given file name is replaced by one derived from the short names of the two strategies.
	 * 
	 * @param strategies strategies to plot in one graph (currently eligible for two)
	 * @param evalFile file name of the script
	 */
	public static void makePrecisionHistogramEvalScript(Vector<IStrategy> strategies, 
			Vector<Double> rpA, Vector<Double> rpB, String title, String evalFile){
		
		// Needs at least two strategies, and only the first two are used. For short names A and B
		// the script is eval-phist-AvsB.gp.
		evalFile = "eval-phist-" + strategies.get(0).getShortName() + "vs"+
			strategies.get(1).getShortName()+".gp";
		
		try {
			
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			//set output format
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'phist-"+strategies.get(0).getShortName()
					+ "vs"+
					strategies.get(1).getShortName()+".eps'\n");
			out.write("set key top left\n");
			out.write("set title '"+title+"'\n");
			out.write("set xlabel 'Query Number'\n");
			out.write("set ylabel 'R-Precision "+strategies.get(0).getShortName()
					+"/"+strategies.get(1).getShortName()+"'\n");
			out.write("set autoscale\n");
			out.write("set style data histograms\n");
			out.write("set style fill solid border -1\n");
			// Bars are grouped per query with a gap of one bar width between groups.
			out.write("set style histogram clustered gap 1\n");
			
			out.write("plot ");
			// Column 4 gives the bar heights and column 1 the x tic labels, and "ti col" takes the
			// key title from the header row. The data file name joins the short names with "_",
			// not "vs".
			out.write("'precision-histogram-"+strategies.get(0).getShortName()
					+"_"+strategies.get(1).getShortName()+".dat'" + " using 4:xtic(1) ti col");
			out.close();
				
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Creates the precision histogram evaluation script that uses the default
	 * file name "eval.gp".
	 * 
	 * @param strategies strategies to plot in one histogram (currently eligible for two)
	 */
	public static void makePrecisionHistogramEvalScript2(Vector<IStrategy> strategies, 
			Vector<Double> rpA, Vector<Double> rpB, String title){
		
		// Unlike makePrecisionHistogramEvalScript, this keeps the given script file name.
		makePrecisionHistogramEvalScript2(strategies, rpA, rpB, title, evalFile);
	}
	
	/**
	 * Creates the precision histogram evaluation script.
	 * 
	 * @param strategies strategies to plot in one graph (currently eligible for two)
	 * @param evalFile file name of the script
	 */
	public static void makePrecisionHistogramEvalScript2(Vector<IStrategy> strategies, 
			Vector<Double> rpA, Vector<Double> rpB, String title, String evalFile){
		
		try {
			
			BufferedWriter out = new BufferedWriter(new FileWriter(evalFile));
			
			//set output format
			out.write("set terminal postscript eps enhanced color solid\n");
			out.write("set out 'phist-"+strategies.get(0).getShortName()
					+ "vs"+
					strategies.get(1).getShortName()+".eps'\n");
			out.write("set key top left\n");
			out.write("set title '"+title+"'\n");
			out.write("set xlabel 'Query Number'\n");
			out.write("set ylabel 'R-Precision "+strategies.get(0).getShortName()
					+"/"+strategies.get(1).getShortName()+"'\n");
			out.write("set autoscale\n");
			out.write("set style data histograms\n");
			out.write("set style fill solid border -1\n");
			out.write("set style histogram clustered gap 1\n");
			
			out.write("plot ");
			out.write("'precision-histogram-"+strategies.get(0).getShortName()
					+"_"+strategies.get(1).getShortName()+".dat'" + " using 2:xtic(1) ti col, '' u 3 ti col");
			out.close();
				
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		
	}
}
