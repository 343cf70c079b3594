/*
 * Stand-in for OWL API 2's uk.ac.manchester.cs.owl.inference.dig11.DIGTranslatorImpl: writes the
 * told axioms of ontologies (read through OWL API 3) as DIG 1.1 tell elements into a DOM document.
 * Constructs DIG 1.1 can't express raise a DIGReasonerException.
 */
package uk.ac.manchester.cs.owl.inference.dig11;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.owl.model.OWLOntology;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLCardinalityRestriction;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDeclarationAxiom;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLInverseObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLNaryBooleanClassExpression;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectHasValue;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectOneOf;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLQuantifiedObjectRestriction;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLTransitiveObjectPropertyAxiom;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Translates ontologies to DIG 1.1 tells.
 */
public class DIGTranslatorImpl {

	private Document document;

	/**
	 * @param manager the manager that holds the ontologies to translate.
	 */
	public DIGTranslatorImpl(OWLOntologyManager manager) {
	}

	/**
	 * Appends one DIG 1.1 tell element per axiom of the ontologies (declarations, class,
	 * object property and individual axioms) to the parent element; annotations are left out.
	 *
	 * @param ontologies the ontologies to translate.
	 * @param document the document the elements are made in.
	 * @param parent the element they are appended to.
	 * @throws DIGReasonerException if an axiom uses what DIG 1.1 can't express (e.g. data
	 * property axioms other than declarations).
	 */
	public void translateToDIG(Set<OWLOntology> ontologies, Document document, Element parent) throws DIGReasonerException {
		this.document = document;
		for (OWLOntology ontology : ontologies) {
			for (OWLAxiom axiom : ontology.getOWLAPI3Ontology().getAxioms()) {
				if (axiom.isLogicalAxiom() || axiom instanceof OWLDeclarationAxiom) {
					parent.appendChild(tell(axiom));
				}
			}
		}
	}

	private Element tell(OWLAxiom axiom) throws DIGReasonerException {
		if (axiom instanceof OWLDeclarationAxiom) {
			OWLEntity entity = ((OWLDeclarationAxiom) axiom).getEntity();
			String kind = entity.isOWLClass() ? "defconcept" : entity.isOWLObjectProperty() ? "defrole"
					: entity.isOWLDataProperty() ? "defattribute" : entity.isOWLNamedIndividual() ? "defindividual" : null;
			if (kind != null) {
				return named(kind, entity.getIRI().toString());
			}
		} else if (axiom instanceof OWLSubClassOfAxiom) {
			OWLSubClassOfAxiom subClassOf = (OWLSubClassOfAxiom) axiom;
			return element("impliesc", concept(subClassOf.getSubClass()), concept(subClassOf.getSuperClass()));
		} else if (axiom instanceof OWLEquivalentClassesAxiom) {
			List<Element> concepts = concepts(((OWLEquivalentClassesAxiom) axiom).getClassExpressionsAsList());
			Element tells = element("equalc", concepts.get(0), concepts.get(1));
			for (int i = 2; i < concepts.size(); i++) {
				tells.appendChild(concepts.get(i));
			}
			return tells;
		} else if (axiom instanceof OWLDisjointClassesAxiom) {
			return element("disjoint", concepts(((OWLDisjointClassesAxiom) axiom).getClassExpressionsAsList()).toArray(new Element[0]));
		} else if (axiom instanceof OWLObjectPropertyDomainAxiom) {
			OWLObjectPropertyDomainAxiom domain = (OWLObjectPropertyDomainAxiom) axiom;
			return element("domain", role(domain.getProperty()), concept(domain.getDomain()));
		} else if (axiom instanceof OWLObjectPropertyRangeAxiom) {
			OWLObjectPropertyRangeAxiom range = (OWLObjectPropertyRangeAxiom) axiom;
			return element("range", role(range.getProperty()), concept(range.getRange()));
		} else if (axiom instanceof OWLSubObjectPropertyOfAxiom) {
			OWLSubObjectPropertyOfAxiom subPropertyOf = (OWLSubObjectPropertyOfAxiom) axiom;
			return element("impliesr", role(subPropertyOf.getSubProperty()), role(subPropertyOf.getSuperProperty()));
		} else if (axiom instanceof OWLEquivalentObjectPropertiesAxiom) {
			List<Element> roles = new ArrayList<Element>();
			for (OWLObjectPropertyExpression property : ((OWLEquivalentObjectPropertiesAxiom) axiom).getProperties()) {
				roles.add(role(property));
			}
			return element("equalr", roles.toArray(new Element[0]));
		} else if (axiom instanceof OWLInverseObjectPropertiesAxiom) {
			OWLInverseObjectPropertiesAxiom inverse = (OWLInverseObjectPropertiesAxiom) axiom;
			return element("equalr", role(inverse.getFirstProperty()), element("inverse", role(inverse.getSecondProperty())));
		} else if (axiom instanceof OWLTransitiveObjectPropertyAxiom) {
			return element("transitive", role(((OWLTransitiveObjectPropertyAxiom) axiom).getProperty()));
		} else if (axiom instanceof OWLFunctionalObjectPropertyAxiom) {
			return element("functional", role(((OWLFunctionalObjectPropertyAxiom) axiom).getProperty()));
		} else if (axiom instanceof OWLClassAssertionAxiom) {
			OWLClassAssertionAxiom assertion = (OWLClassAssertionAxiom) axiom;
			return element("instanceof", individual(assertion.getIndividual()), concept(assertion.getClassExpression()));
		} else if (axiom instanceof OWLObjectPropertyAssertionAxiom) {
			OWLObjectPropertyAssertionAxiom assertion = (OWLObjectPropertyAssertionAxiom) axiom;
			return element("related", individual(assertion.getSubject()), role(assertion.getProperty()),
					individual(assertion.getObject()));
		}
		throw new DIGReasonerException("DIG 1.1 can't express the axiom " + axiom, null);
	}

