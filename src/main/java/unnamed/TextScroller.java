/*
 * Wraps a string into fixed-width rows, optionally below an image, and scrolls it by whole lines.
 * setBounds must run before setText, which divides the width and height into characters per line
 * and visible lines. paint draws a scroll bar and then the text one character at a time. handleKey
 * moves scrollLine between 0 and maxScrollLine + 1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 可上下滚动的多行文字区域，文字上方可以带一张图片。
 */
public final class TextScroller {

    private int currentLine = 0;
    private int hStartIndex = 0;
    private int x;
    private int y;
    private int width;
    private int height;
    private String text;
    //文字长度
    private int len;
    //单个字符的宽度
    private int glyphWidth;
    //行高
    private int lineHeight;
    //文字超出区域时才可滚动
    private boolean canScroll;
    private int lineCount;
    private Font f;
    //每行字符数
    private int charsPerLine;
    //区域内可见的行数
    private int maxLineCount;
    private int imgHeight = 0;
    private int totalLines;
    //当前滚动的行数
    private int scrollLine;
    private int maxScrollLine;
    private Image img;


    //设置文字、字体和顶部图片，并计算行数
    public final void setText(String text, Font font, Image image) {
        // An empty string leaves the previous text and layout as they were.
        if (text.equals("")) {
            return;
        }
        this.text = text;
        this.img = image;
        imgHeight = 0;
        if (image != null) {
            imgHeight = image.getHeight();
        }

        this.f = font;
        scrollLine = 0;
        len = text.length();
        // Every character counts as wide as this glyph, so a row holds width / glyphWidth
        // characters; e.g. width 120 and glyph 12 give 10 per line, and 35 characters give
        // lineCount 3 and totalLines 4.
        glyphWidth = font.stringWidth("楷");
        lineHeight = font.getHeight();
        charsPerLine = width / glyphWidth;
        lineCount = len / charsPerLine;
        // Visible lines leave out the image height, and maxScrollLine counts the lines lying
        // beyond them.
        maxLineCount = (height - imgHeight) / lineHeight;
        totalLines = lineCount + 1;
        maxScrollLine = totalLines - maxLineCount;
    }

    //设置显示区域
    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    //绘制图片、滚动条和文字
    public final void paint(Graphics g, int[] textColor, int[] scrollBarColor) {
        int scrollBarY = 0;
        int scrollBarHeight = 0;
        // The bar height is the area height divided by maxScrollLine + 2, and the bar moves one
        // bar height per scrolled line; e.g. height 100 and maxScrollLine 3 give a 20-pixel bar.
        if (totalLines >= maxLineCount) {
            scrollBarHeight = height / (maxScrollLine + 2);
            scrollBarY = scrollLine * scrollBarHeight;
            canScroll = true;
        } else {
            scrollLine = 0;
            scrollBarY = 0;
            canScroll = false;
            maxScrollLine = 0;
        }

        g.setClip(x - 10, y, width + 10, height);

        if (img != null) {
            // The image moves up with the text, one font height per scrolled line.
            g.drawImage(img, x, y - scrollLine * f.getHeight(), 0);
        }

        g.setColor(scrollBarColor[0], scrollBarColor[1], scrollBarColor[2]);
        g.fillRect(width + x - 4, y + scrollBarY, 3, scrollBarHeight);

        g.setFont(f);
        g.setColor(textColor[0], textColor[1], textColor[2]);
        int textHeight = height - imgHeight - 10;
        // Rows from the top through scrollLine plus the visible count are drawn; rows shifted
        // above y are cut off by the clip.
        int rows = scrollLine + textHeight / lineHeight;
        //逐字绘制，每行charsPerLine个字符
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < charsPerLine; col++) {
                if (col + charsPerLine * row < text.length()) {
                    // Anchor 17 is HCENTER | TOP, so each character is centred on its column's
                    // left x.
                    g.drawSubstring(text, col + charsPerLine * row, 1, x + col * glyphWidth,
                            y + row * lineHeight + (imgHeight - scrollLine * f.getHeight()), 17);
                }
            }
        }

    }


    //按键滚动文字，返回当前滚动的行数
    public final int handleKey(int key) {
        // Keys do nothing until paint has found the text at least as tall as the area.
        if (!canScroll) {
            return 0;
        }

        switch (key) {
            // 1 or the 2 key scroll up and 2 or the 8 key scroll down; the return value is the new
            // scroll line.
            case 1:
            case Canvas.KEY_NUM2:
                if (scrollLine > 0) {
                    scrollLine--;
                }

                break;
            case 2:
            case Canvas.KEY_NUM8:
                if (scrollLine <= maxScrollLine) {
                    scrollLine++;
                }

                break;
            default:
                break;
        }
        return scrollLine;
    }

}
