/*
 * Orders Integers from largest to smallest, so 3, 7, 5 sorts to 7, 5, 3.
 */
package matrix;

import java.util.Comparator;

public class DecreasingSorter implements Comparator <Integer> {
    public int compare(Integer o1, Integer o2) {
        return o2.compareTo(o1);
    }
}
