/*
 * Modal list picker drawn as a framed box in the middle of the screen. showChoices or showConfirm
 * splits a semicolon-separated option string and sizes the box for at most four rows. It then
 * computes sprite positions through layoutItems and runs the scene loop, and the chosen index is
 * read once the loop stops. While the loop runs, paint draws the window of options that starts at
 * scrollOffset, and onKeyPressed moves selectedIndex and scrollOffset together so the selection
 * stays inside that window. A soft-right press ends with index -1, which getSelectedText turns
 * into null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  ChoiceDialog extends GameScene {
    /**
     * Horizontal nudge of the two row arrows, kept in 0..6 by paint through arrowStep.
     */
    private byte arrowOffset;
    /**
     * Number of rows the box is sized for, capped at four.
     */
    private int visibleCount = 0;
    private Vector options = new Vector();
    private String title = "";
    /**
     * Index into options of the highlighted entry, or -1 after a soft-right cancel.
     */
    private int selectedIndex = 0;
    /**
     * Index of the first option drawn; paint shows options scrollOffset to scrollOffset +
     * visibleCount - 1.
     */
    private int scrollOffset = 0;
    private boolean hasTitle = false;
    private SpriteSheet pageArrows;
    private int pageArrowLeftX;
    private int pageArrowRightX;
    private int pageArrowY;
    private SpriteSheet cursorSprite;
    private int cursorOffsetY;
    private int scrollUpX;
    private int scrollUpY;
    private int scrollDownY;
    private int rowHeight = 24;
    private int highlightWidth = 104;
    private int padding = 8;
    private int dialogHeight;
    private int dialogWidth = 150;
    /**
     * Centred horizontally; on a 240 px wide screen this is (240 - 150) >> 1 = 45.
     */
    private int dialogX = (Screen.width - this.dialogWidth) >> 1;
    private int dialogY = 0;
    private int highlightX = (Screen.width - this.highlightWidth) >> 1;
    private int cornerRadius = 5;
    private int arrowStep = 1;
    private int firstRowY = 0;
    private int rowPadding;
    private int titleX;
    private int titleY;

    public ChoiceDialog(int id) {
        super(id);
        // Centres a text line in a 24 px row. A fontHeight of 16 gives 4 px above and below.
        this.rowPadding = (this.rowHeight - Screen.fontHeight) >> 1;
        Image arrowImage = ResourceLoader.loadImage("/image", "arrow_1.png");
        this.cursorSprite = new SpriteSheet();
        // The arrow image is cut into four equal-width frames: paint uses 0 and 1 for the scroll
        // marks above and below the list and 2 and 3 for the arrows beside the highlighted row.
        this.cursorSprite.addGrid(arrowImage, arrowImage.getWidth() >> 2, arrowImage.getHeight());
        Image pageImage = ResourceLoader.loadImage("/image", "u_33.png");
        this.pageArrows = new SpriteSheet();
        // Two 26 x 13 frames, drawn in the bottom-left and bottom-right corners of the box.
        this.pageArrows.addGrid(pageImage, 26, 13);
    }

    /**
     * Derives every sprite position from dialogX, dialogY and dialogHeight, so it must run after
     * those are set for the current options; the literal 150 matches dialogWidth.
     */
    private void layoutItems() {
        this.pageArrowLeftX = this.dialogX + 5;
        this.pageArrowRightX = this.dialogX + 150 - 5 - this.pageArrows.getFrameWidth();
        this.pageArrowY = this.dialogY + this.dialogHeight - this.pageArrows.getFrameHeight() - 3;
        // Centres the cursor frame in a row and lifts it by half a font height, relative to rowY,
        // which is the top of the row's text.
        this.cursorOffsetY = ((this.rowHeight - this.cursorSprite.getFrameHeight()) >> 1) - (Screen.fontHeight >> 1);
        this.scrollUpX = (Screen.width - this.cursorSprite.getFrameWidth()) >> 1;
        this.scrollUpY = this.dialogY - 4;
        this.scrollDownY = this.dialogY + this.dialogHeight - this.cursorSprite.getFrameHeight() - 2;
    }

    public final int showChoices(String text) {
        this.visibleCount = 4;
        this.hasTitle = false;
        // An empty string falls back to a two-option list.
        if (text.equals("")) {
            text = "是;否";
        }

        this.options = TextUtil.split(text, ";");
        if (this.options.size() > 4) {
            this.visibleCount = 4;
        } else {
            this.visibleCount = this.options.size();
        }

        // Box height is rows x 24 plus 26 px: two options give 2 * 24 + 8 + 18 = 74, and the box
        // is centred vertically on that height.
        this.dialogY = (Screen.height - (this.visibleCount * this.rowHeight + this.padding + 18)) >> 1;
        this.dialogHeight = this.visibleCount * this.rowHeight + this.padding + 18;
        // The first text line sits 4 px below the box top plus the row padding, which centres it
        // in its 24 px row.
        this.firstRowY = this.dialogY + 4 + this.rowPadding;
        this.layoutItems();
        this.runLoop();
        // Returns after the loop stops: the chosen index, or -1 if soft-right was pressed.
        return this.selectedIndex;
    }

    /**
     * Like showChoices, but with a title line above the options. visibleCount is one more than the
     * option count, capped at four, and the height gets another 18 px: two options give
     * visibleCount 3 and height 3 * 24 + 8 + 18 + 18 = 116.
     */
    public final int showConfirm(String title, String text) {
        this.visibleCount = 3;
        this.hasTitle = true;
        this.title = title;
        if (text == null || text.equals("")) {
            text = "是;否";
        }

        this.options = TextUtil.split(text, ";");
        if (this.options.size() + 1 <= 4) {
            this.visibleCount = this.options.size() + 1;
        } else {
            ++this.visibleCount;
        }

        this.dialogY = (Screen.height - (this.visibleCount * this.rowHeight + this.padding + 18)) >> 1;
        this.dialogHeight = this.visibleCount * this.rowHeight + this.padding + 18 + 18;
        this.titleX = Screen.width >> 1;
        this.titleY = this.dialogY + 5;
        // Options start below the title: a 4 px margin, one font height and two row paddings.
        this.firstRowY = this.dialogY + 4 + Screen.fontHeight + (this.rowPadding << 1);
        this.layoutItems();
        this.runLoop();
        return this.selectedIndex;
    }

    public final int getSelected() {
        return this.selectedIndex;
    }

    public final void paint(Graphics g) {
        g.setColor(16560475);
        g.fillRect(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
        int rowY = this.firstRowY;
        g.setColor(0);
        // Draws the bordered panel over the fill; its width comes from dialogX mirrored around the
        // screen centre, not from dialogWidth.
        PanelDialog.drawFrame(g, this.dialogX, this.dialogY, this.dialogHeight);
        if (this.hasTitle) {
            OutlinedText.drawOutlinedString(g, this.title, this.titleX, this.titleY, 0, 12342546,
                    17);
        }

        // Draws at most visibleCount rows from scrollOffset and stops early at the end of the
        // list.
        int index = this.scrollOffset;

        while (index < this.scrollOffset + this.visibleCount && index < this.options.size()) {
            if (index == this.selectedIndex) {
                // The highlight covers one full row, starting rowPadding above the top of the
                // text.
                PanelDrawer.drawPanel(g, this.highlightX, rowY - this.rowPadding, this.highlightWidth, this.rowHeight,
                        this.cornerRadius, this.cornerRadius, 16251222, 441384, 13695105);
                // bounce the offset between 0 and 6
                this.arrowOffset += this.arrowStep;
                // It takes one step per paint call, so on repeated frames the offset runs 0, 1,
                // ..., 6, 5, ..., 0.
                if (this.arrowOffset >= 6) {
                    this.arrowStep = -1;
                }

                if (this.arrowOffset <= 0) {
                    this.arrowStep = 1;
                }

                // The arrow x positions are nudged by arrowOffset, so the two row arrows move in
                // opposite directions.
                this.cursorSprite.drawFrame(g, 3, this.dialogX + 10 + this.arrowOffset, rowY + this.cursorOffsetY, 0);
                this.cursorSprite.drawFrame(g, 2, this.dialogX + this.dialogWidth - 10 - this.cursorSprite.getFrameWidth() + 3 - this.arrowOffset,
                        rowY + this.cursorOffsetY, 0);
            }

            g.setColor(0);
            // Anchor 17 is Graphics.TOP | HCENTER, so rowY is the top of the text and the text is
            // centred on the middle of the screen.
            g.drawString((String) this.options.elementAt(index), Screen.width >> 1, rowY, 17);
            // Steps by 2 * rowPadding + fontHeight. With fontHeight 15 the padding is 4 and the
            // step is 23, one less than rowHeight, because the shift drops the odd pixel.
            rowY += (this.rowPadding << 1) + Screen.fontHeight;
            ++index;
        }

        // Scroll marks: frame 0 above the box when options are hidden above the window, and frame
        // 1 at the bottom when options remain below it.
        if (this.scrollOffset > 0) {
            this.cursorSprite.drawFrame(g, 0, this.scrollUpX, this.scrollUpY, 0);
        }

        if (this.options != null && this.scrollOffset + this.visibleCount < this.options.size()) {
            this.cursorSprite.drawFrame(g, 1, this.scrollUpX, this.scrollDownY, 0);
        }

        this.pageArrows.drawFrame(g, 0, this.pageArrowLeftX, this.pageArrowY, 0);
        this.pageArrows.drawFrame(g, 1, this.pageArrowRightX, this.pageArrowY, 0);
    }

    /**
     * Up or 2 moves back, clamps at 0 and pulls scrollOffset down to the selection. Down or 8
     * moves on, clamps at the last option and scrolls by one row once the selection passes the
     * last visible row. For example, with 6 options, visibleCount 4 and scrollOffset 0, going from
     * 3 to 4 gives 4 - 0 > 3, so scrollOffset becomes 1.
     */
    public final void onKeyPressed() {
        if (!Screen.isKeyDown(Screen.keyUp) && !Screen.isKeyDown(Screen.key2)) {
            if (Screen.isKeyDown(Screen.keyDown) || Screen.isKeyDown(Screen.key8)) {
                ++this.selectedIndex;
                this.selectedIndex = this.selectedIndex >= this.options.size() ? this.options.size() - 1 :
                        this.selectedIndex;
                if (this.selectedIndex - this.scrollOffset > this.visibleCount - 1) {
                    ++this.scrollOffset;
                }
            } else {
                if (Screen.isKeyDown(Screen.keySoftRight)) {
                    // Soft-right cancels, and -1 marks that no option was chosen.
                    this.selectedIndex = -1;
                    this.stopLoop();
                    return;
                }

                // Soft-left or 5 ends the loop and keeps the current selection.
                if (Screen.isKeyDown(Screen.keySoftLeft) || Screen.isKeyDown(Screen.keySoftRight) || Screen.isKeyDown(Screen.key5)) {
                    this.stopLoop();
                }
            }
        } else {
            --this.selectedIndex;
            this.selectedIndex = this.selectedIndex <= 0 ? 0 : this.selectedIndex;
            this.scrollOffset = this.scrollOffset > this.selectedIndex ? this.selectedIndex : this.scrollOffset;
        }

    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void onRemove() {
        this.title = null;
    }

    /**
     * Null after a cancel; otherwise the option text at selectedIndex.
     */
    public final String getSelectedText() {
        return this.selectedIndex == -1 ? null : (String) this.options.elementAt(this.selectedIndex);
    }
}
