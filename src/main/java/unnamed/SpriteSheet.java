package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one or more images. Each addGrid or addRegions call appends its frames after
 * the ones already held, so one sheet can span several images.
 */
public final class SpriteSheet {
    private Vector images = new Vector();
    private Vector frames = new Vector();

    /**
     * Cuts the image row by row into cells of frameW by frameH.
     */
    public final void addGrid(Image img, int frameW, int frameH) {
        int cols = img.getWidth() / frameW;
        int rows = img.getHeight() / frameH;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                images.addElement(img);
                frames.addElement(new int[] {col * frameW, row * frameH, frameW, frameH});
            }
        }
    }

    /**
     * Adds count frames, each given as {x, y, w, h} in the image.
     */
    public final void addRegions(Image img, int count, int[][] rects) {
        for (int i = 0; i < count; i++) {
            images.addElement(img);
            frames.addElement(rects[i]);
        }
    }

    /**
     * Draws a frame with its top-left corner at x, y; transform is one of the MIDP Sprite
     * transforms.
     */
    public final void drawFrame(Graphics g, int frame, int x, int y, int transform) {
        if (frame < 0 || frame >= frames.size()) {
            return;
        }
        int[] r = (int[]) frames.elementAt(frame);
        g.drawRegion((Image) images.elementAt(frame), r[0], r[1], r[2], r[3], transform, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    public final int getFrameWidth() {
        return frames.size() == 0 ? 0 : ((int[]) frames.elementAt(0))[2];
    }

    public final int getFrameHeight() {
        return frames.size() == 0 ? 0 : ((int[]) frames.elementAt(0))[3];
    }

    public final void release() {
        images.removeAllElements();
        frames.removeAllElements();
    }
}
