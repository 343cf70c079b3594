/*
 * Stand-in for OWL API 2's org.semanticweb.owl.model.OWLDescription (a class expression): wraps an
 * OWL API 3 OWLClassExpression, to which equality and rendering are handed on.
 */
package org.semanticweb.owl.model;

import org.semanticweb.owlapi.model.OWLClassExpression;

/**
 * A class expression; equal to another description (or class) wrapping the same OWL API 3
 * expression.
 */
public class OWLDescription {

	/** The OWL API 3 expression. */
	protected final OWLClassExpression expression;

	/**
	 * @param expression the OWL API 3 expression to wrap.
	 */
	public OWLDescription(OWLClassExpression expression) {
		this.expression = expression;
	}

	/**
	 * Wraps an OWL API 3 expression, as an {@link OWLClass} where it is a named class.
	 *
	 * @param expression the OWL API 3 expression.
	 * @return the wrapper.
	 */
	public static OWLDescription wrap(OWLClassExpression expression) {
		if (expression.isAnonymous()) {
			return new OWLDescription(expression);
		}
		return new OWLClass(expression.asOWLClass());
	}

	/**
	 * @return the named class this description is.
	 * @throws org.semanticweb.owlapi.model.OWLRuntimeException if it is an anonymous expression.
	 */
	public OWLClass asOWLClass() {
		return new OWLClass(this.expression.asOWLClass());
	}

	/**
	 * @return the wrapped OWL API 3 expression.
	 */
	public OWLClassExpression getExpression() {
		return this.expression;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof OWLDescription && ((OWLDescription) other).expression.equals(this.expression);
	}

	@Override
	public int hashCode() {
		return this.expression.hashCode();
	}

	@Override
	public String toString() {
		return this.expression.toString();
	}
}
