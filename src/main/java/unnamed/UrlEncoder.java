/*
 * Builds the encoded string in one pass that switches between copying runs of unreserved
 * characters, writing + for each space, and percent-encoding each run of other characters as a
 * group.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * URL 编码：字母、数字及 -_.* 原样保留，空格转为 +，其余字符按给定编码逐字节转为 %XX
 */
public final class UrlEncoder {
	
	public static String encode(String string, String charEnc) throws UnsupportedEncodingException {
		int length = string.length();
		int i = 0;
		int j = 0;
		
		StringBuffer stringbuffer = new StringBuffer(length);
		
		do {
			while ((j < length) && (isUnreserved(string.charAt(j)))) {
				j++;
			}
			stringbuffer.append(string.substring(i, j));
			if (j >= length) {
				return stringbuffer.toString();
			}
			char c = string.charAt(j);
			if (c != ' ') {
				i = j;
				while (j < length) {
					c = string.charAt(j);
					if ((c == ' ') || (isUnreserved(c))) {
						break;
					}
					j++;
				}
				String s = string.substring(i, j);
				// A whole run is converted at once, so characters spanning several bytes in
				// charEnc, and surrogate pairs, are encoded together; an unknown charEnc throws
				// UnsupportedEncodingException.
				byte byte0[] = s.getBytes(charEnc);
				for (int k = 0; k < byte0.length; k++) {
					byte byte1 = byte0[k];
					stringbuffer.append('%');
					// Masking before shifting keeps the sign of a negative byte out, so each
					// nibble is 0 to 15; byte 0xE4 is written as %E4.
					byte byte2 = (byte) ((byte1 & 0xf0) >> 4);
					stringbuffer.append("0123456789ABCDEF".charAt(byte2));
					byte2 = (byte) (byte1 & 0xf);
					stringbuffer.append("0123456789ABCDEF".charAt(byte2));
				}
			} else {
				stringbuffer.append('+');
				j++;
			}
			i = j;
		} while (true);
	}
	
	private static boolean isUnreserved(char c) {
		return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'))
				|| (c == '-') || (c == '_') || (c == '.') || (c == '*');
	}
}
