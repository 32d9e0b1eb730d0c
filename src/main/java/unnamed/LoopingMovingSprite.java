/*
 * Moving sprite that steps to its next frame after each paint, so it animates whenever it is
 * drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class LoopingMovingSprite extends MovingSprite
{
  LoopingMovingSprite(PrisonScene scene, AnimatedSprite sprite)
  {
    super(sprite);
  }

  public final void paint(Graphics graphics, int x, int y)
  {
    super.paint(graphics, x, y);
    nextFrame();
  }
}
