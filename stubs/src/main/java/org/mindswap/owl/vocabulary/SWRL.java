/*
 * Stand-in for the OWL-S API's org.mindswap.owl.vocabulary.SWRL: the SWRL properties an atom is
 * asked for.
 */
package org.mindswap.owl.vocabulary;

import java.net.URI;

/**
 * SWRL vocabulary (namespace http://www.w3.org/2003/11/swrl#).
 */
public class SWRL {

	/** The SWRL namespace. */
	public static final String NS = "http://www.w3.org/2003/11/swrl#";

	/** The class of a class atom. */
	public static final URI classPredicate = URI.create(NS + "classPredicate");

	/** The property of a property atom. */
	public static final URI propertyPredicate = URI.create(NS + "propertyPredicate");

	/** The first argument of an atom. */
	public static final URI argument1 = URI.create(NS + "argument1");

	/** The second argument of an atom. */
	public static final URI argument2 = URI.create(NS + "argument2");
}
