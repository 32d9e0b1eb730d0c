package unnamed;

import java.util.Vector;

/**
 * The game's list type: a Vector, with addLine for lists of text lines.
 */
public class ObjectVector extends Vector {
    public final void addLine(String line) {
        addElement(line);
    }
}