	private List<Element> concepts(List<OWLClassExpression> expressions) throws DIGReasonerException {
		List<Element> result = new ArrayList<Element>();
		for (OWLClassExpression expression : expressions) {
			result.add(concept(expression));
		}
		return result;
	}

	private Element concept(OWLClassExpression expression) throws DIGReasonerException {
		switch (expression.getClassExpressionType()) {
		case OWL_CLASS:
			if (expression.isOWLThing()) {
				return element("top");
			}
			return expression.isOWLNothing() ? element("bottom") : named("catom", expression.asOWLClass().getIRI().toString());
		case OBJECT_INTERSECTION_OF:
			return element("and", concepts(((OWLNaryBooleanClassExpression) expression).getOperandsAsList()).toArray(new Element[0]));
		case OBJECT_UNION_OF:
			return element("or", concepts(((OWLNaryBooleanClassExpression) expression).getOperandsAsList()).toArray(new Element[0]));
		case OBJECT_COMPLEMENT_OF:
			return element("not", concept(((OWLObjectComplementOf) expression).getOperand()));
		case OBJECT_SOME_VALUES_FROM:
		case OBJECT_ALL_VALUES_FROM: {
			OWLQuantifiedObjectRestriction restriction = (OWLQuantifiedObjectRestriction) expression;
			String kind = expression.getClassExpressionType() == org.semanticweb.owlapi.model.ClassExpressionType.OBJECT_SOME_VALUES_FROM ? "some" : "all";
			return element(kind, role(restriction.getProperty()), concept(restriction.getFiller()));
		}
		case OBJECT_MIN_CARDINALITY:
		case OBJECT_MAX_CARDINALITY:
		case OBJECT_EXACT_CARDINALITY: {
			@SuppressWarnings("unchecked")
			OWLCardinalityRestriction<OWLClassExpression, OWLObjectPropertyExpression, OWLClassExpression> restriction =
					(OWLCardinalityRestriction<OWLClassExpression, OWLObjectPropertyExpression, OWLClassExpression>) expression;
			Element atLeast = element("atleast", role(restriction.getProperty()), concept(restriction.getFiller()));
			atLeast.setAttribute("num", String.valueOf(restriction.getCardinality()));
			Element atMost = element("atmost", role(restriction.getProperty()), concept(restriction.getFiller()));
			atMost.setAttribute("num", String.valueOf(restriction.getCardinality()));
			switch (expression.getClassExpressionType()) {
			case OBJECT_MIN_CARDINALITY:
				return atLeast;
			case OBJECT_MAX_CARDINALITY:
				return atMost;
			default:
				return element("and", atLeast, atMost);
			}
		}
		case OBJECT_HAS_VALUE: {
			OWLObjectHasValue hasValue = (OWLObjectHasValue) expression;
			return element("some", role(hasValue.getProperty()), element("iset", individual(hasValue.getValue())));
		}
		case OBJECT_ONE_OF: {
			List<Element> individuals = new ArrayList<Element>();
			for (OWLIndividual individual : ((OWLObjectOneOf) expression).getIndividuals()) {
				individuals.add(individual(individual));
			}
			return element("iset", individuals.toArray(new Element[0]));
		}
		default:
			throw new DIGReasonerException("DIG 1.1 can't express the concept " + expression, null);
		}
	}

	private Element role(OWLObjectPropertyExpression property) {
		if (property.isAnonymous()) {
			return element("inverse", role(((OWLObjectInverseOf) property).getInverse()));
		}
		return named("ratom", property.asOWLObjectProperty().getIRI().toString());
	}

	private Element individual(OWLIndividual individual) {
		return named("individual", individual.isNamed() ? individual.asOWLNamedIndividual().getIRI().toString() : individual.toStringID());
	}

	private Element named(String kind, String name) {
		Element element = element(kind);
		element.setAttribute("name", name);
		return element;
	}

	private Element element(String kind, Element... children) {
		Element element = this.document.createElementNS("http://dl.kr.org/dig/2003/02/lang", kind);
		for (Element child : children) {
			element.appendChild(child);
		}
		return element;
	}
}
