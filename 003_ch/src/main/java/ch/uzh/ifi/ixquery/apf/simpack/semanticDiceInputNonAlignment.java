/*
 * Declares a public class with no fields or methods.
 */
package ch.uzh.ifi.ixquery.apf.simpack;

public class semanticDiceInputNonAlignment {
}
