/*
 * Encrypts a string with Triple DES in CBC mode under a fixed key and IV and returns the
 * ciphertext as single-line Base64; encode is the only entry point and builds a new key and cipher
 * on every call.
 */
package com.jaldaza.jaldaza.tools;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加密，结果为 Base64 文本。注册时用它加密手机号再发给短信接口。
 * 密钥和向量须与服务器一致；这里的值是本应用自己的占位值，接真实服务器时换成服务器的。
 */
public class Des3Util {

    // 密钥（24 字节）
    private static final String SECRET_KEY = "jaldaza-regist-phone-key";
    // 向量（8 字节）
    private static final String IV = "jaldaza8";
    private static final String ENCODING = "utf-8";

    /**
     * 加密
     *
     * @param plainText 明文（手机号）
     * @return Base64 编码的密文（不换行）
     */
    public static String encode(String plainText) throws Exception {
        // DESedeKeySpec uses the first 24 key bytes and throws if there are fewer; CBC init
        // likewise needs an 8-byte IV.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
        Key key = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes(ENCODING)));
        byte[] encryptData = cipher.doFinal(plainText.getBytes(ENCODING));
        return Base64.encodeToString(encryptData, Base64.NO_WRAP);
    }
}
