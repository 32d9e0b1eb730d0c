/*
 * Shows a short tip in a bordered box centred on screen. setText or setTexts fills the lines, and
 * layoutText measures and centres them, then starts the scene loop. Each paint call widens the
 * frame outward from the screen centre by 10 pixels until its left edge reaches the text margin,
 * and only then draws the text. The popup closes itself after displayTicks paints, or earlier on a
 * key press once the text is visible. reset returns the frame to its collapsed width for the next
 * tip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameTipsPopup extends GameScene {

    public static final int GAME_TIPS_ID = "gameTips".hashCode();
    private String[] tipLines;
    private int elapsedTicks = 0;
    /**
     * Number of paint calls before the popup closes on its own; paint compares with ==, counting
     * from the 0 that layoutText sets.
     */
    public int displayTicks = 150;
    private int maxTextWidth = 0;
    private int textBlockHeight = 0;
    private int textLeft = 0;
    private int textTop = 0;
    private int growWidth = 0;
    private boolean textShown = false;
    private int cellWidth = 12;
    private int cellHeight = 12;
    private int centerX = Screen.width >> 1;
    /**
     * Left edge of the collapsed frame; growWidth is added on both sides, so the frame stays
     * centred on centerX.
     */
    private int baseX = centerX - cellWidth;
    private SpriteSheet borderImages;

    public GameTipsPopup() {
        super(GAME_TIPS_ID);
        elapsedTicks = 0;
    }

    public final void setText(String message) {
        reset();
        // Wraps to a fixed width of 176 less three paddings, not to the current screen width.
        tipLines = TextUtil.wrapByWidth(message, Screen.font, 176 - Screen.screenPadding * 3);
        layoutText();
    }

    public final void setTexts(Vector messages) {
        reset();
        tipLines = new String[messages.size()];
        for (int i = 0; i < tipLines.length; i++) {
            // Each element must be a String; any other type fails the cast here.
            tipLines[i] = (String) messages.elementAt(i);
        }
        layoutText();
    }

    private void layoutText() {
        int maxWidth = 0;
        for (int idx = 0; idx < tipLines.length; idx++) {
            if (maxWidth < Screen.font.stringWidth(tipLines[idx])) {
                maxWidth = Screen.font.stringWidth(tipLines[idx]);
            }
        }
        maxTextWidth = maxWidth;
        // Each line takes fontHeight, plus a 2-pixel gap between lines: 3 lines of a 12-pixel font
        // give 36 + 4 = 40.
        textBlockHeight = Screen.fontHeight * tipLines.length + (tipLines.length - 1 << 1);
        // Subtraction binds tighter than the shift, so this halves the free width to centre the
        // widest line.
        textLeft = Screen.width - maxTextWidth >> 1;
        textTop = Screen.height - textBlockHeight >> 1;
        elapsedTicks = 0;
        runLoop();
    }

    public final void paint(Graphics g) {
        g.setColor(0xD3EC8A);
        elapsedTicks++;

        int x = (textLeft - 5);
        int y = (textTop - 5);
        // The frame is as high as the text block plus 5 pixels above and below it.
        int frameHeight = textBlockHeight + 10;

        // The corner sprite is shared through PanelDialog.borderSprite and is built only once,
        // from 12 by 12 cells of the border image.
        if (borderImages == null) {
            borderImages = PanelDialog.borderSprite;
            if (borderImages == null) {
                PanelDialog.borderSprite = new SpriteSheet();
                PanelDialog.borderSprite.addGrid(
                        ResourceLoader.loadImage("/image", "border_1.png"),
                        cellWidth, cellHeight);
                borderImages = PanelDialog.borderSprite;
            }
        }

        // The frame widens from the center until it reaches the text's left edge
        if (!textShown) {
            growWidth += 10;
        }

        // The frame spans cellWidth + growWidth on each side of centerX. With centerX 88 and text
        // margin x 30, growth stops after five frames, at growWidth 50 and startX 26.
        int dialogW = (cellWidth + growWidth) << 1;
        int startX = baseX - growWidth;
        int endX = startX + dialogW - cellHeight + 1;
        int endY = y + frameHeight - cellHeight + 1;

        g.setColor(0xD3EC8A);
        g.fillRect(startX + 1, y + 1, dialogW - 2, frameHeight - 2);
        g.setColor(12610);
        g.drawRect(startX + 1, y + 1, dialogW - 2, frameHeight - 2);
        g.drawRect(startX + 3, y + 3, dialogW - 6, frameHeight - 6);

        // Frames 0 to 3 of the sheet go at the top-left, top-right, bottom-left and bottom-right
        // corners.
        borderImages.drawFrame(g, 0, startX, y, 0);
        borderImages.drawFrame(g, 1, endX, y, 0);
        borderImages.drawFrame(g, 2, startX, endY, 0);
        borderImages.drawFrame(g, 3, endX, endY, 0);

        if (startX <= x) {
            textShown = true;
        }

        if (textShown) {
            int drawY = this.textTop;
            g.setColor(0x000000);

            for (int i = 0; i < tipLines.length; i++) {
                g.drawString(tipLines[i], textLeft, drawY, 0);
                // This is the same 2-pixel gap that layoutText counted into textBlockHeight.
                drawY += Screen.fontHeight + 2;
            }
        }

        // The timeout closes the popup and collapses the frame, so the next tip animates from the
        // centre again.
        if (elapsedTicks == this.displayTicks) {
            reset();
            elapsedTicks = 0;
            stopLoop();
        }
    }

    public final void onKeyPressed() {
        // Keys are ignored while the frame is still opening.
        if (textShown) {
            elapsedTicks = 0;
            stopLoop();
        }
    }

    public final void onKeyReleased() {
    }

    public final void onKeyHeld() {
    }

    public final void onRemove() {
    }

    /**
     * setText and setTexts call this before laying out new text, so every tip starts from a
     * collapsed frame.
     */
    private void reset() {
        growWidth = 0;
        baseX = centerX - cellWidth;
        textShown = false;
    }
}
