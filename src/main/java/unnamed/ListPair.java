/*
 * Holds two parallel Vectors, keys and values, both created empty.
 */
package unnamed;

import java.util.Vector;

final class ListPair {
    Vector keys;
    Vector values;

    public ListPair() {
        keys = new Vector();
        values = new Vector();
    }
}
