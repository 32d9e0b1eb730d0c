package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Moves to the next animation frame each time it is painted.
 */
final class LoopingSprite extends AnimatedSprite {

    LoopingSprite(SmallWoodsScene parent, AnimatedSprite base) {
        super(base);
    }

    public final void paint(Graphics g, int x, int y) {
        super.paint(g, x, y);
        nextFrame();
    }
}
