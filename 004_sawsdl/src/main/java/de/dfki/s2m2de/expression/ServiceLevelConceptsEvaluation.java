package de.dfki.s2m2de.expression;

import de.dfki.s2m2de.service.ServiceView;

import org.w3c.dom.Element;

/**
 * Evaluates an expression on the concepts of one scope ("input" or "output")
 * of the request and the offer.
 * 
 * @param <T>
 *            the type of the value.
 */
public class ServiceLevelConceptsEvaluation<T> extends
		Expression<ServiceView, T> {

	private final String scope;

	/**
	 * @param inner
	 *            the expression on two concept sets.
	 * @param scope
	 *            the scope of the concepts.
	 */
	public ServiceLevelConceptsEvaluation(Expression<?, T> inner, String scope) {
		super(inner);
		this.scope = scope;
	}

	@Override
	public T evaluate(ServiceView request, ServiceView offer)
			throws ExpressionEvaluationException {
		return evaluateOperand(0, request.getConcepts(this.scope),
				offer.getConcepts(this.scope));
	}

	@Override
	protected void decompileAttributes(Element element) {
		element.setAttribute("scope", this.scope);
	}
}
