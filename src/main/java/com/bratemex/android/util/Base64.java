/*
 * Encodes bytes to standard Base64 text with the +/ alphabet and = padding, adding CRLF after
 * every 60 output characters, and decodes such text back to bytes. The char decoder maps one
 * symbol to its 6-bit value; the stream decoder packs four symbols into 24 bits and writes up to
 * three bytes, skipping whitespace and control characters between groups so the encoder's line
 * breaks are accepted.
 */
package com.bratemex.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

	static final char[] charTab = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	static int decode(char c) {
		int v = c;
		if (v >= 'A' && v <= 'Z') {
			v -= 'A';
		} else if (v >= 'a' && v <= 'z') {
			v = v - 'a' + 26;
		} else if (v >= '0' && v <= '9') {
			v = v - '0' + (26 * 2);
		} else if (v == '+') {
			v = 62;
		} else if (v == '/') {
			v = 63;
		} else if (v == '=') {
			v = 0;
		} else {
			// Any character outside the alphabet and '=' aborts decoding with a RuntimeException.
			throw new RuntimeException("unexpected code: " + c);
		}

		return v;
	}

	/** 
	 * base64 decode*/
	public static void decode(String s, OutputStream os) throws IOException {
		int index = 0;
		int len = s.length();

		while (true) {
			// 跳过各组之间的空白字符
			while (index < len && s.charAt(index) <= ' ') {
				index++;
			}
			if (index == len) {
				break;
			}

			// Four symbols are read at once, so the input must come in complete groups of four.
			int bits = (decode(s.charAt(index)) << 18)
					+ (decode(s.charAt(index + 1)) << 12)
					+ (decode(s.charAt(index + 2)) << 6)
					+ decode(s.charAt(index + 3));

			os.write((bits >> 16) & 255);
			// '=' in the third slot means one real byte and in the fourth slot two; decoding stops
			// at the first padded group.
			if (s.charAt(index + 2) == '=') {
				break;
			}
			os.write((bits >> 8) & 255);
			if (s.charAt(index + 3) == '=') {
				break;
			}

			os.write(bits & 255);

			index += 4;
		}
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decode(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		return bos.toByteArray();
	}

	/** 
	 * base64 encode*/
	public static String encode(byte[] md5) {

		return (encode(md5, 0, md5.length, null)).toString();
	}

	public static StringBuffer encode(byte[] in, int iOff, int iLen,
			StringBuffer sb) {
		if (sb == null) {
			sb = new StringBuffer(in.length * 3 / 2);
		}

		// end is the last index where a full triple can start; with iOff 0 and iLen 5, one triple
		// is encoded, then i = 3 = 5 - 2 takes the two-byte tail with one '='.
		int end = iOff + iLen - 3;
		int i = iOff;
		int n = 0;

		while (i <= end) {
			int d = ((((int) in[i]) & 0x0ff) << 16)
					| ((((int) in[i + 1]) & 0x0ff) << 8)
					| (((int) in[i + 2]) & 0x0ff);

			sb.append(charTab[(d >> 18) & 63]);
			sb.append(charTab[(d >> 12) & 63]);
			sb.append(charTab[(d >> 6) & 63]);
			sb.append(charTab[d & 63]);

			i += 3;

			// n counts groups, so after every 15 groups (60 characters) a CRLF is added and the
			// count restarts.
			if (n++ >= 14) {
				n = 0;
				sb.append("\r\n");
			}
		}

		if (i == iOff + iLen - 2) {
			int d = ((((int) in[i]) & 0x0ff) << 16)
					| ((((int) in[i + 1]) & 255) << 8);

			sb.append(charTab[(d >> 18) & 63]);
			sb.append(charTab[(d >> 12) & 63]);
			sb.append(charTab[(d >> 6) & 63]);
			sb.append("=");
		} else if (i == iOff + iLen - 1) {
			int d = (((int) in[i]) & 0x0ff) << 16;

			sb.append(charTab[(d >> 18) & 63]);
			sb.append(charTab[(d >> 12) & 63]);
			sb.append("==");
		}

		return sb;
	}
}
