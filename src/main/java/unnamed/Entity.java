/*
 * Shared base for scene objects: a position that setPosition and translate move, a size, and
 * box-overlap tests that read the box through the overridable getters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base drawable with an axis-aligned box, a layer and a visibility flag. Subclasses override
 * paint, release and reset.
 */
public class  Entity {
    public int left;
    public int top;
    public int width;
    public int height;
    public int layer = 0;
    public boolean visible = true;
    public void release() {}

    public void paint(Graphics g, int x, int y) {
    }

    public final void setPosition(int x, int y) {
        this.left = x;
        this.top = y;
    }

    public final void translate(int dx, int dy) {
        this.left += dx;
        this.top += dy;
    }

    public int getX() {
        return this.left;
    }

    public int getY() {
        return this.top;
    }

    public boolean overlapsRect(int x, int y, int w, int h) {
        return rectsOverlap(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight(), x, y, w, h);
    }

    public boolean overlaps(Entity other) {
        return rectsOverlap(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight(), other.getLeft(), other.getTop(), other.getWidth(), other.getHeight());
    }

    /**
     * The second box overlaps if its bottom edge reaches the first box's top (inclusive) and its
     * top lies above the first box's bottom (strict), and the same holds for x. So the test is not
     * symmetric: with the first box at x 0 and width 10, a box at x -5 with width 5 counts as
     * overlapping, but one at x 10 does not.
     */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return ((y2 + h2 >= y1 && y2 < y1 + h1) && (x2 + w2 >= x1 && x2 < x1 + w1));
    }

    public int getLeft() {
        return this.left;
    }

    public int getTop() {
        return this.top;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void reset() {
    }
}
