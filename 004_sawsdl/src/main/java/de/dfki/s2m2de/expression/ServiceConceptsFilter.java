package de.dfki.s2m2de.expression;

/**
 * A truth value on the concepts of one scope of the request and the offer.
 */
public class ServiceConceptsFilter extends
		ServiceLevelConceptsEvaluation<Boolean> {

	/**
	 * @param inner
	 *            the truth value on two concept sets.
	 * @param scope
	 *            the scope of the concepts ("input" or "output").
	 */
	public ServiceConceptsFilter(Expression<?, Boolean> inner, String scope) {
		super(inner, scope);
	}
}
