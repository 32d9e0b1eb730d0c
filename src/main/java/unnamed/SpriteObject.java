/*
 * A moving sprite that draws its current frame and then advances its animation by one frame on
 * each paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SpriteObject extends MovingSprite {

    SpriteObject(VillageScene scene, AnimatedSprite imageSet) {
        super(imageSet);
    }

    public final void paint(Graphics graphics, int originX, int originY) {
        super.paint(graphics, originX, originY);
        nextFrame();
    }
}
