package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the rounded panels of the menus and dialogs: a filled body, an inner line and an outer
 * line.
 */
public class PanelDrawer {
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int arcW, int arcH,
            int fillColor, int innerColor, int outerColor) {
        g.setColor(fillColor);
        g.fillRoundRect(x, y, w, h, arcW, arcH);
        g.setColor(innerColor);
        g.drawRoundRect(x + 1, y + 1, w - 2, h - 2, arcW, arcH);
        g.setColor(outerColor);
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }
}
