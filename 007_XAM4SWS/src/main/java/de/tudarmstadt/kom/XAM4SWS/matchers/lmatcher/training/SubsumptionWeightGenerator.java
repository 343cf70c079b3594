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

/** This class tries to derive the subsumption DoM weights for service request/offer pairs using OLS. 
 * The following formula is used for this:<br><br>
 * DoM_Sx_Sy := &Epsilon; * DoM_{exact} + &Theta; * DoM_{plugin} + &Iota; * DoM_{subsume} + &Kappa; * DoM_{fail}
 * <br><br>
 * In other words it gives estimates for the weighting symbols &Epsilon;, &Theta;, &Iota; and &Kappa;.
 * 
 * @see SubsumptionWeightTrainingRecord
 */
public class SubsumptionWeightGenerator
{
	private static Logger logger = Logger.getLogger(SubsumptionWeightGenerator.class);
	
	/** A cache for the generated weights for input matching, holding all weights 
	 * that were calculated for a query.
	 */
	private HashMap<URL, double[]> m_cacheIn = new HashMap<URL, double[]>();
	
	/** Same as m_cacheIn, only used for subsumption matching regarding output messages. */ 
	private HashMap<URL, double[]> m_cacheOut = new HashMap<URL, double[]>();
	
	/** Reference to data set for the OLS calculations. */
	private Vector<SubsumptionWeightTrainingRecord> m_data = new Vector<SubsumptionWeightTrainingRecord>();
	
	/** Add a new record to the training data set. It is assumed that the SMRs for this record 
	 * were already prepared to a considerable level before, e.g. convert Vectors of SMRs to a 
	 * SMR divided by the number of all SMRs in this vector.
	 */
	public void addDataSet(SubsumptionWeightTrainingRecord tds)
	{
		m_data.add(tds);
	}
	
	/**
	 * Counts every record added or read, duplicates included.
	 */
	public int getNumberOfDataSet() { return m_data.size(); }
	
