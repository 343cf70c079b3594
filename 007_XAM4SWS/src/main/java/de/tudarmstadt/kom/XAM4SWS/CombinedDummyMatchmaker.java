/*
 * Records service URLs, answers every query with all of them, and matches two service descriptions
 * by pairing their components level by level with random similarity results. matchServices builds
 * both services through CSDMFactory and walks down through interfaces, then operations, then input
 * and output message references, then parameters. It stores one freshly generated result for each
 * request/offer pair it visits. The two-argument form asks for both a numerical score and a
 * textual label, and the four-argument form lets the numerical and textual wrappers switch either
 * off. The registered list is not read during matching.
 */
package de.tudarmstadt.kom.XAM4SWS;

import de.dfki.sme2.IMatchmakerPlugin;
import de.tudarmstadt.kom.csdm.factory.CSDMFactory;
import de.tudarmstadt.kom.csdm.model.CSDMInterface;
import de.tudarmstadt.kom.csdm.model.CSDMMessageReference;
import de.tudarmstadt.kom.csdm.model.CSDMOperation;
import de.tudarmstadt.kom.csdm.model.CSDMParameter;
import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.ComponentMatchingResult;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.IMatchmaker;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.PairOfComponents;
import de.tudarmstadt.kom.soc.mmvisualizer.iface.SimilarityAssessment;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * <em>DummyMatchmaker</em> is a demo plugin for use with SME2 which is intended for use with XAM4SWS.
 * Even though it is called "DummyMatchmaker", this class will provide real service descriptions when queried.
 * However, if matchServices is called, some random results will be generated.
 *
 */
public class CombinedDummyMatchmaker implements IMatchmakerPlugin, IMatchmaker {

	/**
	 * Filled by input in call order with duplicates kept, and query hands out this same instance
	 * rather than a copy.
	 */
	Vector<URL> registeredServices = new Vector<URL>();
	
	public static void main(String[] args){
		System.out.println("Please use SME² to invoke this plug-in.");
	}
	
	@Override
	public void input(URL arg0) {
		System.out.println("Registering "+arg0);
		registeredServices.add(arg0);
	}

	@Override
	public Hashtable<URL, Vector<URL>> query(URL arg0) {
		System.out.println("Querying "+arg0);
		Hashtable<URL, Vector<URL>> res = new Hashtable<URL, Vector<URL>>();
		res.put(arg0, registeredServices);
		return res;
	}

	@Override
	public HashMap<PairOfComponents, ComponentMatchingResult> matchServices(
			URL serviceRequest, URL serviceOffer) {
		//default: generate scores for both
		return matchServices(serviceRequest, serviceOffer, true, true);
	}

	/**
	 * Each request component is paired with each offer component on the same level under the same
	 * parent pair. For example, a request interface with 2 operations against an offer interface
	 * with 3 yields 1 interface pair plus 6 operation pairs. Inputs pair only with inputs and
	 * outputs only with outputs. A key equal to an earlier one under PairOfComponents' equality
	 * replaces it, so only the last random result is kept.
	 */
	public HashMap<PairOfComponents, ComponentMatchingResult> matchServices(
			URL serviceRequest, URL serviceOffer, boolean numerical, boolean textual) {
		System.out.println("Dummy Matchmaker: Matching services "+serviceRequest+" and "+serviceOffer);
		HashMap<PairOfComponents, ComponentMatchingResult> res = new HashMap<PairOfComponents, ComponentMatchingResult>();
		CSDMService req = CSDMFactory.create(serviceRequest);
		CSDMService off = CSDMFactory.create(serviceOffer);
		for(CSDMInterface reqIface: req.getInterfaces()) {
			for(CSDMInterface offIface: off.getInterfaces()) {
				PairOfComponents poc = new PairOfComponents(reqIface.getQname(),offIface.getQname());
				ComponentMatchingResult cmr = generateResult(numerical, textual);
				res.put(poc, cmr);
				for(CSDMOperation reqOp: reqIface.getOperations()) {
					for(CSDMOperation offOp: offIface.getOperations()) {
						poc = new PairOfComponents(reqOp.getQname(),offOp.getQname());
						cmr = generateResult(numerical, textual);
						res.put(poc, cmr);
						for(CSDMMessageReference reqMsgRef: reqOp.getInputs()) {
							for(CSDMMessageReference offMsgRef: offOp.getInputs()) {
								poc = new PairOfComponents(reqMsgRef.getQname(),offMsgRef.getQname());
								cmr = generateResult(numerical, textual);
								res.put(poc, cmr);
								for(CSDMParameter reqParam: reqMsgRef.getParameters()) {
									for(CSDMParameter offParam: offMsgRef.getParameters()) {
										poc = new PairOfComponents(reqParam.getQname(),offParam.getQname());
										cmr = generateResult(numerical, textual);
										res.put(poc, cmr);
									}
								}
							}
						}
						for(CSDMMessageReference reqMsgRef: reqOp.getOutputs()) {
							for(CSDMMessageReference offMsgRef: offOp.getOutputs()) {
								poc = new PairOfComponents(reqMsgRef.getQname(),offMsgRef.getQname());
								cmr = generateResult(numerical, textual);
								res.put(poc, cmr);
								for(CSDMParameter reqParam: reqMsgRef.getParameters()) {
									for(CSDMParameter offParam: offMsgRef.getParameters()) {
										poc = new PairOfComponents(reqParam.getQname(),offParam.getQname());
										cmr = generateResult(numerical, textual);
										res.put(poc, cmr);
									}
								}
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Creates a new Random on every call. A disabled score stays at 0 and a disabled label stays
	 * empty; neither is left out of the assessment.
	 */
	public ComponentMatchingResult generateResult(boolean numerical, boolean textual) {
		Random rng = new Random();
		String[] textualDoms = {"Exact","Plug in","Subsume","Fail"};
		double numericalDom = 0;
		String textualDom = "";
		if(numerical) {
			numericalDom = rng.nextDouble();
		}
		if(textual) {
			// Picks one of the four labels with equal chance.
			textualDom = textualDoms[rng.nextInt(textualDoms.length)];
		}
		String comment = "Generated with a dummy matchmaker.";
		SimilarityAssessment sa = new SimilarityAssessment("Dummy", "Randomized", true, numericalDom, textualDom, comment);
		// The constructor flag is also drawn at random, independently of the score and the label.
		ComponentMatchingResult cmr = new ComponentMatchingResult(rng.nextBoolean());
		cmr.addSimilarityAssessment(sa);
		return cmr;
	}
	
}
