package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animation that moves on one frame every time it is painted, so it plays with no separate update
 * call.
 */
final class LoopingMovingSprite extends MovingSprite
{
  LoopingMovingSprite(PrisonScene paramPrisonScene, AnimatedSprite paramSprite)
  {
    super(paramSprite);
  }

  public final void paint(Graphics graphics, int paramInt1, int paramInt2)
  {
    super.paint(graphics, paramInt1, paramInt2);
    nextFrame();
  }
}
