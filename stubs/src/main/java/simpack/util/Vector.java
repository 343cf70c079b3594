/*
 * Stand-in for SimPack's simpack.util.Vector (SimPack is served by no registry): a
 * java.util.Vector of the values the vector measures compare.
 */
package simpack.util;

/**
 * The values of one vector, in order.
 *
 * @param <T> the value type (Double for the vector measures)
 */
public class Vector<T> extends java.util.Vector<T> {

	private static final long serialVersionUID = 1L;
}
