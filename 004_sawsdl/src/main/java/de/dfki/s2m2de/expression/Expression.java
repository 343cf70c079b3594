package de.dfki.s2m2de.expression;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A function of a request and an offer: of two service views, two concept
 * sets, two concepts or two lists of texts. Expressions are built from other
 * expressions (their operands), and can write themselves out as XML.
 * 
 * @param <S>
 *            the type of the request and the offer.
 * @param <T>
 *            the type of the value.
 */
public abstract class Expression<S, T> {

	/** The expressions this one is built from, in order. */
	private final List<Expression<?, ?>> operands;

	/**
	 * @param operands
	 *            the expressions this one is built from, in order.
	 */
	protected Expression(Expression<?, ?>... operands) {
		this.operands = Arrays.asList(operands);
	}

	/**
	 * Evaluates this expression on a pair.
	 * 
	 * @param request
	 *            the request side.
	 * @param offer
	 *            the offer side.
	 * @return the value.
	 * @throws ExpressionEvaluationException
	 *             if the value can't be computed.
	 */
	public abstract T evaluate(S request, S offer)
			throws ExpressionEvaluationException;

	/**
	 * Evaluates one of the operands on a pair.
	 * 
	 * @param operand
	 *            the operand's position.
	 * @param request
	 *            the request side.
	 * @param offer
	 *            the offer side.
	 * @return the operand's value.
	 * @throws ExpressionEvaluationException
	 *             if the value can't be computed.
	 */
	@SuppressWarnings("unchecked")
	protected <V> V evaluateOperand(int operand, Object request, Object offer)
			throws ExpressionEvaluationException {
		return ((Expression<Object, V>) this.operands.get(operand)).evaluate(request, offer);
	}

	/**
	 * Writes this expression as an element named after its class, holding its
	 * operands, below the given parent.
	 * 
	 * @param document
	 *            the document that creates the elements.
	 * @param parent
	 *            the element to append to.
	 */
	public void decompile(Document document, Element parent) {
		Element element = document.createElement(getClass().getSimpleName());
		decompileAttributes(element);
		parent.appendChild(element);
		for (Expression<?, ?> operand : this.operands) {
			operand.decompile(document, element);
		}
	}

	/**
	 * Sets the attributes of this expression's element (none here).
	 * 
	 * @param element
	 *            the element of this expression.
	 */
	protected void decompileAttributes(Element element) {
	}
}
