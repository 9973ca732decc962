/*
 * Base64 helpers for strings, which use the platform default charset to turn text into bytes.
 */
package com.ralrerio.library.utils.base64;

public class Base64 {

    /**
     * 将字符串进行Base64编码
     * @param str
     * @return
     */
    public static String encode(String str) {
        return str == null ? null : new BASE64Encoder().encode(str.getBytes());
    }


    /**
     * 将字符串进行Base64解码
     * @param str
     * @return
     */
    public static String decode(String str) {
        // Returns null for null input, and also when decoding throws, because the exception is
        // ignored.
        String result = null;
        if (str != null) {
            BASE64Decoder decoder = new BASE64Decoder();
            try {
                byte[] bytes = decoder.decodeBuffer(str);
                result = new String(bytes);
            } catch (Exception e) {
            }
        }
        return result;
    }

}
