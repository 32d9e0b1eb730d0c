/*
 * Draws text with a one-pixel outline: the text is painted in the outline colour at four offsets,
 * then in the fill colour on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OutlinedText {
    public static void drawOutlinedString(Graphics graphics, String text, int x, int y, int fillColor, int outlineColor, int anchor) {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }
}
