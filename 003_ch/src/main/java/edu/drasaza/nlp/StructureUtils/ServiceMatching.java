/*
 * Scores how well a service's operations cover a request's operations. getServiceMatching takes
 * each requested operation's best score against every service operation and averages them.
 * OperationMatching scores one operation pair from its output and input coverage via
 * interfaceMatching, which averages best-leaf scores from LeafElementMatching. A leaf score blends
 * name text similarity, annotation similarity from Reasoning, a group-based type score and a
 * weighted similarity of parent elements. Type groups come from the shared static map
 * DataSemanticsStrategy2.typeGroup, which must be filled before TypeMatching is called.
 */
package edu.drasaza.nlp.StructureUtils;

import ch.uzh.ifi.SAWSDLiMatcherMatchingTools.Reasoning;

import edu.drasaza.nlp.SAWSDLiMatcherMatchmakingStrategies.impl.sawsdl.structure.DataSemanticsStrategy2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import simpack.accessor.string.StringAccessor;
import simpack.measure.string.XingStroulia;

public class ServiceMatching {

	/**
	 * The request's operation names are ignored: each request operation is compared with every
	 * service operation, keeps its best score, and the mean over request operations is returned.
	 * For example, best scores 0.8 and 0.4 give 0.6. An empty request scores 1.0, while an empty
	 * service leaves each maximum at 0.0.
	 */
	public double getServiceMatching(HashMap<String, OperationInfo> request,
			HashMap<String, OperationInfo> service) {
		double similarity = 0.0;
		if (request.size() == 0)
			return 1.0;
		Set<String> requestOpers = request.keySet();
		for (String oper : requestOpers) {
			double max = 0.0;
			OperationInfo requestOperation = request.get(oper);
			Set<Map.Entry<String, OperationInfo>> serviceSet = service.entrySet();
			for (Map.Entry<String, OperationInfo> serOper : serviceSet) {
				double operSim = OperationMatching(requestOperation, serOper
						.getValue());
				if (operSim >= max)
					max = operSim;
			}
			similarity += max;
		}
		return similarity / requestOpers.size();
	}

	public double OperationMatching(OperationInfo request,
			OperationInfo service) {
		double operSim = 0.0;

		Set<LeafElement> requestInput = request.inputLeafElements;
		Set<LeafElement> serviceInput = service.inputLeafElements;
		Set<LeafElement> requestOutput = request.outputLeafElements;
		Set<LeafElement> serviceOutput = service.outputLeafElements;

		// The argument order differs per side. Request outputs and service inputs are the first,
		// averaged set. Swapping the arguments changes the result, because interfaceMatching
		// averages only over its first set.
		operSim = (interfaceMatching(requestOutput, serviceOutput) + interfaceMatching(
				serviceInput, requestInput)) / 2;

		return operSim;
	}

	/**
	 * Coverage score that is not symmetric: each leaf of required takes its best
	 * LeafElementMatching score against provided, and the mean over required is returned. An empty
	 * required set scores 1.0, and an empty provided set yields 0.0 for every required leaf.
	 */
	public double interfaceMatching(Set<LeafElement> required,
			Set<LeafElement> provided) {
		double interfaceSim = 0.0;
		double temp = 0.0;
		if (required.size() == 0)
			return 1.0;
		for (LeafElement rleaf : required) {
			double max = 0.0;
			for (LeafElement sleaf : provided) {
				temp = LeafElementMatching(rleaf, sleaf);
				if (temp >= max)
					max = temp;
			}
			interfaceSim += max;
		}
		return interfaceSim / required.size();
	}

	/**
	 * Averages only the facets present on both sides, with counter holding how many were scored.
	 * For example, name 0.9, type 0.7 and parents 0.5 with no annotation give (0.9 + 0.7 + 0.5) /
	 * 3 = 0.7.
	 */
	public double LeafElementMatching(LeafElement required, LeafElement provided) {
		double leafSim = 0.0;
		int counter = 0;

		if (required.getElementName() != null
				&& provided.getElementName() != null) {
			leafSim += this.TextSimilarity(required.getElementName(), provided
					.getElementName());
			counter++;
		}

		if (required.getEleDoc() != null) {
			provided.getEleDoc();
		}

		// Empty annotation strings are treated like missing ones, so they neither add to the sum
		// nor raise counter.
		if (required.getEleAnnotation() != null
				&& !required.getEleAnnotation().equals("")
				&& provided.getEleAnnotation() != null
				&& !provided.getEleAnnotation().equals("")) {
			leafSim += Reasoning.getSimilarity(required.getEleAnnotation(),
					provided.getEleAnnotation(), false, "Jaccard");

			counter++;
		}

		if (required.getType() != null && provided.getType() != null) {
			leafSim += this.TypeMatching(required.getType(), provided.getType());
			counter++;
		}

		if (required.getParents() != null && provided.getParents() != null) {
			leafSim += PathSimilarity(required, provided);
			counter++;
		}

		return leafSim / counter;

	}

