/*
 * Encodes bytes to Base64 by packing each three bytes into a 24-bit number and emitting four 6-bit
 * indexes into ALPHABET, with a one- or two-byte tail padded by '='.
 */
package com.ralrerio.library.utils.base64;

/**
 * Base64 encoder (RFC 4648 standard alphabet, '=' padding, no line breaks).
 */
public class BASE64Encoder {

    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public String encode(byte[] data) {
        // Exact output size: 4 input bytes need (4 + 2) / 3 * 4 = 8 characters.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        int i = 0;
        while (i + 3 <= data.length) {
            // The & 0xff keeps negative bytes from sign-extending into the upper bits of n.
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            sb.append(ALPHABET[n >>> 18]).append(ALPHABET[(n >>> 12) & 63])
                    .append(ALPHABET[(n >>> 6) & 63]).append(ALPHABET[n & 63]);
            i += 3;
        }
        int rest = data.length - i;
        if (rest == 1) {
            int n = (data[i] & 0xff) << 16;
            // A single byte 77 gives n = 5046272 and indexes 19 and 16, so the output is "TQ==".
            sb.append(ALPHABET[n >>> 18]).append(ALPHABET[(n >>> 12) & 63]).append("==");
        } else if (rest == 2) {
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            sb.append(ALPHABET[n >>> 18]).append(ALPHABET[(n >>> 12) & 63])
                    .append(ALPHABET[(n >>> 6) & 63]).append('=');
        }
        return sb.toString();
    }
}
