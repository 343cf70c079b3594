package de.dfki.s2m2de.expression;

import de.dfki.s2m2de.service.ServiceView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Evaluates an expression on the texts of some scopes ("inputDef",
 * "outputDef", "description") of the request and the offer.
 * 
 * @param <T>
 *            the type of the value.
 */
public class ServiceLevelLiteralsEvaluation<T> extends
		Expression<ServiceView, T> {

	private final Set<String> scopes;

	/**
	 * @param inner
	 *            the expression on two lists of texts.
	 * @param scope
	 *            the scope of the texts.
	 */
	public ServiceLevelLiteralsEvaluation(Expression<?, T> inner, String scope) {
		this(inner, Collections.singleton(scope));
	}

	/**
	 * @param inner
	 *            the expression on two lists of texts.
	 * @param scopes
	 *            the scopes whose texts are taken together.
	 */
	public ServiceLevelLiteralsEvaluation(Expression<?, T> inner,
			Set<String> scopes) {
		super(inner);
		this.scopes = scopes;
	}

	@Override
	public T evaluate(ServiceView request, ServiceView offer)
			throws ExpressionEvaluationException {
		return evaluateOperand(0, literals(request), literals(offer));
	}

	private List<String> literals(ServiceView view) {
		List<String> literals = new LinkedList<String>();
		for (String scope : this.scopes) {
			literals.addAll(view.getLiterals(scope));
		}
		return literals;
	}

	@Override
	protected void decompileAttributes(Element element) {
		element.setAttribute("scope", this.scopes.toString());
	}
}
