/*
 * Shows the title screen: a background sized to the display, a six-option choice sprite, an
 * animated arrow and the start music. The constructor loads the images, replaces the shared music
 * player and lays out the sprites. paint draws them each frame, and onKeyPressed cycles the option
 * and, on confirm, reports the index to the listener and ends the loop. onRemove releases both
 * sprites, so paint must not run after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainInterfaceScreen extends GameScene
{
    public static final int screenId = "MainInterface".hashCode();
    
    private Image background;
    private int selectedIndex;
    private AnimatedSprite choiceItemSprite;
    private AnimatedSprite arrowSprite;
    private int choiceX;
    private int choiceY;
    private int arrowX;
    private int arrowY;
    
    /**
     * Static, so one player outlives each screen. Every new screen stops the previous player
     * before possibly starting its own.
     */
    public static MidiPlayer bgm;
    public static int bgmStarted;
    public static boolean playBgm;
    
    public MainInterfaceScreen()
    {
        super(screenId);
        this.background = null;
        this.selectedIndex = 0;
        this.choiceItemSprite = ResourceLoader.loadSprite("/image", "choiceItem.sprite", "choiceItem.png");
        this.arrowSprite = ResourceLoader.loadSprite("/image", "mainArrow.sprite", "mainArrow.png");
        this.choiceX = 0;
        this.choiceY = 0;
        this.arrowX = 0;
        this.arrowY = 0;
        
        // The folder and file name come from the display size; for example, a 240 by 320 screen
        // reads 240X320.png from /240-320.
        this.background = ResourceLoader.loadImage("/" + Screen.width + "-" + Screen.height, Screen.width + "X" + Screen.height + ".png");
        if (bgm != null)
        {
            bgm.stop();
        }
        // When playBgm is false, the old player is stopped but kept in bgm, and bgmStarted keeps
        // its earlier value.
        if (playBgm)
        {
            bgm = GameSettings.loadMusic("start".hashCode(), "start.mid");
            bgm.play();
            bgmStarted = 1;
        }
        // Centres the choice sprite horizontally and places it a quarter of the height above the
        // bottom. For example, width 240, frame width 100 and height 320 give choiceX 70, choiceY
        // 240 and arrowY 255.
        this.choiceX = (Screen.width >> 1) - (this.choiceItemSprite.frameSet.getFrameWidth() >> 1);
        this.arrowX = Screen.width >> 1;
        this.choiceY = Screen.height - (Screen.height >> 2);
        this.arrowY = this.choiceY + 15;
    }
    
    public final void paint(final Graphics g)
    {
        g.drawImage(this.background, 0, 0, 0);
        this.choiceItemSprite.setPosition(this.choiceX, this.choiceY);
        this.arrowSprite.setPosition(this.arrowX, this.arrowY);
        this.choiceItemSprite.paint(g, 0, 0);
        this.arrowSprite.paint(g, 0, 0);
        // The arrow advances one frame per paint, so its animation speed follows the repaint rate.
        this.arrowSprite.nextFrame();
    }
    
    public final void onKeyPressed()
    {
        // The index wraps over 0 to 5 and is used directly as the choice sprite's sequence number.
        if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) 
        {
            this.selectedIndex = this.selectedIndex + 1 >= 6 ? 0 : this.selectedIndex + 1;
            this.choiceItemSprite.setSequence(this.selectedIndex);
        }
        // This is not an else: if down and up both read as pressed in one event, the index steps
        // forward then back and ends unchanged.
        if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) 
        {
            this.selectedIndex = this.selectedIndex - 1 < 0 ? 5 : this.selectedIndex - 1;
            this.choiceItemSprite.setSequence(this.selectedIndex);
        }
        if (Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5)) 
        {
            // User pressed Enter key: the selection is made.
            super.notifyListener(this.selectedIndex, this);
            this.stopLoop();
        }
    }

    public final void onKeyHeld()
    {
    }

    public final void onKeyReleased()
    {
    }

    public final void onRemove()
    {
        this.background = null;
        this.choiceItemSprite.release();
        this.choiceItemSprite = null;
        this.arrowSprite.release();
        this.arrowSprite = null;
    }
}
