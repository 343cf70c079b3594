package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.strategies;

import de.tudarmstadt.kom.XAM4SWS.XAM4SWSConfig;

/** 
 * This evaluator returns the arithmetic average over the DoM values of the level 
 * annotations of the resource in question.
 * <br><br>
 * Of course this evaluator can only return the optimal match result if either  
 * <ol>
 *   <li>Alg(<i>a<sub>r</sub></i>) == Alg(<i>a<sub>o</sub></i>)</li> 
 *   <li>Alg(<i>a<sub>r</sub></i>) is homeomorphic to Alg(<i>a<sub>o</sub></i>) and
 *   at least one suitable subsumption matcher is added </li>
 * </ol>
 * Furthermore such a type of evaluation does not really make sense either.
 * 
 */
public class EvaluatorAverage implements IResultEvaluator
{
	/**
	 * The default divides by the larger dimension, so unassigned rows or columns count as zero and
	 * lower the average.
	 */
	private IResultCardinalityCounter m_cardCounter = new CounterMax(); 
	
	public EvaluatorAverage()
	{
	}
	
	public EvaluatorAverage(IResultCardinalityCounter cc)
	{
		m_cardCounter = cc;
	}
	
	@Override
	public double evaluate(double[][] costMatrix, int[][] assignment)
	{
		double sum = 0;
		for(int i=0; i<assignment.length; i++){
			sum += costMatrix[assignment[i][0]][assignment[i][1]];
		}

		int card = m_cardCounter.count(costMatrix);
		// With CounterMax, a 2x3 matrix with assigned costs 0.9 and 0.6 gives 1.5 / 3 = 0.5. A
		// zero cardinality falls back to the minimum DoM.
		if(card>0) return sum / card;
		else return XAM4SWSConfig.CORE_DOM_MINIMUM;
	}
}
