/*
 * Shows a menu image anchored to the bottom of the display, with a red rectangle as the cursor,
 * and blocks in getSelectedIndex until the player confirms a row or backs out. onKeyPressed moves
 * selectedIndex and cursorY together, wrapping at both ends. Confirm or back stops the loop that
 * getSelectedIndex started. The constructor loads the image from basePath and filename and sets
 * fixed layout numbers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends GameScene
{
    public static final int screenId = "MainMenu".hashCode();
    
    private Image menuImage;
    
    private int firstY;
    
    private int selectedIndex;
    
    private int itemCount;
    
    private int cursorY;
    
    private int cursorX;
    
    private int cursorWidth;
    
    private int cursorHeight;
    
    private int rowSpacing;
    
    private int imageY;
    
    private int scrollOffset;
    
    public MainMenuScreen(final int itemCount, final int cursorWidth, final int cursorHeight, final int rowSpacing, final int cursorX, final int firstRowOffset, String basePath, String filename)
    {
        super(screenId);
        this.menuImage = ResourceLoader.loadImage(basePath, filename);
        // The first row sits 9 pixels below the top of the image; for example, height 320 and
        // image height 110 give imageY 210 and firstY 219.
        this.firstY = Screen.height - this.menuImage.getHeight() + 9;
        this.selectedIndex = 0;
        this.cursorY = this.firstY;
        // These fixed values give five rows 19 pixels apart and a 50 by 17 cursor at x 12. With
        // firstY 219 the rows sit at 219, 238, 257, 276 and 295.
        this.itemCount = 5;
        this.cursorWidth = 50;
        this.cursorHeight = 17;
        this.rowSpacing = 19;
        this.cursorX = 12;
        this.scrollOffset = 0;
        this.imageY = Screen.height - this.menuImage.getHeight();
    }
    
    /**
     * Gets selected index.
     * @return The selected index, -1 if back is pressed.
     */
    public final int getSelectedIndex()
    {
        // This returns only once the loop ends. The value is then whatever onKeyPressed last left: a row
        // from 0 to itemCount - 1, or -1 after Back.
        this.runLoop();
        return this.selectedIndex;
    }
    
    public final void paint(final Graphics g)
    {
        g.drawImage(this.menuImage, 0, this.imageY, 0);
        g.setColor(0xFF0000);
        // drawRect draws an outline, so the box covers one pixel more than cursorWidth and
        // cursorHeight.
        g.drawRect(cursorX, cursorY, cursorWidth, cursorHeight);
    }
    
    public final void onKeyPressed()
    {   
        if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8))
        {
            this.selectedIndex = this.selectedIndex + 1 >= this.itemCount ? 0 : this.selectedIndex + 1;
            // cursorY moves in step with selectedIndex. Stepping down from the last row, 295 in
            // the example, gives 314, which is past 219 + 19 * 4, so the cursor wraps to firstY.
            this.cursorY = this.cursorY + rowSpacing > firstY + rowSpacing * (itemCount - 1) ? firstY : this.cursorY + rowSpacing;
            // Returning here allows one move per key event, and confirm and back are not checked
            // in that event.
            return;
        }
        if (Screen.isKeyDown(Screen.keyUp) || Screen.isKeyDown(Screen.key2)) 
        {
            this.selectedIndex = this.selectedIndex - 1 < 0 ? this.itemCount - 1 : this.selectedIndex - 1;
            // Stepping up from firstY gives 219 - 19 = 200, which is below 219, so the cursor
            // jumps to the last row at 295.
            this.cursorY = this.cursorY - rowSpacing < firstY ? firstY + rowSpacing * (itemCount - 1) : this.cursorY - rowSpacing;
            return;
        }
        if (Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.keyFire) || Screen.isKeyDown(Screen.key5)) 
        {
            // User pressed Enter key: the selection is made.
            this.stopLoop();
        }
        // Checked after confirm with no else, so if both keys read as pressed, the result is -1.
        if (Screen.isKeyDown(Screen.keySoftRight)) 
        {
            // User pressed Back key: the selection is canceled.
            this.selectedIndex = -1;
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
        // Cleanup.
        this.menuImage = null;
    }
}
