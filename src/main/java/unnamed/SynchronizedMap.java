package unnamed;

import java.util.Vector;

//Mapping table implemented using synchronization
public final class SynchronizedMap {
    private Vector keys = new Vector(); // The key of the table
    private Vector values = new Vector(); // The value of the table

    public final synchronized void clear() {
        keys.removeAllElements();
        values.removeAllElements();
    }

    /**
     * Frees spare capacity in both lists; the entries are unchanged.
     */
    public final synchronized void trimToSize() {

        keys.trimToSize();
        values.trimToSize();
    }

    public final synchronized int size() {
        return keys.size();
    }

    // Query key corresponding table items
    private synchronized int indexOf(Object key) {
        return keys.indexOf(key);
    }

    // Put table items
    public final synchronized boolean put(Object key, Object value) {
        // Duplicate keys are rejected and the first value is kept; returns false.
        if (indexOf(key) < 0) {
            keys.addElement(key);
            values.addElement(value);
            return true;
        }
        return false;
    }

    // Get table item according to key
    public final synchronized Object get(Object key) {
        int index;
        if ((index = indexOf(key)) < 0)
            return null;
        else
            return values.elementAt(index);
    }

    public final Object valueAt(int i) {
        return values.elementAt(i);
    }
}
