/*
 * Draws one image as an entity whose top field holds the image's bottom edge: the constructor adds
 * the height, and paint subtracts it again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Entity {
    private Image image;

    public ImageSprite(Image image, int left, int top) {
        this.image = image;
        this.left = left;
        this.top = top + image.getHeight();
    }

    public final void paint(Graphics graphics, int translateX, int translateY) {
        graphics.drawImage(this.image, this.left + translateX, (this.top + translateY) - this.image.getHeight(), 0);
    }
}
