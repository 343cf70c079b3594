/*
 * Stand-in for Pellet's org.mindswap.pellet.tbox.TBox: unfolds a concept from the told axioms of
 * the ontologies loaded into the Pellet reasoner stand-in (read through OWL API 3). A defined
 * class is replaced by its definition, a primitive class stays as its name joined with its told
 * superclasses, and every nested concept is unfolded the same way down to primitive concepts.
 * The result is a term printed in Pellet's ATerm form with full URIs: and([..]), or([..]),
 * not(..), some(p,C), all(p,C), min(p,n,C), max(p,n,C), self(p), value(i), inv(p), _TOP_.
 */
package org.mindswap.pellet.tbox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.owl.inference.OWLReasonerAdapter;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLCardinalityRestriction;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataHasValue;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNaryBooleanClassExpression;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectHasSelf;
import org.semanticweb.owlapi.model.OWLObjectHasValue;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectOneOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLPropertyExpression;
import org.semanticweb.owlapi.model.OWLQuantifiedRestriction;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;

import aterm.ATermAppl;

/**
 * The terminology of a knowledge base: the told class axioms of its loaded ontologies.
 */
public class TBox {

	/** The top concept. */
	public static final ATermAppl TOP = new ATermAppl("_TOP_");

	/** The bottom concept. */
	public static final ATermAppl BOTTOM = new ATermAppl("not", TOP);

	private final OWLReasonerAdapter reasoner;

	/**
	 * @param reasoner the reasoner whose loaded ontologies hold the terminology.
	 */
	public TBox(OWLReasonerAdapter reasoner) {
		this.reasoner = reasoner;
	}

	/**
	 * @param concept a concept term (its name is the class URI, or _TOP_).
	 * @return the unfolded concept.
	 * @throws NullPointerException if no loaded ontology knows the concept (as Pellet does).
	 */
	public ATermAppl unfold(ATermAppl concept) {
		Set<OWLOntology> ontologies = new LinkedHashSet<OWLOntology>();
		for (org.semanticweb.owl.model.OWLOntology loaded : this.reasoner.getLoadedOntologies()) {
			ontologies.addAll(loaded.getOWLAPI3Ontology().getImportsClosure());
		}
		if (concept.equals(TOP) || concept.equals(BOTTOM)) {
			return concept;
		}
		IRI iri = IRI.create(concept.getName());
		for (OWLOntology ontology : ontologies) {
			if (ontology.containsClassInSignature(iri)) {
				return new Unfolder(ontologies).unfoldClass(ontology.getOWLOntologyManager().getOWLDataFactory().getOWLClass(iri));
			}
		}
		throw new NullPointerException("No loaded ontology knows the concept " + concept);
	}

	/**
	 * One unfolding: the ontologies read and the classes being unfolded (to cut cycles).
	 */
	private static class Unfolder {

		private final Set<OWLOntology> ontologies;

		private final Set<OWLClass> path = new HashSet<OWLClass>();

		Unfolder(Set<OWLOntology> ontologies) {
			this.ontologies = ontologies;
		}

		ATermAppl unfoldClass(OWLClass owlClass) {
			if (owlClass.isOWLThing()) {
				return TOP;
			}
			if (owlClass.isOWLNothing()) {
				return BOTTOM;
			}
			ATermAppl name = new ATermAppl(owlClass.getIRI().toString());
			if (!this.path.add(owlClass)) {
				return name;
			}
			Set<OWLClassExpression> definitions = new LinkedHashSet<OWLClassExpression>();
			Set<OWLClassExpression> superClasses = new LinkedHashSet<OWLClassExpression>();
			for (OWLOntology ontology : this.ontologies) {
				for (OWLEquivalentClassesAxiom axiom : ontology.getEquivalentClassesAxioms(owlClass)) {
					definitions.addAll(axiom.getClassExpressionsMinus(owlClass));
				}
				for (OWLSubClassOfAxiom axiom : ontology.getSubClassAxiomsForSubClass(owlClass)) {
					superClasses.add(axiom.getSuperClass());
				}
			}
			Set<ATermAppl> conjuncts = new LinkedHashSet<ATermAppl>();
			// a class without a definition other than named synonyms is primitive: its name stays
			boolean primitive = true;
			for (OWLClassExpression definition : definitions) {
				primitive &= !definition.isAnonymous();
			}
			if (primitive) {
				conjuncts.add(name);
			}
			for (OWLClassExpression definition : definitions) {
				addConjunct(conjuncts, unfold(definition));
			}
			for (OWLClassExpression superClass : superClasses) {
				addConjunct(conjuncts, unfold(superClass));
			}
			this.path.remove(owlClass);
			return and(conjuncts);
		}

		private static void addConjunct(Set<ATermAppl> conjuncts, ATermAppl term) {
			if (term.getName().equals("and")) {
				for (Object conjunct : (List<?>) term.getArguments().get(0)) {
					conjuncts.add((ATermAppl) conjunct);
				}
			} else if (!term.equals(TOP)) {
				conjuncts.add(term);
			}
		}

