package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Base of the pages a PanelDialog holds (the status pages and the shop pages). It keeps the owning
 * dialog, the page's title frame, the layout the pages share, the icons, buttons and number font
 * they draw, and the bobbing of their arrows.
 */
public abstract class DialogPage extends GameScene {
    /** Top-left corner of the dialog the pages are drawn in. */
    protected static int baseX = PanelDialog.getDialogX();
    /**
     * These statics are computed once when the class loads, so they follow the dialog's position
     * at that moment only.
     */
    protected static int baseY = PanelDialog.getDialogY();
    /** Left button at the bottom of the dialog; the coin icon sits 35 pixels right of it. */
    protected static int labelX = baseX + 5;
    protected static int labelY = baseY + 194;
    /** Right button; the coin total is right-aligned against it. */
    protected static int valueX = baseX + 141;

    /** Item icons: frames 0-4 the equipment slots, 5 drug, 6 coin, 7 special item, 8 member. */
    public static SpriteSheet goodsIcon;
    /** Frame 0 the left (OK) button, frame 1 the right (back) button. */
    public static SpriteSheet buttonIcons;
    /** Digits, '/', '+' and '-' for coins, stats and prices. */
    public static BitmapFont numberFont;

    /** The dialog that holds the page. */
    protected PanelDialog scene;
    /** Set once the page has built its lists on its first paint. */
    protected boolean initialized = false;
    /** Offset of the bobbing arrows, 0 to 3. */
    protected int arrowOffset = 0;
    private int arrowStep = 1;
    private int titleIndex;

    /**
     * titleIndex is the page's frame in titleWord.png when it is the selected tab; the next frame
     * is its unselected look. The icons are loaded here, as a battle's shop never loads the
     * TitleMenu images.
     */
    public DialogPage(int tag, int titleIndex, PanelDialog scene) {
        super(tag);
        this.titleIndex = titleIndex;
        this.scene = scene;
        // Each sheet is loaded once and shared by every page, since the fields are static.
        if (goodsIcon == null) {
            Image image = ResourceLoader.loadImage("/image", "goodsIcon.png");
            goodsIcon = new SpriteSheet();
            // Nine frames of equal width in one row.
            goodsIcon.addGrid(image, image.getWidth() / 9, image.getHeight());
        }
        if (buttonIcons == null) {
            Image image = ResourceLoader.loadImage("/image", "okAndCancel.png");
            buttonIcons = new SpriteSheet();
            // Two frames stacked vertically, each half the image height.
            buttonIcons.addGrid(image, image.getWidth(), image.getHeight() >> 1);
        }
        if (numberFont == null) {
            Image image = ResourceLoader.loadImage("/image", "number.png");
            // The glyph string has 13 characters to match the divisor; adding a glyph means
            // changing both.
            numberFont = new BitmapFont(image, "0123456789/+-", image.getWidth() / 13, image.getHeight());
        }
    }

    public final int getTitleIndex() {
        return titleIndex;
    }

    /**
     * Moves the arrows one pixel per call, out to 3 and back.
     */
    protected final void blink() {
        // Starting from 0, the offset runs 1, 2, 3, 2, 1, 0, 1 and so on.
        arrowOffset += arrowStep;
        if (arrowOffset >= 3) {
            arrowStep = -1;
        }
        if (arrowOffset <= 0) {
            arrowStep = 1;
        }
    }

    /**
     * Called by the pages after their own keys; the dialog handles the tab and back keys.
     */
    public void onKeyPressed() {
    }

    public void onRemove() {
    }

    /**
     * Ends the loop of the dialog that holds the page.
     */
    protected final void close() {
        // Closes the whole dialog, not only this page.
        scene.stopLoop();
    }
}
