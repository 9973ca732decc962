/*
 * Decodes Base64 text to bytes in one pass. White space is stripped first. Each 4-character unit
 * is then folded into a 24-bit number and split back into up to three bytes. The lookup table is
 * built from the encoder's ALPHABET, so both classes use the same character order.
 */
package com.ralrerio.library.utils.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64 decoder (RFC 4648 standard alphabet). White space is skipped; a character outside the
 * alphabet or misplaced padding throws {@link CEFormatException}, input that ends inside a
 * 4-character unit throws {@link CEStreamExhausted}.
 */
public class BASE64Decoder {

    /**
     * Maps an ASCII code to its 6-bit value; -1 marks every character outside the alphabet.
     */
    private static final int[] VALUES = new int[128];

    static {
        java.util.Arrays.fill(VALUES, -1);
        for (int i = 0; i < BASE64Encoder.ALPHABET.length; i++) {
            VALUES[BASE64Encoder.ALPHABET[i]] = i;
        }
    }

    public byte[] decodeBuffer(String text) throws IOException {
        StringBuilder clean = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c)) clean.append(c);
        }
        // The check runs on the cleaned length, so an empty or all-blank string passes and yields
        // an empty array.
        if (clean.length() % 4 != 0) throw new CEStreamExhausted();

        ByteArrayOutputStream out = new ByteArrayOutputStream(clean.length() / 4 * 3);
        for (int i = 0; i < clean.length(); i += 4) {
            boolean last = i + 4 == clean.length();
            int pad = 0;
            int n = 0;
            for (int j = 0; j < 4; j++) {
                char c = clean.charAt(i + j);
                int v;
                if (c == '=') {
                    // Padding may only fill the last two places of the final unit.
                    if (!last || j < 2) throw new CEFormatException("misplaced padding");
                    pad++;
                    v = 0;
                } else {
                    if (pad > 0) throw new CEFormatException("data after padding");
                    v = c < 128 ? VALUES[c] : -1;
                    if (v < 0) throw new CEFormatException("not a Base64 character: " + c);
                }
                n = (n << 6) | v;
            }
            // Worked example "TWE=": the values 19, 22, 4 and a padded 0 give n = 5071104. Bytes
            // 77 and 97 are written, and the third byte is dropped because pad is 1.
            out.write((n >>> 16) & 0xff);
            if (pad < 2) out.write((n >>> 8) & 0xff);
            if (pad < 1) out.write(n & 0xff);
        }
        return out.toByteArray();
    }
}