		private static ATermAppl and(Set<ATermAppl> conjuncts) {
			if (conjuncts.isEmpty()) {
				return TOP;
			}
			if (conjuncts.size() == 1) {
				return conjuncts.iterator().next();
			}
			return new ATermAppl("and", new ArrayList<ATermAppl>(conjuncts));
		}

		ATermAppl unfold(OWLClassExpression expression) {
			switch (expression.getClassExpressionType()) {
			case OWL_CLASS:
				return unfoldClass(expression.asOWLClass());
			case OBJECT_INTERSECTION_OF: {
				Set<ATermAppl> conjuncts = new LinkedHashSet<ATermAppl>();
				for (OWLClassExpression operand : ((OWLNaryBooleanClassExpression) expression).getOperands()) {
					addConjunct(conjuncts, unfold(operand));
				}
				return and(conjuncts);
			}
			case OBJECT_UNION_OF: {
				List<ATermAppl> disjuncts = new ArrayList<ATermAppl>();
				for (OWLClassExpression operand : ((OWLNaryBooleanClassExpression) expression).getOperands()) {
					disjuncts.add(unfold(operand));
				}
				return new ATermAppl("or", disjuncts);
			}
			case OBJECT_COMPLEMENT_OF:
				return new ATermAppl("not", unfold(((OWLObjectComplementOf) expression).getOperand()));
			case OBJECT_SOME_VALUES_FROM:
			case DATA_SOME_VALUES_FROM:
				return restriction("some", (OWLQuantifiedRestriction<?, ?, ?>) expression);
			case OBJECT_ALL_VALUES_FROM:
			case DATA_ALL_VALUES_FROM:
				return restriction("all", (OWLQuantifiedRestriction<?, ?, ?>) expression);
			case OBJECT_MIN_CARDINALITY:
			case DATA_MIN_CARDINALITY:
				return cardinality("min", (OWLCardinalityRestriction<?, ?, ?>) expression);
			case OBJECT_MAX_CARDINALITY:
			case DATA_MAX_CARDINALITY:
				return cardinality("max", (OWLCardinalityRestriction<?, ?, ?>) expression);
			case OBJECT_EXACT_CARDINALITY:
			case DATA_EXACT_CARDINALITY: {
				Set<ATermAppl> conjuncts = new LinkedHashSet<ATermAppl>();
				conjuncts.add(cardinality("min", (OWLCardinalityRestriction<?, ?, ?>) expression));
				conjuncts.add(cardinality("max", (OWLCardinalityRestriction<?, ?, ?>) expression));
				return and(conjuncts);
			}
			case OBJECT_HAS_VALUE: {
				OWLObjectHasValue hasValue = (OWLObjectHasValue) expression;
				return new ATermAppl("some", property(hasValue.getProperty()), value(hasValue.getValue()));
			}
			case DATA_HAS_VALUE: {
				OWLDataHasValue hasValue = (OWLDataHasValue) expression;
				return new ATermAppl("some", property(hasValue.getProperty()), new ATermAppl("value", literal(hasValue.getValue())));
			}
			case OBJECT_HAS_SELF:
				return new ATermAppl("self", property(((OWLObjectHasSelf) expression).getProperty()));
			case OBJECT_ONE_OF: {
				List<ATermAppl> values = new ArrayList<ATermAppl>();
				for (OWLIndividual individual : ((OWLObjectOneOf) expression).getIndividuals()) {
					values.add(value(individual));
				}
				return new ATermAppl("or", values);
			}
			default:
				return new ATermAppl(expression.toString());
			}
		}

		private ATermAppl restriction(String kind, OWLQuantifiedRestriction<?, ?, ?> restriction) {
			return new ATermAppl(kind, property(restriction.getProperty()), filler(restriction.getFiller()));
		}

		private ATermAppl cardinality(String kind, OWLCardinalityRestriction<?, ?, ?> restriction) {
			return new ATermAppl(kind, property(restriction.getProperty()), Integer.valueOf(restriction.getCardinality()),
					filler(restriction.getFiller()));
		}

		private ATermAppl filler(Object filler) {
			if (filler instanceof OWLClassExpression) {
				return unfold((OWLClassExpression) filler);
			}
			OWLDataRange range = (OWLDataRange) filler;
			return new ATermAppl(range.isDatatype() ? range.asOWLDatatype().getIRI().toString() : range.toString());
		}

		private static ATermAppl property(OWLPropertyExpression<?, ?> property) {
			if (property.isAnonymous()) {
				return new ATermAppl("inv", property(((OWLObjectInverseOf) property).getInverse()));
			}
			return new ATermAppl(((OWLEntity) property).getIRI().toString());
		}

		private static ATermAppl value(OWLIndividual individual) {
			return new ATermAppl("value", new ATermAppl(individual.isNamed()
					? individual.asOWLNamedIndividual().getIRI().toString() : individual.toStringID()));
		}

		private static ATermAppl literal(OWLLiteral literal) {
			return new ATermAppl("literal", new ATermAppl(literal.getLiteral()), new ATermAppl(literal.getLang()),
					new ATermAppl(literal.getDatatype().getIRI().toString()));
		}
	}
}
