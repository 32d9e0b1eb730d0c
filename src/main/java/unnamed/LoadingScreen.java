/*
 * Shows a looping loading animation on a black screen until other code sets the static loaded
 * flag, then clears that flag and ends its loop. The sprite is held statically and freed when the
 * scene is removed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends GameScene
{

    public static final int loadingId = "loading".hashCode();
    /**
     * Set by other code when loading is done (MoonPathStage.update does so); paint reads it once
     * and resets it to false.
     */
    public static boolean loaded = false;
    public static AnimatedSprite loadingSprite = null;
    private final int centerX = Screen.width >> 1;
    private int centerY;

    public LoadingScreen()
    {
        super(loadingId);
        // The sprite is static, so later instances reuse it and skip this block until onRemove
        // nulls it.
        if (loadingSprite == null)
        {
            loadingSprite = ResourceLoader.loadSprite("/image", "loading.sprite", "loading.png");

            centerY = centerX + loadingSprite.frameSet.getFrameHeight();
            loadingSprite.setPosition(centerX, centerY);
        }

    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        loadingSprite.paint(g, 0, 0);
        loadingSprite.nextFrame();
        if (loaded)
        {
            loaded = false;
            loadingSprite.setFrame(0);
            stopLoop();
        }
    }

    public final void onKeyPressed()
    {
    }

    public final void onKeyHeld()
    {
    }

    public final void onKeyReleased()
    {
    }

    public final void onRemove()
    {
        loadingSprite.release();
        loadingSprite = null;
    }
}
