/*
 * Holds the screen's global settings as static fields: size, padding, font metrics, key codes, and
 * a bitmask of the keys currently held. loadHeader overwrites the defaults from a binary resource,
 * so the key-code and font fields have their final values only after it succeeds. pressKey and
 * releaseKey set and clear bits through keyToBit, and isKeyDown and anyKeyPressed read that same
 * mask. drawText lays out characters with fontWidthNarrow and fontWidthWide, not with the Font's
 * own metrics.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 屏幕工具类
 * 提供屏幕管理、输入处理和文本渲染功能
 */
public final class Screen {
    //软键定义
    public static int keySoftLeft = -6;
    public static int keySoftRight = -7;
    /**
     * By default keySoftRight and keyCancel share -7, and keySoftLeft and keyMenu share -6.
     * keyToBit tests the soft keys first, so until loadHeader gives distinct codes, cancel maps to
     * bit 2 and menu to bit 1, never to bits 4 and 8.
     */
    public static int keyCancel = -7;
    public static int keyMenu = -6;
    //数字键定义
    public static int key0 = Canvas.KEY_NUM0;
    public static int key1 = Canvas.KEY_NUM1;
    public static int key2 = Canvas.KEY_NUM2;
    public static int key3 = Canvas.KEY_NUM3;
    public static int key4 = Canvas.KEY_NUM4;
    public static int key5 = Canvas.KEY_NUM5;
    public static int key6 = Canvas.KEY_NUM6;
    public static int key7 = Canvas.KEY_NUM7;
    public static int key8 = Canvas.KEY_NUM8;
    public static int key9 = Canvas.KEY_NUM9;
    //星号和井号定义
    private static int keyStar = Canvas.KEY_STAR;
    private static int keyHash = Canvas.KEY_POUND;
    //方向键定义
    public static int keyUp = -1;
    public static int keyDown = -2;
    public static int keyLeft = -3;
    public static int keyRight = -4;
    public static int keyFire = -5;
    private static int keyNone = 0;
    public static int screenPadding = 0;
    public static int width = 0;
    public static int height = 0;
    public static Font font;
    public static int fontWidthWide = 0;
    public static int fontHeight = 0;
    public static int fontWidthNarrow = 0;
    /**
     * Holds one bit per key, as assigned in keyToBit; 0 means no mapped key is held.
     */
    public static int keyState = 0;

    public static int fontSize = 1;

    /**
     * Reads fields in a fixed order: a magic int, a skipped string, font size, width, height,
     * glyph size, padding, the nine key codes, then one unused int. On a magic mismatch it returns
     * false before any field changes. On an exception, the fields already read keep their new
     * values.
     */
    public final boolean loadHeader(String path) {
        ByteStreamReader reader = null;
        try {
            reader = new ByteStreamReader(this.getClass().getResourceAsStream(path));
            if(reader.readInt() != 43521) {
                reader.close();
                return false;
            }
            reader.readUTF();
            fontSize = reader.readInt();
            width = reader.readInt();
            height = reader.readInt();
            // One value sets both the wide glyph width and the line height. The narrow width is
            // half of it, rounded up to an even number: 12 gives 6, and 10 gives 5 and then 6.
            fontWidthWide = fontHeight = reader.readInt();
            fontWidthNarrow = fontWidthWide / 2;
            if(fontWidthNarrow % 2 != 0) {
                ++fontWidthNarrow;
            }
            screenPadding = reader.readInt();
            keyDown = reader.readInt();
            keyFire = reader.readInt();
            keyLeft = reader.readInt();
            keyRight = reader.readInt();
            keyUp = reader.readInt();
            keySoftLeft = reader.readInt();
            keySoftRight = reader.readInt();
            keyCancel = reader.readInt();
            keyMenu = reader.readInt();
            reader.readInt();
            reader.close();
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isKeyDown(int key) {
        return (keyToBit(key) & keyState) != 0;
    }

    public static void releaseKey(int key) {
        keyState &= ~keyToBit(key);
    }

    public static void pressKey(int key) {
        keyState |= keyToBit(key);
    }

    // 将键码映射为按键状态位
    private static int keyToBit(int key) {
        // The first matching code in this chain wins. A code that matches none gives 0, so
        // pressKey and releaseKey do nothing for it and isKeyDown returns false.
        int bit = 0;
        if(key == keySoftLeft) {
            bit = 1;
        } else if(key == keySoftRight) {
            bit = 2;
        } else if(key == keyCancel) {
            bit = 4;
        } else if(key == keyMenu) {
            bit = 8;
        } else if(key == key0) {
            bit = 16;
        } else if(key == key1) {
            bit = 32;
        } else if(key == key2) {
            bit = 64;
        } else if(key == key3) {
            bit = 128;
        } else if(key == key4) {
            bit = 256;
        } else if(key == key5) {
            bit = 512;
        } else if(key == key6) {
            bit = 1024;
        } else if(key == key7) {
            bit = 2048;
        } else if(key == key8) {
            bit = 4096;
        } else if(key == key9) {
            bit = 8192;
        } else if(key == keyStar) {
            bit = 16384;
        } else if(key == keyHash) {
            bit = 32768;
        } else if(key == keyUp) {
            bit = 65536;
        } else if(key == keyDown) {
            bit = 131072;
        } else if(key == keyLeft) {
            bit = 262144;
        } else if(key == keyRight) {
            bit = 524288;
        } else if(key == keyFire) {
            bit = 1048576;
        }

        return bit;
    }

    public static boolean anyKeyPressed() {
        return keyState != 0;
    }

    /**
     * Sums a fixed advance per char: below 256 takes fontWidthNarrow, others take fontWidthWide.
     * With narrow 6 and wide 12, two Latin letters and one CJK char give 24, so RIGHT at x 100
     * starts drawing at 76. The anchor only shifts x and y; each glyph is then drawn with anchor
     * 0.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        char[] chars = text.toCharArray();
        // This local width shadows the static screen width inside this method.
        int width = 0;

        int i;
        for(i = 0; i < chars.length; ++i) {
            if(chars[i] < 256) {
                width += fontWidthNarrow;
            } else {
                width += fontWidthWide;
            }
        }

        if((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x -= width;
        } else if((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= width / 2;
        }

        if((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= fontHeight;
        } else if((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= fontHeight / 2;
        }

        for(i = 0; i < chars.length; ++i) {
            g.drawChar(chars[i], x, y, 0);
            if(chars[i] < 256) {
                x += fontWidthNarrow;
            } else {
                x += fontWidthWide;
            }
        }

    }
}
