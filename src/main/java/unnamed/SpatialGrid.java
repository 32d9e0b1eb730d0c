/*
 * Sorts entities into horizontal bands by y and paints the bands from top to bottom, so entities
 * in lower bands are drawn over those in higher ones.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class  SpatialGrid extends Entity {

    private Vector[] buckets;
    private int bucketHeight;

    /**
     * With span 200 and 10 divisions each band is 20 px tall; height 100 then gives 100 / 20 + 2 =
     * 7 bands.
     */
    public SpatialGrid(int span, int height, int divisions) {
        this.bucketHeight = span / divisions;
        int count = height / this.bucketHeight + 2;
        this.buckets = new Vector[count];

        for (int index = 0; index < count; ++index) {
            this.buckets[index] = new Vector();
        }

    }

    public final void release() {
        this.buckets = null;
    }

    public final int insertSprite(Entity sprite) {
        // y 45 goes to band 45 / 20 + 1 = 3, and results outside the array are clamped to the
        // first or last band. Keep the returned band for removeSprite.
        int bucket = sprite.getY() / this.bucketHeight;
        if (++bucket < 0) {
            bucket = 0;
        }

        if (bucket > this.buckets.length - 1) {
            bucket = this.buckets.length - 1;
        }

        this.buckets[bucket].addElement(sprite);
        return bucket;
    }

    public final void removeSprite(Entity sprite, int bucket) {
        // The sprite must be in the given band.
        this.buckets[bucket].removeElementAt(this.buckets[bucket].indexOf(sprite));
    }

    public final void paint(Graphics g, int x, int y) {
        int offsetX = this.left + x;
        int offsetY = this.top + y;

        for (int bucket = 0; bucket < this.buckets.length; ++bucket) {
            int count = this.buckets[bucket].size();

            for (int index = 0; index < count; ++index) {
                ((Entity) this.buckets[bucket].elementAt(index)).paint(g, offsetX, offsetY);
            }
        }
    }
}
