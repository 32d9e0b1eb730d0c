/*
 * Plain holder for a rectangle's four edge coordinates, with no behaviour.
 */
package unnamed;

public final class Rect {

    public int top;
    public int left;
    public int right;
    public int bottom;

    public Rect() {
    }
}