	public boolean writeToCSVFile(File target, String separator)
	{
		try{
			// Overwrites the target. One record per line, in serialize order.
			FileWriter fw = new FileWriter(target, false);
			for(SubsumptionWeightTrainingRecord currTds : m_data)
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
	 * Appends to the existing records. A missing file returns true without adding any. Each line
	 * needs two URLs, then nine numbers: four input fractions, four output fractions and the
	 * similarity.
	 */
	public boolean readFromCSVFile(File source, String separator)
	{
		logger.info("Attempting to read SW training data file: "+source);
		try{
			if(source.exists())
			{
				FileReader reader = new FileReader(source);
				BufferedReader buffreader = new BufferedReader(reader);
				String line;
				
				try{
				while((line=buffreader.readLine())!=null)
				{
					StringTokenizer st = new StringTokenizer(line, separator);
					// The explicit-value constructor takes the stored fractions as they are and
					// skips RelevanceReader.
					m_data.add(new SubsumptionWeightTrainingRecord(new URL(st.nextToken()), new URL(st.nextToken()), 
							Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()), 
							Double.parseDouble(st.nextToken()), Double.parseDouble(st.nextToken()), 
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
			logger.warn("Failed to read SW training data file.");
			return false;
		}
		logger.info("SW training data file successfully read.");
		return(true);
	}
	
	/** This method creates a design matrix for number crunching and uses this to determine the 
	 * &Epsilon;, &Theta;, &Iota; and &Kappa; vector. It is built from all records of other requests 
	 * whose offers are relevant to at least one of those requests.
	 * <br><br> 
	 * Once the predictors for a given URL have been calculated, 
	 * they are stored in a lookup cache (which is actually a private HashMap). 
	 * 
	 * @param useConstant If this value is true, then a constant term is added to the regression. 
	 * @param forOutputs If this value is true, then the predictors calculated are for outputs. If it is false, 
	 * then the predictors were calculated for inputs instead.
	 * 
	 * @return The &Epsilon;, &Theta;, &Iota; and &Kappa; vector or null if no 
	 * subsumption matching weight vector can be calculated.
	 */
	public double[] determineWeights(URL requestURL, boolean useConstant, boolean forOutputs)
	{
		// Input and output weights are cached separately, because one request gets a different
		// vector for each direction.
		if(forOutputs){
			if(m_cacheOut.containsKey(requestURL)) 
				return m_cacheOut.get(requestURL);	
		}
		else 
		{
			if(m_cacheIn.containsKey(requestURL)) 
				return m_cacheIn.get(requestURL);	
		}
		
		// An offer counts as relevant if some other request rates it above zero. The request's own
		// records are always excluded.
		HashSet<URL> relevantServiceOffers = new HashSet<URL>();
		for(SubsumptionWeightTrainingRecord tds : m_data)
			if(!tds.m_requestURL.equals(requestURL) && tds.m_similarity>0) 
			relevantServiceOffers.add(tds.m_offerURL);
		
		// Rows are counted first so the design matrix can be sized before filling.
		int numOfRecs=0;
		for(SubsumptionWeightTrainingRecord tds : m_data)
			if(!tds.m_requestURL.equals(requestURL) && relevantServiceOffers.contains(tds.m_offerURL)) numOfRecs++;
		
		// construct the matrix
		double[][] sims = new double[numOfRecs][4];
		double[][] rel = new double[numOfRecs][1];
		double[] res = new double[4];
		
		int idx=0;
		for(SubsumptionWeightTrainingRecord tds : m_data)
		{
			if(!tds.m_requestURL.equals(requestURL) && relevantServiceOffers.contains(tds.m_offerURL))
			{	
				// The row shares the record's array. Only the chosen direction's four fractions
				// enter the regression.
				if(forOutputs) sims[idx] = tds.m_smrOut;
				else sims[idx] = tds.m_smrIn;
				rel[idx][0] = tds.m_similarity;
				idx++;
			}
		}
	
		Matrix mx = new Matrix(sims);
		Matrix my = new Matrix(rel);
		logger.info("OLS Design matrix (X): "+mx.getMatrixInfo());
		logger.info("OLS Vector of predictors (y): "+my.getMatrixInfo());
			
		OLS o = new OLS();
		// With useConstant the intercept occupies row 0, so the four weights start at row 1.
		Matrix coeffs = o.Regress(mx, my, useConstant);
		// A NaN first coefficient marks a failed regression. Null is returned and nothing is
		// cached, so a later call retries.
		if(Double.isNaN(coeffs.getValue(0,0))) 
		{
			logger.info("OLS returned an invalid result.");
			return(null);
		}
		else
		{
			int offset=0;
			if(useConstant) offset=1;
			
			for(idx=0; idx<4; idx++)
				res[idx] = coeffs.getData()[idx+offset][0];
			
			// map the coefficients for use as subsumption matching weights
			res = TrainingHelper.mapArray(res);
			
			if(forOutputs) m_cacheOut.put(requestURL, res);
			else m_cacheIn.put(requestURL, res);
		
			return(res);
		}
	}

	public static void main(String[] args) throws Exception
	{
		URL u = new File("testcollections/sawsdl-tc1/queries/sawsdl/book_price_service.wsdl").toURI().toURL();
		SubsumptionWeightGenerator sw2 = new SubsumptionWeightGenerator();
		
		sw2.readFromCSVFile(new File("target/XAM4SWS/resources/repo/default/repo.sw.csv"), ";");
		
		// Passing null excludes no record, since URL.equals(null) is false. The null key is then
		// cached in m_cacheIn.
		System.out.println(TrainingHelper.serializeArray(sw2.determineWeights(null, true, false),"; "));
		System.out.println( TrainingHelper.serializeArray(sw2.determineWeights(u, true, false)));
	}
}
