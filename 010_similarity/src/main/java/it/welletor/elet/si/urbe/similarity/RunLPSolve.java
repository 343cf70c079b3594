package it.welletor.elet.si.urbe.similarity;

import lpsolve.LpSolve;

/*
 * Solves the matching between query and published annotations as a linear program:
 * each query element and each published element may be assigned at most once,
 * and the given objective function is maximized.
 */

public class RunLPSolve
{
  public RunLPSolve ()
  {
  }
  
  /**
   * There is one column per (query j, published k) pair, at index j * publishedLength + k. obj
   * must list queryLength * publishedLength coefficients in that order.
   */
  public static double run(int queryLength, int publishedLength, String obj) throws SimilarityException 
  {
    //  * solve the problem 
    int Ncol = queryLength * publishedLength, j, k;
    StringBuffer cons = new StringBuffer("");
    LpSolve lp = null;
    
    try
    {
      /* We will build the model row by row
       So we start with creating a model with 0 rows and "queryLength * publishedLength" columns */
      lp = LpSolve.makeLp(0, Ncol);
      
      for (int i = 0; i < queryLength; i++)
      {
        cons.delete(0, cons.length()); 
        // With 2 query and 3 published elements, the row for query 1 is "0 0 0 1 1 1". Each query
        // element is used at most once.
        for (j = 0; j < queryLength; j++)
        {
          for (k = 0; k < publishedLength; k++)
          {
            if (j == i)
              cons.append("1 ");
            else
              cons.append("0 "); 
          }
        }
        lp.strAddConstraint(cons.toString(), LpSolve.LE, 1); // <=
      }
      
      for (int i = 0; i < publishedLength; i++)
      {
        cons.delete(0, cons.length());
        // Same layout: the row for published element 1 is "0 1 0 0 1 0". Each published element is
        // used at most once.
        for (j = 0; j < queryLength; j++)
        {
          for (k = 0; k < publishedLength; k++)
          {
            if (k == i)
              cons.append("1 ");
            else 
              cons.append("0 ");
          }
        }
        lp.strAddConstraint(cons.toString(), LpSolve.LE, 1); // <=
      }
      
      lp.setMaxim();
      lp.strSetObjFn(obj);
      
      lp.setVerbose(3);
      lp.solve();
      double res = lp.getObjective();
      lp.deleteLp();/* Clean up such that all used memory by lpsolve is freed */
      
      return res;
      
    }
    catch (Exception e)
    {
      if (lp != null)
        lp.deleteLp();
      throw new SimilarityException(e);
    }
  }
}
