/*
 * Static helpers that cut text into pieces. One splits on a separator string. Two wrappers measure
 * width with Screen's narrow and wide character widths, and one measures with a Font. Each returns
 * a new Vector or array built from the input.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

// Tool class for string processing
public final class TextUtil {

    // Split according to the separator
    public static Vector split(String text, String separator) {
        Vector result = new Vector();

        // Each pass removes one part and its separator; a trailing empty part is dropped but a
        // leading one is kept, so ",a,b," gives "", "a", "b".
        while (text.indexOf(separator) >= 0) {
            String part = text.substring(0, text.indexOf(separator));
            text = text.substring(text.indexOf(separator) + separator.length());
            result.addElement(part);
        }
        if (!text.equals(""))
            result.addElement(text);
        return result;
    }

    // Wrap a list of lines at a fixed width
    public static Vector wrapList(Vector lines, int width) {
        Vector result = new Vector();
        StringBuffer buffer = new StringBuffer("");

        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
            char[] chars = (((String) lines.elementAt(lineIndex)).toCharArray());
            int lineWidth = 0;
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                if (chars[charIndex] < '\u0100')
                    lineWidth += Screen.fontWidthNarrow;
                else
                    lineWidth += Screen.fontWidthWide;
                // The character that crosses width stays on the closing line, so a line may run one
                // character over.
                if (lineWidth > width) {
                    buffer.append(chars[charIndex]);
                    result.addElement(buffer.toString());
                    buffer.delete(0, buffer.length());
                    lineWidth = 0;
                } else
                    buffer.append(chars[charIndex]);
            }
            // Each input line always ends with an entry of its own, even an empty one, so a line
            // that closes exactly on its crossing character also yields an empty string.
            result.addElement(buffer.toString());
            buffer.delete(0, buffer.length());
        }
        return result;
    }

    // Group by width
    public static String[] wrapByWidth(String text, Font font, int maxWidth) {
        if (font.stringWidth(text) <= maxWidth) return new String[] { text };
        int length = text.length();
        char[] chars = text.toCharArray();
        Vector parts = new Vector();
        int start = 0;
        int len = 1;
        while (start + len < length) {
            // A piece grows while its width stays below maxWidth and is cut with the character
            // that reached it: with 6-pixel characters and maxWidth 20, each piece holds 4
            // characters, 24 pixels wide.
            if (font.charsWidth(chars, start, len) < maxWidth) {
                len++;
                continue;
            }
            parts.addElement(text.substring(start, start + len));
            start += len;
            len = 1;
        }
        // The loop ends when start plus len reaches the end of the text, so the rest is added
        // whole without a final width check.
        if (start < length) parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // According to the width of the decomposition
    public static Vector splitLines(String text, int maxWidth) {
        Vector result = new Vector();
        char[] chars = text.toCharArray();
        StringBuffer buffer = new StringBuffer("");
        int lineWidth = 0;
        int index = 0;
        while (index < chars.length) {
            // Carriage returns are skipped and each newline closes a line, so blank lines become
            // empty strings.
            if (chars[index] == '\r') {
                index++;
                continue;
            }
            if (chars[index] == '\n') {
                result.addElement(buffer.toString());
                buffer.delete(0, buffer.length());
                lineWidth = 0;
                index++;
                continue;
            }
            if (chars[index] < '\u0100')
                lineWidth += Screen.fontWidthNarrow;
            else
                lineWidth += Screen.fontWidthWide;
            // Unlike in wrapList, the crossing character is not consumed: index stays put, so that
            // character starts the next line.
            if (lineWidth > maxWidth) {
                result.addElement(buffer.toString());
                buffer.delete(0, buffer.length());
                lineWidth = 0;
            } else {
                buffer.append(chars[index]);
                index++;
            }
        }
        // An empty buffer at the end is not added, so trailing newlines leave no extra empty
        // entry.
        if (!(buffer.toString()).equals("")) result.addElement(buffer.toString());
        return result;
    }
}
