/*
 * Shows a fixed 176 x 208 box centred on the screen, holding one page from a list of DialogPage
 * objects. Subclasses draw each page's background in paintPanel, and the current page then paints
 * itself over it. Pages are appended with addPage. The static drawFrame draws a bordered panel
 * with 12 x 12 corner sprites for other dialogs and loads the border sheet itself when needed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Dialog that pages through panels. Left or 4 goes back and right or 6 goes forward, both wrapping
 * around.
 */
public abstract class  PanelDialog extends GameScene {

    /**
     * Shared by all instances: the constructor replaces it, onRemove releases it and sets it to
     * null, and drawFrame then reloads it.
     */
    public static SpriteSheet borderSheet;
    /** GameTipsPopup's name for the border sheet; kept equal to borderSheet here. */
    public static SpriteSheet borderSprite;
    private DialogPage currentPanel;
    /**
     * Scene id from String.hashCode, which gives the same value on every run.
     */
    public static final int screenId = "BasicDialog".hashCode();
    protected int selectedIndex = 0;
    protected Vector panels = new Vector();
    private static final int centerX = Screen.width >> 1;
    /**
     * Top-left corner of the 176 x 208 box centred on the screen.
     */
    private static int dialogX = centerX - 88;
    private static final int centerY = Screen.height >> 1;
    private static int dialogY = centerY - 104;

    public PanelDialog() {
        super(screenId);
        borderSheet = new SpriteSheet();
        borderSheet.addGrid(ResourceLoader.loadImage("/image", "border_1.png"), 12, 12);
        borderSprite = borderSheet;
    }

    public final void addPage(DialogPage panel) {
        this.panels.addElement(panel);
        // Re-reads the page at selectedIndex, so the first page added becomes current and later
        // additions keep the same current page.
        this.currentPanel = (DialogPage) this.panels.elementAt(this.selectedIndex);
    }

    public final void paint(Graphics g) {
        g.setColor(15916806);
        g.fillRect(dialogX, dialogY, 176, 208);
        g.setColor(16286469);
        g.drawRect(dialogX, dialogY, 176, 208);
        g.drawRect(dialogX + 1, dialogY + 1, 174, 206);
        // The subclass background is drawn first and the current page on top of it.
        this.paintPanel(g, this.selectedIndex);
        
        if(this.currentPanel == null) {
            return;
        }
        
        this.currentPanel.paint(g);
    }

    public abstract void paintPanel(Graphics g, int index);

    public final void onKeyPressed() {
        if (!Screen.isKeyDown(Screen.keyLeft) && !Screen.isKeyDown(Screen.key4)) {
            if (Screen.isKeyDown(Screen.keyRight) || Screen.isKeyDown(Screen.key6)) {
                ++this.selectedIndex;
                // Wraps forward: with three pages, index 2 goes to 0.
                if (this.selectedIndex >= this.panels.size()) {
                    this.selectedIndex = 0;
                }

                this.currentPanel = (DialogPage) this.panels.elementAt(this.selectedIndex);
            } else {
                if (Screen.isKeyDown(Screen.keySoftRight)) {
                    this.stopLoop();
                }

                // Without a navigation key, back closes the dialog and the key press still goes to the
                // current panel.
                this.currentPanel.onKeyPressed();
            }
        } else {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                // Wraps backward: index 0 goes to the last page.
                this.selectedIndex = this.panels.size() - 1;
            }

            this.currentPanel = (DialogPage) this.panels.elementAt(this.selectedIndex);
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public void onRemove() {
        if (borderSheet != null) borderSheet.release();
        borderSheet = null;
        borderSprite = null;
    }

    public static void drawFrame(Graphics g, int x, int y, int height) {
        if (borderSheet == null) {
            borderSheet = new SpriteSheet();
            borderSheet.addGrid(ResourceLoader.loadImage("/image", "border_1.png"), 12, 12);
            borderSprite = borderSheet;
        }

        // width is mirrored around the screen centre
        int width = centerX - x - 2 << 1;
        // The shift binds after the subtraction, so width is (centerX - x - 2) * 2; with centerX
        // 120 and x 45 that gives 146. The right and bottom corners sit 11 px in from the far
        // edges.
        int rightX = x + width - 12 + 1;
        int bottomY = y + height - 12 + 1;
        g.setColor(13888650);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(12610);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.drawRect(x + 3, y + 3, width - 6, height - 6);
        // Frames 0 to 3 are placed top-left, top-right, bottom-left and bottom-right.
        borderSheet.drawFrame(g, 0, x, y, 0);
        borderSheet.drawFrame(g, 1, rightX, y, 0);
        borderSheet.drawFrame(g, 2, x, bottomY, 0);
        borderSheet.drawFrame(g, 3, rightX, bottomY, 0);
    }

    protected static int getDialogX() {
        return dialogX;
    }

    protected static int getDialogY() {
        return dialogY;
    }
}
