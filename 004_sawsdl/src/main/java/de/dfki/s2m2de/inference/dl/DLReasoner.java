package de.dfki.s2m2de.inference.dl;

import de.dfki.s2m2de.expression.Expression;

import java.net.URI;
import java.util.Collection;

/**
 * A description logic reasoner over the ontologies of the concepts it is
 * given. Its relations are expressions on a request concept r and an offer
 * concept o; each holds when r and o are equivalent.
 */
public interface DLReasoner {

	/**
	 * Makes the concepts known: loads the ontologies that define them.
	 * 
	 * @param concepts
	 *            the concepts.
	 */
	public void processClasses(Collection<URI> concepts);

	/**
	 * @return r and o are equivalent.
	 * @throws NotSupportedException
	 *             if the reasoner does not offer it.
	 */
	public Expression<URI, Boolean> getConceptEquivalence()
			throws NotSupportedException;

	/**
	 * @return r subsumes o (o is r or more specific).
	 * @throws NotSupportedException
	 *             if the reasoner does not offer it.
	 */
	public Expression<URI, Boolean> getConceptSubsumption()
			throws NotSupportedException;

	/**
	 * @return r is a direct superclass of o (o is one level more specific).
	 * @throws NotSupportedException
	 *             if the reasoner does not offer it.
	 */
	public Expression<URI, Boolean> getLeastGenericConcept()
			throws NotSupportedException;

	/**
	 * @return r is a direct subclass of o (o is one level more general).
	 * @throws NotSupportedException
	 *             if the reasoner does not offer it.
	 */
	public Expression<URI, Boolean> getLeastSpecificConcept()
			throws NotSupportedException;
}
