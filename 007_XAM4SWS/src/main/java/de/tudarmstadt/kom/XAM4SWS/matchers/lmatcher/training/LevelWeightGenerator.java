package de.tudarmstadt.kom.XAM4SWS.matchers.lmatcher.training;

import de.tudarmstadt.kom.XAM4SWS.ols.Matrix;
import de.tudarmstadt.kom.XAM4SWS.ols.OLS;
import de.tudarmstadt.kom.XAM4SWS.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class tries to derive the L0..L3 weights for service request/offer pairs using OLS. The following formula is
 * used for this:
 * DoM_Sx_Sy := L0 * DoM_{iface} + L1 * DoM_{op} + L2 * DoM_{in} + L3 * DoM_{out}
 * 
 */
public class LevelWeightGenerator
{
	private static Logger logger = Logger.getLogger(LevelWeightGenerator.class);
	
	/** Reference to data set. */
	private Vector<LevelWeightTrainingRecord> m_data = new Vector<LevelWeightTrainingRecord>();
	/** A cache for the generated L0..L3 weights, holding all weights that were calculated for a query. */
	private HashMap<URL, double[]> m_cache = new HashMap<URL, double[]>();
	
	/** Add new training data record. */
	public void add(LevelWeightTrainingRecord tds)
	{
		m_data.add(tds);
	}
	
	/** Write the contents of this instance to a CSV file. */
	public boolean writeToCSVFile(File target, String separator)
	{
		try{
			// Overwrites the target. One record per line, in serialize order, so readFromCSVFile
			// can parse it back.
			FileWriter fw = new FileWriter(target, false);
			for(LevelWeightTrainingRecord currTds : m_data)
				fw.write(currTds.serialize(separator)+"\n");
			
			fw.close();
		}
		catch(IOException e){
			e.printStackTrace();
			return(false);
		}
		return(true);
	}
	
	/**
	 * Appends to the records already held. A missing file returns true with nothing added. Each
	 * line needs two URLs, then four level similarities and the reference similarity.
	 */
	public boolean readFromCSVFile(File source, String separator)
	{
		logger.info("Attempting to read LW training data file: "+source);
		try{
			if(source.exists())
			{
				FileReader reader = new FileReader(source);
				BufferedReader buffreader = new BufferedReader(reader);
				try{
				String line;
				
				while((line=buffreader.readLine())!=null)
				{
					StringTokenizer st = new StringTokenizer(line, separator);
					// Uses the constructor with an explicit similarity, so RelevanceReader is not
					// queried while loading.
					m_data.add(new LevelWeightTrainingRecord(new URL(st.nextToken()), new URL(st.nextToken()), 
							Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()),
							Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()), 
							Double.parseDouble(st.nextToken())));
				}
				}
				finally{
					buffreader.close();
				}
			}
		}
		catch(IOException e){
			e.printStackTrace();
			logger.warn("Failed to read LW training data file.");
			return false;
		}
		logger.info("LW training data file successfully read.");
		return(true);
	}
	
	/** This method creates a design matrix for number crunching. It is built from all records of 
	 * other requests whose offers are relevant to at least one of those requests.
	 * <br><br> 
	 * Once the LW predictors for a given URL have been calculated, 
	 * they are stored in a lookup cache (which is actually a private HashMap). 
	 * 
	 * @param useConstant If this value is true, then a constant term is added to the regression. 
	 * 
	 * @return null if no LW can be derived, else the array of weights. 
	 */
	public double[] determineLevelWeights(URL requestURL, boolean useConstant)
	{
		// A cached result is returned as the same array instance. A null result is never cached,
		// so a failed regression is recomputed on every call.
		if(m_cache.containsKey(requestURL)) 
		{
			return m_cache.get(requestURL);	
		}
		else	
		{
			// An offer counts as relevant if some other request rates it above zero. Records of
			// the request itself are always excluded from training.
			HashSet<URL> relevantServiceOffers = new HashSet<URL>();
			for(LevelWeightTrainingRecord tds : m_data)
				if(!tds.m_requestURL.equals(requestURL) && tds.m_similarity>0) 
				relevantServiceOffers.add(tds.m_offerURL);
			
			// The first pass only counts, so the design matrix can be sized exactly before it is
			// filled.
			int numOfRecs=0;
			for(LevelWeightTrainingRecord tds : m_data)
				if(!tds.m_requestURL.equals(requestURL) && relevantServiceOffers.contains(tds.m_offerURL)) numOfRecs++;
			
			// construct the matrix
			double[][] sims = new double[numOfRecs][4];
			double[][] rel = new double[numOfRecs][1];
			double[] res = new double[4];
			
			int idx=0;
			for(LevelWeightTrainingRecord tds : m_data)
			{
				if(!tds.m_requestURL.equals(requestURL) && relevantServiceOffers.contains(tds.m_offerURL))
				{	
					// The row shares the record's array rather than a copy.
					sims[idx] = tds.m_sims;
					rel[idx][0] = tds.m_similarity;
					idx++;
				}
			}
		
			Matrix mx = new Matrix(sims);
			Matrix my = new Matrix(rel);
			logger.info("OLS Design matrix (X): "+mx.getMatrixInfo());
			logger.info("OLS Vector of predictors (y): "+my.getMatrixInfo());
				
			OLS o = new OLS();
			// With useConstant the intercept occupies row 0, so the four level weights start at
			// row 1.
			Matrix coeffs = o.Regress(mx, my, useConstant);
			// A NaN first coefficient is treated as a failed regression. Null is returned and the
			// cache is left unchanged.
			if(Double.isNaN(coeffs.getValue(0,0))) 
			{
				logger.info("OLS returned an invalid result.");
				return(null);
			}
			else
			{
				int offset=0;
				if(useConstant) offset=1;
				
				// Coefficient order follows the m_sims columns: interface, operations, input,
				// output.
				for(idx=0; idx<4; idx++)
					res[idx] = coeffs.getData()[idx+offset][0];
				
				// rescale (preserving negative signs!) from 0 to 1
				res = TrainingHelper.normalizeArray(res, true);
				m_cache.put(requestURL, res);
				return(res);
			}
		}	
	}
	
	public static void main(String[] args) throws Exception
	{
	}
}