	public double PathSimilarity(LeafElement required, LeafElement provided) {
		double tSim = 0.0;
		double simSem = 0.0;
		double simText = 0.0;
		int index = 1;
		// weights 1..n scaled so that they sum up to 1
		double baseWeight = 2.0 / (required.getParents().size() * (required
				.getParents().size() + 1));
		// Later parents in iteration order weigh more. With three parents the weights are 1/6, 2/6
		// and 3/6, so parent maxima 0.6, 0.3 and 0.9 give 0.1 + 0.1 + 0.45 = 0.65. With no
		// required parents the loop is skipped and 0.0 is returned.
		for (LeafElement rparent : required.getParents()) {
			double max = 0.0;
			double sim = 0.0;
			for (LeafElement pparent : provided.getParents()) {

				// a parent type without annotation has no semantic similarity, as for the leaves
				simSem = rparent.getEleAnnotation() == null || pparent.getEleAnnotation() == null ? 0.0
						: Reasoning.getSimilarity(rparent.getEleAnnotation(),
						pparent.getEleAnnotation(), false, "Jaccard");
				simText = this.TextSimilarity(rparent.getElementName(), pparent
						.getElementName());

				// Each parent pair blends annotation and name similarity equally, and the best
				// provided parent counts for this required parent.
				sim = 0.5 * simSem + 0.5 * simText;

				if (sim >= max)
					max = sim;

			}
			tSim += max * baseWeight * index++;
		}

		return tSim;

	}

	/**
	 * Wraps the simpack Xing-Stroulia string measure, and the score stays 0.0 if calculate()
	 * reports failure.
	 */
	public double TextSimilarity(String t1, String t2) {
		double sim = 0.0;
		StringAccessor sa1 = new StringAccessor(t1);
		StringAccessor sa2 = new StringAccessor(t2);
		XingStroulia xingMeasure = new XingStroulia(sa1, sa2);
		if (xingMeasure.calculate()) {
			sim = xingMeasure.getSimilarity();
		}
		return sim;
	}

	public double TypeMatching(String rtype, String stype) {
		double typeSim = 0.0;
		HashMap<String, String> types = DataSemanticsStrategy2.typeGroup;
		// Types outside the group map are reported on standard output and score 0.0 without
		// further comparison.
		if (!types.containsKey(rtype)) {
			System.out.println("not supported   " + rtype);
			return typeSim;
		}
		if (!types.containsKey(stype)) {
			System.out.println("not supported   " + stype);
			return typeSim;
		}

		// Either side in AnyGroup, or both in the same group, gives a full match. Otherwise the
		// table below is directional: an IntegerGroup requirement met by RealGroup scores 1.0, but
		// a RealGroup requirement met by IntegerGroup scores only 0.5. Group pairs not listed keep
		// 0.0.
		if (types.get(rtype).equals("AnyGroup")
				|| types.get(stype).equals("AnyGroup"))
			typeSim = 1.0;
		else if (types.get(rtype).equals(types.get(stype)))
			typeSim = 1.0;
		else if (types.get(rtype).equals("IntegerGroup")
				&& types.get(stype).equals("RealGroup"))
			typeSim = 1.0;
		else if (types.get(rtype).equals("IntegerGroup")
				&& types.get(stype).equals("StringGroup"))
			typeSim = 0.7;
		else if (types.get(rtype).equals("IntegerGroup")
				&& types.get(stype).equals("DateGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("IntegerGroup")
				&& types.get(stype).equals("BooleanGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("RealGroup")
				&& types.get(stype).equals("IntegerGroup"))
			typeSim = 0.5;
		else if (types.get(rtype).equals("RealGroup")
				&& types.get(stype).equals("StringGroup"))
			typeSim = 0.7;
		else if (types.get(rtype).equals("RealGroup")
				&& types.get(stype).equals("DateGroup"))
			typeSim = 0.0;
		else if (types.get(rtype).equals("RealGroup")
				&& types.get(stype).equals("BooleanGroup"))
			typeSim = 0.0;
		else if (types.get(rtype).equals("StringGroup")
				&& types.get(stype).equals("IntegerGroup"))
			typeSim = 0.3;
		else if (types.get(rtype).equals("StringGroup")
				&& types.get(stype).equals("RealGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("StringGroup")
				&& types.get(stype).equals("DateGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("StringGroup")
				&& types.get(stype).equals("BooleanGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("DateGroup")
				&& types.get(stype).equals("IntegerGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("DateGroup")
				&& types.get(stype).equals("RealGroup"))
			typeSim = 0.0;
		else if (types.get(rtype).equals("DateGroup")
				&& types.get(stype).equals("StringGroup"))
			typeSim = 0.8;
		else if (types.get(rtype).equals("DateGroup")
				&& types.get(stype).equals("BooleanGroup"))
			typeSim = 0.0;
		else if (types.get(rtype).equals("BooleanGroup")
				&& types.get(stype).equals("IntegerGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("BooleanGroup")
				&& types.get(stype).equals("RealGroup"))
			typeSim = 0.1;
		else if (types.get(rtype).equals("BooleanGroup")
				&& types.get(stype).equals("StringGroup"))
			typeSim = 0.3;
		else if (types.get(rtype).equals("BooleanGroup")
				&& types.get(stype).equals("DateGroup"))
			typeSim = 0.0;

		return typeSim;
	}

}
